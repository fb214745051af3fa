/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

/**
 * A user store held in memory, with the kind of credential it keeps.
 */
public class InMemoryUserStoreConfig extends StoreConfig
{
    private CredentialConfig credentialConfig;

    public CredentialConfig getCredentialConfig()
    {
        return credentialConfig;
    }

    public void setCredentialConfig(CredentialConfig credentialConfig)
    {
        this.credentialConfig = credentialConfig;
    }
}
