/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

/**
 * A password kept as its digest by the named algorithm.
 */
public class DigestPasswordConfig extends CredentialConfig
{
    private String algorithm;

    public String getAlgorithm()
    {
        return algorithm;
    }

    public void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }
}
