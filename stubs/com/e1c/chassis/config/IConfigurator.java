/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.config;

/**
 * Reads and replaces one named configuration.
 */
public interface IConfigurator<T>
{
    /**
     * @return the current configuration
     */
    T getConfig();

    /**
     * Makes the given configuration the current one and stores it.
     */
    void setConfig(T config);

    /**
     * @return a deep copy of the given configuration
     */
    T copyConfig(T config);

    /**
     * @return a new bean of the given class
     */
    <B> B createJavaBean(Class<B> type);
}
