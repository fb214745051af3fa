/*
 * Unchecked exception that carries only a message and is visible only within this package.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

class AuthStoreConfigException extends RuntimeException
{
    AuthStoreConfigException(String message)
    {
        super(message);
    }
}
