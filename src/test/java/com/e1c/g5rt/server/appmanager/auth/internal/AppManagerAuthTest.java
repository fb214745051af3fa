/*
 * Starts the whole Spring application on a new temporary config folder for each test. Each test
 * writes application-manager.json, and sometimes authentication.json, then starts through start
 * and checks up to three results: the authentication.json written back to disk, read by
 * writtenAuthConfig; the domain name from domain; and the stored logins from users. Valid sections
 * are expected to add entries under the fixed store and authenticator names and to load the login.
 * Broken or conflicting set-ups are expected to make start throw with a text from
 * IMessageList.Messages. The usermanager.remote flag decides whether a user-manager domain is
 * expected beside application-manager.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.authenticatorName;
import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.groupStoreName;
import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.userStoreName;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import com.e1c.chassis.app.ChassisApplication;
import com.e1c.chassis.app.security.auth.api.store.IInMemoryStoreManager;
import com.e1c.chassis.app.security.auth.config.AuthConfig;
import com.e1c.chassis.app.security.auth.config.AuthDomainConfig;
import com.e1c.chassis.app.security.auth.config.AuthenticatorConfig;
import com.e1c.chassis.app.security.auth.config.DefaultNamePasswordAuthenticatorConfig;
import com.e1c.chassis.app.security.auth.config.DigestPasswordConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryGroupStoreConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryUserStoreConfig;
import com.e1c.chassis.app.security.auth.config.OpenPasswordConfig;
import com.e1c.g5rt.server.appmanager.auth.AuthDomainNameProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the program as its start command does, on a temporary config folder.
 */
class AppManagerAuthTest
{
    /**
     * Security sections shared by several tests: OPEN selects login with an open password, and
     * SHA256 selects login with a hash, whose text the tests only compare as given.
     */
    private static final String OPEN = "{\"login\": \"admin\", \"password\": \"secret\"}";
    private static final String SHA256 = "{\"login\": \"admin\", \"passwordSha256\": \"2bb80d53\"}";

    /**
     * JUnit injects a new empty folder for each test method, so an authentication.json written by
     * one test never reaches another, while the two starts inside secondStartAddsNothing share one
     * folder.
     */
    @TempDir
    Path configDir;

    @Test
    void loginPasswordWithEmbeddedUserManagerAddsOpenStoresAndLoadsLogin() throws IOException
    {
        // With usermanager.remote=false, the written configuration is expected to hold a
        // user-manager domain beside application-manager.
        try (ConfigurableApplicationContext context = start("false", OPEN))
        {
            // writtenAuthConfig reads the file from disk, so these checks cover what was persisted
            // and not only the configuration held in memory.
            AuthConfig auth = writtenAuthConfig();
            assertThat(auth.getAuthDomainConfigs()).extracting(AuthDomainConfig::getName)
                .containsExactlyInAnyOrder("application-manager", "user-manager");
            assertThat(((InMemoryUserStoreConfig) auth.getStoreConfig(userStoreName)).getCredentialConfig())
                .isInstanceOf(OpenPasswordConfig.class);
            assertThat(auth.getStoreConfig(groupStoreName)).isInstanceOf(InMemoryGroupStoreConfig.class);
            DefaultNamePasswordAuthenticatorConfig authenticator =
                (DefaultNamePasswordAuthenticatorConfig) auth.getAuthenticatorConfig(authenticatorName);
            assertThat(authenticator.getPasswordConfig()).isInstanceOf(OpenPasswordConfig.class);
            assertThat(authenticator.getUserStoreConfig().getName()).isEqualTo(userStoreName);
            assertThat(authenticator.getGroupStoreConfig().getName()).isEqualTo(groupStoreName);
            assertThat(auth.getAuthenticationDomainConfig("application-manager").getAuthenticatorConfigs())
                .extracting(AuthenticatorConfig::getName).containsExactly(authenticatorName);
            // The domain provider is expected to report the built-in application-manager domain,
            // and the login is expected in the store unchanged, as admin mapped to secret.
            assertThat(domain(context)).isEqualTo("application-manager");
            assertThat(users(context)).containsExactly(entry("admin", "secret"));
        }
    }

    @Test
    void sha256WithRemoteUserManagerAddsDigestStoresAndLoadsHash() throws IOException
    {
        // With usermanager.remote=true only the application-manager domain is expected. The store
        // is expected to hold the hash text exactly as the section gives it, not a digest of it.
        try (ConfigurableApplicationContext context = start("true", SHA256))
        {
            AuthConfig auth = writtenAuthConfig();
            assertThat(auth.getAuthDomainConfigs()).extracting(AuthDomainConfig::getName)
                .containsExactly("application-manager");
            DigestPasswordConfig storeDigest = (DigestPasswordConfig)
                ((InMemoryUserStoreConfig) auth.getStoreConfig(userStoreName)).getCredentialConfig();
            DigestPasswordConfig authenticatorDigest = (DigestPasswordConfig)
                ((DefaultNamePasswordAuthenticatorConfig) auth.getAuthenticatorConfig(authenticatorName))
                    .getPasswordConfig();
            assertThat(storeDigest.getAlgorithm()).isEqualTo("SHA-256");
            assertThat(authenticatorDigest.getAlgorithm()).isEqualTo("SHA-256");
            assertThat(users(context)).containsExactly(entry("admin", "2bb80d53"));
        }
    }

    @Test
    void externalDomainIsUsedAndNothingIsAddedOrLoaded() throws IOException
    {
        // Declares an in-memory user store under userStoreName beforehand, so that users(context)
        // has a declared store to read. The test then expects the file back character for
        // character, which shows nothing was added, and expects that store to hold no login.
        String declared = userStore(userStoreName, "{\"type\": \"OpenPasswordConfig\"}");
        write("authentication", declared);
        try (ConfigurableApplicationContext context = start("false", "{\"authenticationDomain\": \"corporate\"}"))
        {
            assertThat(domain(context)).isEqualTo("corporate");
            assertThat(Files.readString(configDir.resolve("authentication.json"))).isEqualTo(declared);
            assertThat(users(context)).isEmpty();
        }
    }

    @Test
    void loginWithoutPasswordOrHashIsRefused()
    {
        // Traced through AppManagerSecurityConfig: login is set, so isNoneDefined is false, while
        // password, passwordSha256 and authenticationDomain are unset, so no mode applies and
        // start is expected to fail with the badConfiguration text.
        assertThatThrownBy(() -> start("false", "{\"login\": \"admin\"}"))
            .isInstanceOf(AuthStoreConfigException.class)
            .hasMessage(IMessageList.Messages.badConfiguration());
    }

    @Test
    void secondStartAddsNothing() throws IOException
    {
        // The first context is closed before the second start. Each start builds a new context
        // that reads the files afresh, so the second start sees the authentication.json the first
        // one wrote, and comparing the text checks that nothing is added twice.
        start("false", OPEN).close();
        String first = Files.readString(configDir.resolve("authentication.json"));
        start("false", OPEN).close();
        assertThat(Files.readString(configDir.resolve("authentication.json"))).isEqualTo(first);
    }

    @ParameterizedTest
    @MethodSource("conflicts")
    void conflictingEntryUnderFixedNameIsRefused(String security, String authentication, String message)
        throws IOException
    {
        // The conflicting entry is written before start, so it is already present when the
        // fixed-name entries would be added. Each row expects an IllegalStateException carrying
        // its own message.
        write("authentication", authentication);
        assertThatThrownBy(() -> start("true", security))
            .isInstanceOf(IllegalStateException.class)
            .hasMessage(message);
    }

    static Stream<Arguments> conflicts()
    {
        // Each row gives the security section, an authentication.json holding one entry under a
        // fixed name, and the expected text. The rows are, in order: a group store under the user
        // store's name; a SHA-256 digest store for an open login; an MD5 digest store for a
        // SHA-256 login, which shows that the algorithm is compared and not only the kind; a user
        // store under the group store's name; a plain AuthenticatorConfig under the
        // authenticator's name; and a name-password authenticator with the right password kind but
        // user store "other".
        String open = "{\"type\": \"OpenPasswordConfig\"}";
        return Stream.of(
            Arguments.of(OPEN, "{\"storeConfigs\": [{\"type\": \"InMemoryGroupStoreConfig\", \"name\": \""
                + userStoreName + "\"}]}", IMessageList.Messages.wrongUserStoreType()),
            Arguments.of(OPEN, userStore(userStoreName, "{\"type\": \"DigestPasswordConfig\", \"algorithm\": \"SHA-256\"}"),
                IMessageList.Messages.wrongUserStorePwdTypeNotOpen()),
            Arguments.of(SHA256, userStore(userStoreName, "{\"type\": \"DigestPasswordConfig\", \"algorithm\": \"MD5\"}"),
                IMessageList.Messages.wrongUserStorePwdTypeNotDigestSha256()),
            Arguments.of(OPEN, userStore(groupStoreName, open), IMessageList.Messages.wrongGroupStoreType()),
            Arguments.of(OPEN, "{\"authenticatorConfigs\": [{\"type\": \"AuthenticatorConfig\", \"name\": \""
                + authenticatorName + "\"}]}", IMessageList.Messages.wrongAuthenticatorType()),
            Arguments.of(OPEN, "{\"authenticatorConfigs\": [{\"type\": \"DefaultNamePasswordAuthenticatorConfig\","
                + " \"name\": \"" + authenticatorName + "\", \"passwordConfig\": " + open
                + ", \"userStoreConfig\": {\"type\": \"InMemoryUserStoreConfig\", \"name\": \"other\"}}]}",
                IMessageList.Messages.wrongAuthenticatorUserStore()));
    }

    @ParameterizedTest
    @MethodSource("severalModes")
    void lastOfSeveralModesWins(String security, String credential) throws IOException
    {
        // Both rows set more than one mode at once, which AppManagerSecurityConfig allows because
        // its mode checks are independent of each other. The expected winner is the login over the
        // domain in the first row, and the hash over the open password in the second.
        try (ConfigurableApplicationContext context = start("false", security))
        {
            assertThat(domain(context)).isEqualTo("application-manager");
            assertThat(users(context)).containsExactly(entry("admin", credential));
        }
    }

    static Stream<Arguments> severalModes()
    {
        return Stream.of(
            Arguments.of("{\"authenticationDomain\": \"corporate\", \"login\": \"admin\", \"password\": \"secret\"}",
                "secret"),
            Arguments.of("{\"login\": \"admin\", \"password\": \"secret\", \"passwordSha256\": \"2bb80d53\"}",
                "2bb80d53"));
    }

    private static String userStore(String name, String credential)
    {
        // The "type" values are simple class names, which is what Jackson's JsonTypeInfo.Id.NAME
        // uses for a listed subtype that has no explicit name. The group-store conflict also uses
        // this helper, to put a user store under groupStoreName.
        return "{\"storeConfigs\": [{\"type\": \"InMemoryUserStoreConfig\", \"name\": \"" + name
            + "\", \"credentialConfig\": " + credential + "}]}";
    }

    private ConfigurableApplicationContext start(String remote, String security) throws IOException
    {
        // Overwrites application-manager.json on every call, so each start reads the section
        // passed to it.
        write("application-manager", "{\"security\": " + security + "}");
        // config.dir points the JSON configurator factory at the temporary folder, while the
        // banner and warn-level settings only quiet the output. Spring Boot calls
        // ApplicationRunner.run before SpringApplication.run returns, so the transformers and
        // Activate methods have already run by the time of the assertions. The caller owns the
        // returned context and must close it.
        return SpringApplication.run(ChassisApplication.class, "--usermanager.remote=" + remote,
            "--config.dir=" + configDir, "--spring.main.banner-mode=off", "--logging.level.root=warn");
    }

    private void write(String name, String json) throws IOException
    {
        Files.writeString(configDir.resolve(name + ".json"), json);
    }

    private AuthConfig writtenAuthConfig() throws IOException
    {
        // A plain ObjectMapper is enough because the configuration classes carry their own type
        // annotations. It reads the file directly, apart from any configuration the context has
        // cached.
        return new ObjectMapper().readValue(configDir.resolve("authentication.json").toFile(), AuthConfig.class);
    }

    private static String domain(ConfigurableApplicationContext context)
    {
        // Spring's getBean throws unless the context holds exactly one AuthDomainNameProvider
        // bean.
        return context.getBean(AuthDomainNameProvider.class).getAuthenticationDomain();
    }

    private static Map<String, String> users(ConfigurableApplicationContext context)
    {
        // Looks up the store by its fixed name on every call and returns its logins, each mapped
        // to the credential kept for it.
        return context.getBean(IInMemoryStoreManager.class).getUserStore(userStoreName).getCredentials();
    }
}
