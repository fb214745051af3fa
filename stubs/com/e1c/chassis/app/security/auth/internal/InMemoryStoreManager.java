/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.e1c.chassis.app.security.auth.api.store.IInMemoryStoreManager;
import com.e1c.chassis.app.security.auth.api.store.InMemoryUserStore;
import com.e1c.chassis.app.security.auth.config.AuthConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryUserStoreConfig;
import com.e1c.chassis.config.IConfiguratorFactory;

import org.springframework.stereotype.Component;

/**
 * Holds one in-memory user store for each that the current "authentication" configuration declares.
 */
@Component
public class InMemoryStoreManager implements IInMemoryStoreManager
{
    private final Map<String, InMemoryUserStore> userStores = new ConcurrentHashMap<>();
    private final IConfiguratorFactory configuratorFactory;

    InMemoryStoreManager(IConfiguratorFactory configuratorFactory)
    {
        this.configuratorFactory = configuratorFactory;
    }

    @Override
    public InMemoryUserStore getUserStore(String name)
    {
        AuthConfig authConfig = configuratorFactory.getConfigurator("authentication", AuthConfig.class).getConfig();
        if (!(authConfig.getStoreConfig(name) instanceof InMemoryUserStoreConfig))
        {
            throw new IllegalArgumentException("The authentication configuration declares no in-memory user store "
                + name + ".");
        }
        return userStores.computeIfAbsent(name, key -> new InMemoryUserStore());
    }
}
