/*
 * Reads the application manager's security settings and makes sure the shared "authentication"
 * configuration holds the domain entries that the chosen mode needs. It then records which
 * authentication domain and mode apply. transform() sets all of this state, so
 * getAuthenticationDomain() and the package-level is* flags only carry meaningful values once it
 * has run. Until then the domain is null and every flag is false. The configuration is never
 * edited in place: each change works on a copy, and the result is stored only if a copy was
 * actually made.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.config.app.api.IConfigurationTransformer;
import com.e1c.chassis.app.security.auth.config.AuthConfig;
import com.e1c.chassis.app.security.auth.config.AuthDomainConfig;
import com.e1c.chassis.config.IConfigurator;
import com.e1c.chassis.config.IConfiguratorFactory;
import com.e1c.g5rt.server.appmanager.auth.AuthDomainNameProvider;
import com.e1c.g5rt.server.appmanager.config.AppManagerConfig;
import com.e1c.g5rt.server.appmanager.config.AppManagerSecurityConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Application Manager settings loader.
 * </p>
 * <p>
 * Supports reading application manager security
 * settings parameter and transforming auth-config known by current Chassis configuration.
 * </p>
 */
@Component("AppManager.AppManagerAuthDomainConfigTransformer")
@Order(0)
/* package */ class AppManagerAuthSettings implements IConfigurationTransformer, AuthDomainNameProvider {

	/* package */ static final String AUTHENTICATION_CONFIG_NAME = "authentication";
	/* package */ static final String APPLICATION_MANAGER_DOMAIN_NAME = "application-manager";

	private static final String USER_MANAGER_DOMAIN_NAME = "user-manager";

	/**
	 * Consulted only in transform(), to decide whether a "user-manager" domain entry must exist.
	 */
	private final UserManagerLocation userManagerLocation;
	private final IConfiguratorFactory configuratorFactory;

	/**
	 * Holds a value only after a successful transform(); it is either the external domain name or
	 * APPLICATION_MANAGER_DOMAIN_NAME.
	 */
	private String authenticationDomain;
	/**
	 * At most one of these three flags is true after transform(), because each mode branch resets
	 * the other two.
	 */
	private boolean domainMode;
	private boolean loginPasswordMode;
	private boolean loginPasswordSha256Mode;

	/**
	 * Construct new instance of Application Manager settings loader.
	 * Assumes usage of DI with proper <code>configFactory</code> implementation.
	 *
	 * @param aConfiguratorFactory
	 *            Configurator factory for current application.
	 * @param aUserManagerLocation
	 *            Tells whether the user manager is embedded.
	 */
	@Autowired
	/* package */ AppManagerAuthSettings(IConfiguratorFactory aConfiguratorFactory,
			UserManagerLocation aUserManagerLocation) {
		configuratorFactory = aConfiguratorFactory;
		userManagerLocation = aUserManagerLocation;
	}

	/**
	 * @see IConfigurationTransformer#transform()
	 */
	@Override
	public void transform() {
		final AppManagerSecurityConfig securityConfig = configuratorFactory
				.getConfigurator(APPLICATION_MANAGER_DOMAIN_NAME, AppManagerConfig.class)
				.getConfig()
				.getSecurity();

		IConfigurator<AuthConfig> authConfigurator = configuratorFactory
				.getConfigurator(AUTHENTICATION_CONFIG_NAME, AuthConfig.class);
		AuthConfig authConfig = authConfigurator.getConfig();
		AuthConfig newAuthConfig = authConfig;

		// An embedded user manager needs its own domain entry, unless authentication is delegated
		// to an external domain.
		if (userManagerLocation.isEmbedded() && !securityConfig.isAuthenticationDomainMode()) {
			newAuthConfig = ensureUserManagerDomain(authConfigurator, newAuthConfig);
		}

		if (securityConfig.isAuthenticationDomainMode()) {
			authenticationDomain = securityConfig.getAuthenticationDomain();
			domainMode = true;
			loginPasswordMode = false;
			loginPasswordSha256Mode = false;
		}

		// The mode checks run in sequence and a later match overwrites an earlier one. If several
		// modes are flagged at once, the sha256 mode beats plain login/password, and "none
		// defined" beats both.
		if (securityConfig.isLoginPasswordMode()) {
			newAuthConfig = ensureApplicationManagerDomain(authConfigurator, newAuthConfig);
			authenticationDomain = APPLICATION_MANAGER_DOMAIN_NAME;
			domainMode = false;
			loginPasswordMode = true;
			loginPasswordSha256Mode = false;
		}

		if (securityConfig.isLoginPasswordSha256Mode()) {
			newAuthConfig = ensureApplicationManagerDomain(authConfigurator, newAuthConfig);
			authenticationDomain = APPLICATION_MANAGER_DOMAIN_NAME;
			domainMode = false;
			loginPasswordMode = false;
			loginPasswordSha256Mode = true;
		}

		if (securityConfig.isNoneDefined()) {
			newAuthConfig = ensureApplicationManagerDomain(authConfigurator, newAuthConfig);
			authenticationDomain = APPLICATION_MANAGER_DOMAIN_NAME;
			domainMode = false;
			loginPasswordMode = false;
			loginPasswordSha256Mode = false;
		}

		// No mode branch matched, or the external domain name was null. The exception is thrown
		// before any config is saved.
		if (authenticationDomain == null) {
			throw new AuthStoreConfigException(IMessageList.Messages.badConfiguration());
		}
		// This compares references. The ensure methods return the same instance when the entry
		// already exists, so identity shows whether anything was added.
		if (newAuthConfig != authConfig) {
			authConfigurator.setConfig(newAuthConfig);
		}
	}

	/**
	 * @see AuthDomainNameProvider#getAuthenticationDomain()
	 */
	@Override
	@Nonnull
	public String getAuthenticationDomain() {
		return authenticationDomain;
	}

	/**
	 * @return <code>true</code> if authentication domain mode is enabled;
	 */
	/* package */ boolean isExternalDomain() {
		return domainMode;
	}

	/**
	 * @return <code>true</code> if login/password mode is enabled;
	 */
	/* package */ boolean isOpenPassword() {
		return loginPasswordMode;
	}

	/**
	 * @return <code>true</code> if login/password sha256 mode is enabled;
	 */
	/* package */ boolean isDigestPassword() {
		return loginPasswordSha256Mode;
	}

	/**
	 * Returns the given config unchanged if it already has the application manager domain.
	 * Otherwise it returns a new copy with that domain appended, leaving the argument untouched.
	 */
	private @Nonnull AuthConfig ensureApplicationManagerDomain(IConfigurator<AuthConfig> authConfigurator,
			AuthConfig authConfig) {
		if (hasAuthDomainConfig(authConfig, APPLICATION_MANAGER_DOMAIN_NAME)) {
			return authConfig;
		}

		AuthConfig authConfigCopy = authConfigurator.copyConfig(authConfig);
		authConfigCopy.getAuthDomainConfigs().add(createAuthDomainConfig(authConfigurator, APPLICATION_MANAGER_DOMAIN_NAME));
		return authConfigCopy;
	}

	private boolean hasAuthDomainConfig(AuthConfig authConfig, String name) {
		// A null lookup is treated as the domain being absent, so a repeated run adds no duplicate
		// entry.
		return authConfig.getAuthenticationDomainConfig(name) != null;
	}

	private @Nonnull AuthDomainConfig createAuthDomainConfig(IConfigurator<AuthConfig> authConfigurator, String name) {
		// The bean is created through the configurator rather than with new, and only its name is
		// set here.
		AuthDomainConfig result = authConfigurator.createJavaBean(AuthDomainConfig.class);
		result.setName(name);
		return result;
	}

	/**
	 * Same copy-on-change approach as ensureApplicationManagerDomain, but for the "user-manager"
	 * domain.
	 */
	private @Nonnull AuthConfig ensureUserManagerDomain(IConfigurator<AuthConfig> authConfigurator, AuthConfig authConfig) {
		if (hasAuthDomainConfig(authConfig, USER_MANAGER_DOMAIN_NAME)) {
			return authConfig;
		}

		AuthConfig authConfigCopy = authConfigurator.copyConfig(authConfig);
		authConfigCopy.getAuthDomainConfigs().add(createAuthDomainConfig(authConfigurator, USER_MANAGER_DOMAIN_NAME));
		return authConfigCopy;
	}

}
