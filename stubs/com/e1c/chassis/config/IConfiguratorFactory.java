/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.config;

/**
 * Gives access to the named configurations.
 */
public interface IConfiguratorFactory
{
    /**
     * @param name the configuration's name
     * @param type the configuration's class
     * @return the configurator of that configuration
     */
    <T> IConfigurator<T> getConfigurator(String name, Class<T> type);
}
