package com.e1c.g5rt.server.instance.lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the logger that start-up steps report through.
 */
public final class LifecycleLogger
{
    public static final Logger LOGGER = LoggerFactory.getLogger("Lifecycle");

    private LifecycleLogger()
    {
    }
}
