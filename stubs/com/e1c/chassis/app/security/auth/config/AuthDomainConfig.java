/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An authentication domain and the authenticators it signs in with.
 */
public class AuthDomainConfig
{
    private String name;
    private List<AuthenticatorConfig> authenticatorConfigs = new ArrayList<>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<AuthenticatorConfig> getAuthenticatorConfigs()
    {
        return authenticatorConfigs;
    }

    public void setAuthenticatorConfigs(List<AuthenticatorConfig> authenticatorConfigs)
    {
        this.authenticatorConfigs = authenticatorConfigs;
    }
}
