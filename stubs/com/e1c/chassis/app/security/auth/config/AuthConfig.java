/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The "authentication" configuration: its stores, authenticators and domains.
 */
public class AuthConfig
{
    private List<StoreConfig> storeConfigs = new ArrayList<>();
    private List<AuthenticatorConfig> authenticatorConfigs = new ArrayList<>();
    private List<AuthDomainConfig> authDomainConfigs = new ArrayList<>();

    public List<StoreConfig> getStoreConfigs()
    {
        return storeConfigs;
    }

    public void setStoreConfigs(List<StoreConfig> storeConfigs)
    {
        this.storeConfigs = storeConfigs;
    }

    public List<AuthenticatorConfig> getAuthenticatorConfigs()
    {
        return authenticatorConfigs;
    }

    public void setAuthenticatorConfigs(List<AuthenticatorConfig> authenticatorConfigs)
    {
        this.authenticatorConfigs = authenticatorConfigs;
    }

    public List<AuthDomainConfig> getAuthDomainConfigs()
    {
        return authDomainConfigs;
    }

    public void setAuthDomainConfigs(List<AuthDomainConfig> authDomainConfigs)
    {
        this.authDomainConfigs = authDomainConfigs;
    }

    /**
     * @return the store of that name, or {@code null}
     */
    public StoreConfig getStoreConfig(String name)
    {
        return find(storeConfigs, StoreConfig::getName, name);
    }

    /**
     * @return the authenticator of that name, or {@code null}
     */
    public AuthenticatorConfig getAuthenticatorConfig(String name)
    {
        return find(authenticatorConfigs, AuthenticatorConfig::getName, name);
    }

    /**
     * @return the domain of that name, or {@code null}
     */
    public AuthDomainConfig getAuthenticationDomainConfig(String name)
    {
        return find(authDomainConfigs, AuthDomainConfig::getName, name);
    }

    private static <C> C find(List<C> configs, Function<C, String> nameOf, String name)
    {
        return configs.stream().filter(config -> name.equals(nameOf.apply(config))).findFirst().orElse(null);
    }
}
