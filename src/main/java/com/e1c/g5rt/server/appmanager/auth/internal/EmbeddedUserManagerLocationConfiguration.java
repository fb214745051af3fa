/*
 * Registers a UserManagerLocation bean that reports an embedded location, but only when the
 * property usermanager.remote equals "false". The remote counterpart requires "true", so at most
 * one of the two beans exists for any value, and neither exists when the property is absent.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import com.e1c.annotations.Nonnull;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Конфигурация расположения UserManager. Используется, если {@code usermanager.remote=false}.
 */
@Configuration("UserManager.EmbeddedUserManagerLocationConfiguration")
@ConditionalOnProperty(name = "usermanager.remote", havingValue = "false")
class EmbeddedUserManagerLocationConfiguration
{
    @Bean("UserManager.UserManagerRemoteConfiguration.Embedded")
    @Nonnull
    UserManagerLocation embeddedLocation()
    {
        // The lambda implements isEmbedded, the one method of UserManagerLocation, and answers
        // true every time.
        return () -> true;
    }
}
