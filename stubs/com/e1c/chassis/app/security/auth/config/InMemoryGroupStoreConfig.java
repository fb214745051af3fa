/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

/**
 * A group store held in memory.
 */
public class InMemoryGroupStoreConfig extends StoreConfig
{
}
