/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.config.app.api;

/**
 * A step that edits the configurations at start, run by the host in its {@code @Order}.
 */
public interface IConfigurationTransformer
{
    /**
     * Reads and, where needed, changes the configurations.
     */
    void transform();
}
