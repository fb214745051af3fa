/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app.security.auth.config;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A named authenticator; its JSON carries its kind in "type".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(AuthenticatorConfig.class),
    @JsonSubTypes.Type(DefaultNamePasswordAuthenticatorConfig.class)})
public class AuthenticatorConfig
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
