package com.e1c.g5rt.server.appmanager.auth.internal;

/**
 * Расположение UserManager.
 */
interface UserManagerLocation
{
    /**
     * @return {@code true}, если UserManager встроенный, или {@code false}, если удалённый
     */
    boolean isEmbedded();
}
