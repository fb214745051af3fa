package com.e1c.g5rt.server.appmanager.config;

/**
 * The "application-manager" configuration.
 */
public class AppManagerConfig
{
    private AppManagerSecurityConfig security = new AppManagerSecurityConfig();

    /**
     * @return the security section, empty when the configuration has none
     */
    public AppManagerSecurityConfig getSecurity()
    {
        return security;
    }

    public void setSecurity(AppManagerSecurityConfig security)
    {
        this.security = security;
    }
}
