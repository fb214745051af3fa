/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.lifecycle.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the lifecycle group an {@link Activate} method belongs to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifecycleGroup
{
    /**
     * @return the group's name
     */
    String value();
}
