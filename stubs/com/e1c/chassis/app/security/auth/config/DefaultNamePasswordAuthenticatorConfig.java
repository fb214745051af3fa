/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

/**
 * An authenticator that checks a name and password against a user store and a group store.
 */
public class DefaultNamePasswordAuthenticatorConfig extends AuthenticatorConfig
{
    private StoreConfig userStoreConfig;
    private StoreConfig groupStoreConfig;
    private CredentialConfig passwordConfig;

    public StoreConfig getUserStoreConfig()
    {
        return userStoreConfig;
    }

    public void setUserStoreConfig(StoreConfig userStoreConfig)
    {
        this.userStoreConfig = userStoreConfig;
    }

    public StoreConfig getGroupStoreConfig()
    {
        return groupStoreConfig;
    }

    public void setGroupStoreConfig(StoreConfig groupStoreConfig)
    {
        this.groupStoreConfig = groupStoreConfig;
    }

    public CredentialConfig getPasswordConfig()
    {
        return passwordConfig;
    }

    public void setPasswordConfig(CredentialConfig passwordConfig)
    {
        this.passwordConfig = passwordConfig;
    }
}
