package com.e1c.g5rt.server.appmanager.config;

/**
 * The security section of the "application-manager" configuration. The sign-in mode follows from
 * which of its values are set.
 */
public class AppManagerSecurityConfig
{
    private String authenticationDomain;
    private String login;
    private String password;
    private String passwordSha256;

    public String getAuthenticationDomain()
    {
        return authenticationDomain;
    }

    public void setAuthenticationDomain(String authenticationDomain)
    {
        this.authenticationDomain = authenticationDomain;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPasswordSha256()
    {
        return passwordSha256;
    }

    public void setPasswordSha256(String passwordSha256)
    {
        this.passwordSha256 = passwordSha256;
    }

    /**
     * @return {@code true} if an external authentication domain is set
     */
    public boolean isAuthenticationDomainMode()
    {
        return isSet(authenticationDomain);
    }

    /**
     * @return {@code true} if a login and its open password are set
     */
    public boolean isLoginPasswordMode()
    {
        return isSet(login) && isSet(password);
    }

    /**
     * @return {@code true} if a login and its SHA-256 password hash are set
     */
    public boolean isLoginPasswordSha256Mode()
    {
        return isSet(login) && isSet(passwordSha256);
    }

    /**
     * @return {@code true} if none of the values is set
     */
    public boolean isNoneDefined()
    {
        return !isSet(authenticationDomain) && !isSet(login) && !isSet(password) && !isSet(passwordSha256);
    }

    private static boolean isSet(String value)
    {
        return value != null && !value.isEmpty();
    }
}
