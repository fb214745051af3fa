/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.api.store;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logins held in memory, each with its stored credential.
 */
public class InMemoryUserStore
{
    private final Map<String, String> credentials = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Keeps the login with its credential.
     */
    public void add(String login, String credential)
    {
        credentials.put(login, credential);
    }

    /**
     * @return the logins with their credentials
     */
    public Map<String, String> getCredentials()
    {
        return Collections.unmodifiableMap(credentials);
    }
}
