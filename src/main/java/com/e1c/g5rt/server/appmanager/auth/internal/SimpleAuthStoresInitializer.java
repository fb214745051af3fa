/*
 * During the lifecycle activation step in the InfrastructureComponents-Init group, adds the
 * application manager's configured login to the in-memory user store named by
 * SimpleAuthStoresConfigTransformer. Login and password come from the security section of
 * AppManagerConfig. In open mode the plain password is added; in digest mode the SHA-256 value is
 * added. An external domain skips all of this. The store is looked up by the transformer's
 * userStoreName, so the two classes must agree on that name and on the password mode.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.chassis.app.security.auth.api.store.IInMemoryStoreManager;
import com.e1c.chassis.config.IConfiguratorFactory;
import com.e1c.g5rt.server.appmanager.config.AppManagerConfig;
import com.e1c.g5rt.server.appmanager.config.AppManagerSecurityConfig;
import com.e1c.g5rt.server.instance.lifecycle.LifecycleLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Компонент для инициализации простой аутентификации
 */
@Component("AppManager.AppManagerSimpleAuthStoresInitializer")
public class SimpleAuthStoresInitializer
{
    /**
     * Separate named logger, used only for the warning about open credentials, apart from the
     * lifecycle debug logger.
     */
    private static final Logger logger = LoggerFactory.getLogger("AppManagerAuthCredentials");

    private final IConfiguratorFactory configuratorFactory;
    private final IInMemoryStoreManager storeManager;
    private final AppManagerAuthSettings settings;

    @Autowired
    SimpleAuthStoresInitializer(IConfiguratorFactory configuratorFactory,
                                           IInMemoryStoreManager storeManager,
                                           AppManagerAuthSettings authSettings)
    {
        this.configuratorFactory = configuratorFactory;
        this.storeManager = storeManager;
        this.settings = authSettings;
    }

    @Activate
    @LifecycleGroup("InfrastructureComponents-Init")
    void initializeStores()
    {
        // No credentials are added for an external domain; only the domain in use is recorded at
        // debug level.
        if (settings.isExternalDomain())
        {
            LifecycleLogger.LOGGER.debug("Application manager will be accessed via {} domain.",
                                         settings.getAuthenticationDomain());
            return;
        }

        // The configuration is requested under APPLICATION_MANAGER_DOMAIN_NAME as an
        // AppManagerConfig.
        AppManagerConfig managerConfig =
                configuratorFactory.getConfigurator(AppManagerAuthSettings.APPLICATION_MANAGER_DOMAIN_NAME,
                                                    AppManagerConfig.class).getConfig();
        AppManagerSecurityConfig securityConfig = managerConfig.getSecurity();

        // Open mode is checked first, as in the transformer, so the credential form added here
        // matches the kind of store the transformer built.
        if (settings.isOpenPassword())
        {
            storeManager.getUserStore(SimpleAuthStoresConfigTransformer.userStoreName)
                        .add(securityConfig.getLogin(), securityConfig.getPassword());
            LifecycleLogger.LOGGER.debug(
                                         "Application manager will be accessed via {} domain." +
                                                 " Login {} added into {}",
                                         settings.getAuthenticationDomain(), securityConfig.getLogin(),
                                         SimpleAuthStoresConfigTransformer.userStoreName);
            // This warning is logged on each activation in open mode, through the separate
            // credentials logger.
            logger.warn(IMessageList.Messages.openLoginPassword());
        }
        else if (settings.isDigestPassword())
        {
            // Digest mode adds the configured SHA-256 value instead of the plain password,
            // matching the SHA-256 digest store.
            storeManager.getUserStore(SimpleAuthStoresConfigTransformer.userStoreName)
                        .add(securityConfig.getLogin(), securityConfig.getPasswordSha256());
            LifecycleLogger.LOGGER.debug(
                                         "Application manager will be accessed via {} domain." +
                                                 " Login hash {} added into {}",
                                         settings.getAuthenticationDomain(), securityConfig.getLogin(),
                                         SimpleAuthStoresConfigTransformer.userStoreName);
        }
    }
}
