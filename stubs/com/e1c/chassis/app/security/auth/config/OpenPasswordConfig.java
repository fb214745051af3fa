/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

/**
 * A password kept as given.
 */
public class OpenPasswordConfig extends CredentialConfig
{
}
