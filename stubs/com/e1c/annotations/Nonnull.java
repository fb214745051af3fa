/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.annotations;

/**
 * Marks a value that is never null.
 */
public @interface Nonnull
{
}
