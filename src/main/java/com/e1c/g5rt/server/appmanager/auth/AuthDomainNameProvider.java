package com.e1c.g5rt.server.appmanager.auth;

import com.e1c.annotations.Nonnull;

/**
 * Gives the authentication domain the application manager is accessed through.
 */
public interface AuthDomainNameProvider
{
    /**
     * @return the name of the authentication domain in use
     */
    @Nonnull
    String getAuthenticationDomain();
}
