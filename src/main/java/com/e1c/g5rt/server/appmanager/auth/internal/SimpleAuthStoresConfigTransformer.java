/*
 * Makes sure the "authentication" configuration contains what the application manager's simple
 * login needs: an in-memory user store, an in-memory group store, and a name/password
 * authenticator that points to both. The authenticator must also be listed in the authentication
 * domain given by AppManagerAuthSettings. transform chooses open or SHA-256 digest passwords from
 * those settings and changes nothing for an external domain. Each has* check returns false when an
 * entry is absent and true when it matches, and throws IllegalStateException when an entry with
 * the expected name has the wrong shape. Missing entries are added to a copy, which is then stored
 * through the configurator.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.config.app.api.IConfigurationTransformer;
import com.e1c.chassis.app.security.auth.config.AuthConfig;
import com.e1c.chassis.app.security.auth.config.AuthDomainConfig;
import com.e1c.chassis.app.security.auth.config.AuthenticatorConfig;
import com.e1c.chassis.app.security.auth.config.DefaultNamePasswordAuthenticatorConfig;
import com.e1c.chassis.app.security.auth.config.DigestPasswordConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryGroupStoreConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryUserStoreConfig;
import com.e1c.chassis.app.security.auth.config.OpenPasswordConfig;
import com.e1c.chassis.app.security.auth.config.StoreConfig;
import com.e1c.chassis.config.IConfigurator;
import com.e1c.chassis.config.IConfiguratorFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Компонент для инициализации конфигурация стора для простой аутентификации
 */
@Component("AppManager.AppManagerSimpleAuthStoresConfigTransformer")
@Order(1)
class SimpleAuthStoresConfigTransformer implements IConfigurationTransformer
{
    /**
     * Key under which the factory supplies the AuthConfig configurator.
     */
    static final String authConfigName = "authentication";
    /**
     * Compared with equalsIgnoreCase, so an existing algorithm written "sha-256" is also accepted.
     */
    static final String sha256Algorithm = "SHA-256";
    /**
     * These names are used both to find existing entries and to name new ones;
     * SimpleAuthStoresInitializer looks the user store up by userStoreName, so renaming it affects
     * both classes.
     */
    static final String groupStoreName = "application-manager-simple-group-store";
    static final String userStoreName = "application-manager-simple-user-store";
    static final String  authenticatorName = "application-manager-simple-authenticator";
    private final IConfiguratorFactory configuratorFactory;
    private final AppManagerAuthSettings authSettings;

    @Autowired
    SimpleAuthStoresConfigTransformer(IConfiguratorFactory configuratorFactory,
                                     AppManagerAuthSettings authSettings)
    {
        this.configuratorFactory = configuratorFactory;
        this.authSettings = authSettings;
    }

    @Override
    public void transform()
    {
        // For an external domain the configuration is left untouched and no configurator is
        // fetched.
        if (authSettings.isExternalDomain())
        {
            return;
        }

        IConfigurator<AuthConfig> configurator = configuratorFactory.getConfigurator(authConfigName, AuthConfig.class);
        AuthConfig config = configurator.getConfig();

        // Open mode takes precedence when both flags are true; when neither is true, nothing is
        // changed.
        if (authSettings.isOpenPassword())
        {
            configureOpen(configurator, config);
        }
        else if (authSettings.isDigestPassword())
        {
            configureDigest(configurator, config);
        }
    }

    private void configureOpen(IConfigurator<AuthConfig> authConfigConfigurator, AuthConfig authConfig)
    {
        // The domain is never created here, so it must already exist; otherwise the whole
        // transformation fails before any change.
        if (!hasAuthDomain(authConfig))
        {
            throw new IllegalStateException(authSettings.getAuthenticationDomain() + " must have been created.");
        }

        // All four checks run before anything is edited, so an entry of the wrong type throws
        // while the configuration is still unchanged.
        boolean hasOpenUserStore = hasOpenUserStore(authConfig);
        boolean hasGroupStore = hasGroupStore(authConfig);
        boolean hasOpenAuthenticator = hasOpenAuthenticator(authConfig);
        boolean hasSimpleAuthenticatorInDomain = hasSimpleAuthenticatorInDomain(authConfig);

        // When everything is already present, setConfig is not called, so repeated runs leave a
        // complete configuration as it is.
        if (hasGroupStore && hasOpenUserStore && hasOpenAuthenticator && hasSimpleAuthenticatorInDomain)
        {
            return;
        }

        // Edits go to the object returned by copyConfig, and that object takes effect only through
        // setConfig at the end.
        authConfig = authConfigConfigurator.copyConfig(authConfig);
        if (!hasOpenUserStore)
        {
            // Example: a configuration that has only the domain gets four additions here (user
            // store, group store, top-level authenticator, domain authenticator), followed by one
            // setConfig.
            authConfig.getStoreConfigs().add(createOpenUserStore(authConfigConfigurator));
        }
        if (!hasGroupStore)
        {
            authConfig.getStoreConfigs().add(createGroupStore(authConfigConfigurator));
        }
        if (!hasOpenAuthenticator)
        {
            authConfig.getAuthenticatorConfigs().add(createOpenAuthenticator(authConfigConfigurator));
        }
        // The domain receives its own newly built authenticator bean, separate from the one in the
        // top-level list, with the same name; the null check above on the domain lookup is why
        // this lookup is expected to succeed.
        if (!hasSimpleAuthenticatorInDomain)
        {
            //noinspection ConstantConditions
            authConfig.getAuthenticationDomainConfig(authSettings.getAuthenticationDomain())
                    .getAuthenticatorConfigs()
                    .add(createOpenAuthenticator(authConfigConfigurator));
        }

        authConfigConfigurator.setConfig(authConfig);
    }

    /**
     * Same flow and order as configureOpen, but with a digest-password user store and an
     * authenticator fixed to SHA-256.
     */
    private void configureDigest(IConfigurator<AuthConfig> authConfigConfigurator, AuthConfig authConfig)
    {
        if (!hasAuthDomain(authConfig))
        {
            throw new IllegalStateException(authSettings.getAuthenticationDomain() + " must have been created.");
        }

        boolean hasDigestUserStore = hasDigestUserStore(authConfig);
        boolean hasGroupStore = hasGroupStore(authConfig);
        boolean hasDigestAuthenticator = hasDigestAuthenticator(authConfig);
        boolean hasSimpleAuthenticatorInDomain = hasSimpleAuthenticatorInDomain(authConfig);

        if (hasGroupStore && hasDigestUserStore && hasDigestAuthenticator && hasSimpleAuthenticatorInDomain)
        {
            return;
        }

        authConfig = authConfigConfigurator.copyConfig(authConfig);
        if (!hasDigestUserStore)
        {
            authConfig.getStoreConfigs().add(createDigestUserStore(authConfigConfigurator));
        }
        if (!hasGroupStore)
        {
            authConfig.getStoreConfigs().add(createGroupStore(authConfigConfigurator));
        }
        if (!hasDigestAuthenticator)
        {
            authConfig.getAuthenticatorConfigs().add(createDigestAuthenticator(authConfigConfigurator));
        }
        if (!hasSimpleAuthenticatorInDomain)
        {
            //noinspection ConstantConditions
            authConfig.getAuthenticationDomainConfig(authSettings.getAuthenticationDomain())
                    .getAuthenticatorConfigs()
                    .add(createDigestAuthenticator(authConfigConfigurator));
        }

        authConfigConfigurator.setConfig(authConfig);
    }

    /**
     * Three outcomes: absent gives false, an in-memory store with open-password credentials gives
     * true, and anything else under that name throws.
     */
    private boolean hasOpenUserStore(AuthConfig authConfig)
    {
        StoreConfig storeConfig = authConfig.getStoreConfig(userStoreName);
        if (storeConfig == null)
        {
            return false;
        }

        if (storeConfig instanceof InMemoryUserStoreConfig)
        {
            if (!(((InMemoryUserStoreConfig) storeConfig).getCredentialConfig() instanceof OpenPasswordConfig))
            {
                throw new IllegalStateException(IMessageList.Messages.wrongUserStorePwdTypeNotOpen());
            }

            return true;
        }

        throw new IllegalStateException(IMessageList.Messages.wrongUserStoreType());
    }

    /**
     * Accepts only an in-memory store whose credentials are a digest whose algorithm equals
     * SHA-256 ignoring case. An algorithm of "MD5" throws, non-digest credentials throw, and a
     * store that is not in-memory throws.
     */
    private boolean hasDigestUserStore(AuthConfig authConfig)
    {
        StoreConfig storeConfig = authConfig.getStoreConfig(userStoreName);
        if (storeConfig == null)
        {
            return false;
        }

        if (storeConfig instanceof InMemoryUserStoreConfig)
        {
            InMemoryUserStoreConfig userStore = (InMemoryUserStoreConfig) storeConfig;
            if (userStore.getCredentialConfig() instanceof DigestPasswordConfig)
            {
                if (!sha256Algorithm.equalsIgnoreCase(((DigestPasswordConfig) userStore.getCredentialConfig())
                                                              .getAlgorithm()))
                {
                    throw new IllegalStateException(IMessageList.Messages.wrongUserStorePwdTypeNotDigestSha256());
                }
            }
            else
            {
                throw new IllegalStateException(IMessageList.Messages.wrongUserStorePwdTypeNotDigest());
            }

            return true;
        }

        throw new IllegalStateException(IMessageList.Messages.wrongUserStoreType());
    }

    /**
     * Any in-memory group store with the expected name passes; its contents are not inspected.
     */
    private boolean hasGroupStore(AuthConfig authConfig)
    {
        StoreConfig storeConfig = authConfig.getStoreConfig(groupStoreName);
        if (storeConfig == null)
        {
            return false;
        }

        if (!(storeConfig instanceof InMemoryGroupStoreConfig))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongGroupStoreType());
        }
        return true;
    }

    /**
     * The checks run in order: bean type, password type, then the names of the referenced user and
     * group stores. Only the store names are compared, not the store objects.
     */
    private boolean hasOpenAuthenticator(AuthConfig authConfig)
    {
        AuthenticatorConfig authenticatorConfig = authConfig.getAuthenticatorConfig(authenticatorName);
        if (authenticatorConfig == null)
        {
            return false;
        }

        if (!(authenticatorConfig instanceof DefaultNamePasswordAuthenticatorConfig))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorType());
        }

        DefaultNamePasswordAuthenticatorConfig authenticator =
                (DefaultNamePasswordAuthenticatorConfig) authenticatorConfig;

        if (!(authenticator.getPasswordConfig() instanceof OpenPasswordConfig))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorPwdTypeNotOpen());
        }

        if (!userStoreName.equals(authenticator.getUserStoreConfig().getName()))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorUserStore());
        }

        if (!groupStoreName.equals(authenticator.getGroupStoreConfig().getName()))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorGroupStore());
        }

        return true;
    }

    /**
     * Mirrors hasOpenAuthenticator, with an added check that the digest algorithm is SHA-256
     * ignoring case.
     */
    private boolean hasDigestAuthenticator(AuthConfig authConfig)
    {
        AuthenticatorConfig authenticatorConfig = authConfig.getAuthenticatorConfig(authenticatorName);
        if (authenticatorConfig == null)
        {
            return false;
        }

        if (!(authenticatorConfig instanceof DefaultNamePasswordAuthenticatorConfig))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorType());
        }

        DefaultNamePasswordAuthenticatorConfig authenticator =
                (DefaultNamePasswordAuthenticatorConfig) authenticatorConfig;

        if (!(authenticator.getPasswordConfig() instanceof DigestPasswordConfig))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorPwdTypeNotDigest());
        }

        if (!sha256Algorithm.equalsIgnoreCase(((DigestPasswordConfig) authenticator.getPasswordConfig()).getAlgorithm()))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorPwdTypeNotDigestSha256());
        }

        if (!userStoreName.equals(authenticator.getUserStoreConfig().getName()))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorUserStore());
        }

        if (!groupStoreName.equals(authenticator.getGroupStoreConfig().getName()))
        {
            throw new IllegalStateException(IMessageList.Messages.wrongAuthenticatorGroupStore());
        }

        return true;
    }

    private boolean hasAuthDomain(AuthConfig authConfig)
    {
        // A null domain lookup means the domain is missing.
        return authConfig.getAuthenticationDomainConfig(authSettings.getAuthenticationDomain()) != null;
    }

    private boolean hasSimpleAuthenticatorInDomain(AuthConfig authConfig)
    {
        AuthDomainConfig authDomainConfig = authConfig.getAuthenticationDomainConfig(authSettings.getAuthenticationDomain());
        // This is called only after hasAuthDomain returned true in the same run, so null here
        // means the domain was found by that earlier lookup and is missing now.
        if (authDomainConfig == null)
        {
            throw new IllegalStateException(authSettings.getAuthenticationDomain() + " was just found and disappeared");
        }

        // An entry matches by name alone; its type and settings are not checked, and the first
        // match ends the loop.
        for (AuthenticatorConfig config : authDomainConfig.getAuthenticatorConfigs())
        {
            if (authenticatorName.equals(config.getName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * All beans come from configurator.createJavaBean. The authenticator gets its own fresh user
     * and group store beans, named to match the stores added separately, which is what
     * hasOpenAuthenticator later compares.
     */
    @Nonnull
    private DefaultNamePasswordAuthenticatorConfig createOpenAuthenticator(IConfigurator<AuthConfig> configurator)
    {
        DefaultNamePasswordAuthenticatorConfig authenticatorConfig =
                configurator.createJavaBean(DefaultNamePasswordAuthenticatorConfig.class);
        authenticatorConfig.setName(authenticatorName);
        authenticatorConfig.setUserStoreConfig(createOpenUserStore(configurator));
        authenticatorConfig.setGroupStoreConfig(createGroupStore(configurator));
        authenticatorConfig.setPasswordConfig(configurator.createJavaBean(OpenPasswordConfig.class));
        return authenticatorConfig;
    }

    /**
     * The algorithm is set to SHA-256 so that hasDigestAuthenticator accepts this bean on a later
     * run.
     */
    @Nonnull
    private DefaultNamePasswordAuthenticatorConfig createDigestAuthenticator(IConfigurator<AuthConfig> configurator)
    {
        DefaultNamePasswordAuthenticatorConfig authenticatorConfig =
                configurator.createJavaBean(DefaultNamePasswordAuthenticatorConfig.class);
        authenticatorConfig.setName(authenticatorName);
        authenticatorConfig.setUserStoreConfig(createDigestUserStore(configurator));
        authenticatorConfig.setGroupStoreConfig(createGroupStore(configurator));
        DigestPasswordConfig digestPasswordConfig = configurator.createJavaBean(DigestPasswordConfig.class);
        digestPasswordConfig.setAlgorithm(sha256Algorithm);
        authenticatorConfig.setPasswordConfig(digestPasswordConfig);
        return authenticatorConfig;
    }

    @Nonnull
    private InMemoryGroupStoreConfig createGroupStore(IConfigurator<AuthConfig> configurator)
    {
        // Only the name is set; no groups are configured here.
        InMemoryGroupStoreConfig store = configurator.createJavaBean(InMemoryGroupStoreConfig.class);
        store.setName(groupStoreName);
        return store;
    }

    @Nonnull
    private InMemoryUserStoreConfig createOpenUserStore(IConfigurator<AuthConfig> configurator)
    {
        InMemoryUserStoreConfig userStore = configurator.createJavaBean(InMemoryUserStoreConfig.class);
        // The open-password bean is used as created, with no settings applied.
        OpenPasswordConfig openPasswordConfig = configurator.createJavaBean(OpenPasswordConfig.class);
        userStore.setName(userStoreName);
        userStore.setCredentialConfig(openPasswordConfig);
        return userStore;
    }

    @Nonnull
    private InMemoryUserStoreConfig createDigestUserStore(IConfigurator<AuthConfig> configurator)
    {
        InMemoryUserStoreConfig userStore = configurator.createJavaBean(InMemoryUserStoreConfig.class);
        DigestPasswordConfig digestPasswordConfig = configurator.createJavaBean(DigestPasswordConfig.class);
        // SHA-256 is set here so that hasDigestUserStore accepts the store on the next run,
        // keeping the transform repeatable.
        digestPasswordConfig.setAlgorithm(sha256Algorithm);
        userStore.setName(userStoreName);
        userStore.setCredentialConfig(digestPasswordConfig);
        return userStore;
    }
}
