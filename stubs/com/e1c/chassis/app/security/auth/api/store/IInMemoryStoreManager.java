/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.api.store;

/**
 * Gives the in-memory stores that the "authentication" configuration declares.
 */
public interface IInMemoryStoreManager
{
    /**
     * @param name the name the user store is declared under
     * @return that in-memory user store
     */
    InMemoryUserStore getUserStore(String name);
}
