/*
 * Registers a UserManagerLocation bean that reports a remote location, created only when
 * usermanager.remote equals "true". It mirrors the embedded configuration, whose bean needs
 * "false", so the two are never created together.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import com.e1c.annotations.Nonnull;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Конфигурация расположения UserManager. Используется, если {@code usermanager.remote=true}.
 */
@Configuration("UserManager.RemoteUserManagerLocationConfiguration")
@ConditionalOnProperty(name = "usermanager.remote", havingValue = "true")
class RemoteUserManagerLocationConfiguration
{
    @Bean("UserManager.UserManagerRemoteConfiguration.Remote")
    @Nonnull
    UserManagerLocation remoteLocation()
    {
        // The lambda implements isEmbedded and always answers false, meaning the UserManager is
        // remote.
        return () -> false;
    }
}
