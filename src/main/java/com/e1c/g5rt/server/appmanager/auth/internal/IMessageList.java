/*
 * Builds the error texts for the checks on the application manager's sign-in set-up. Each method
 * returns a new string. The texts about a store or the authenticator splice in the names held in
 * SimpleAuthStoresConfigTransformer's userStoreName, groupStoreName and authenticatorName, read at
 * each call. AppManagerAuthTest compares thrown messages against these same methods, so a change
 * of wording here needs no edit there.
 */
package com.e1c.g5rt.server.appmanager.auth.internal;

import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.authenticatorName;
import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.groupStoreName;
import static com.e1c.g5rt.server.appmanager.auth.internal.SimpleAuthStoresConfigTransformer.userStoreName;

/**
 * Messages of the application manager's sign-in set-up.
 */
interface IMessageList
{
    /**
     * The message texts.
     */
    final class Messages
    {
        /**
         * The private constructor keeps the holder from being instantiated, since all of its
         * methods are static.
         */
        private Messages()
        {
        }

        static String badConfiguration()
        {
            // Matches the modes of AppManagerSecurityConfig: for a section holding only a login,
            // none of isAuthenticationDomainMode, isLoginPasswordMode, isLoginPasswordSha256Mode
            // or isNoneDefined is true, and that is the case AppManagerAuthTest expects this text
            // for.
            return "The security section of application-manager is incomplete: set authenticationDomain,"
                + " or login with password or passwordSha256, or none of them.";
        }

        static String wrongUserStoreType()
        {
            return "Store " + userStoreName + " must be an in-memory user store.";
        }

        /**
         * The three password variants differ by the kind the login needs. AppManagerAuthTest
         * expects this one when the login has a password but the store keeps a SHA-256 digest, and
         * the SHA-256 one when the login has passwordSha256 but the store digests with MD5.
         */
        static String wrongUserStorePwdTypeNotOpen()
        {
            return "User store " + userStoreName + " must keep open passwords.";
        }

        static String wrongUserStorePwdTypeNotDigest()
        {
            return "User store " + userStoreName + " must keep digest passwords.";
        }

        static String wrongUserStorePwdTypeNotDigestSha256()
        {
            return "User store " + userStoreName + " must keep SHA-256 digest passwords.";
        }

        static String wrongGroupStoreType()
        {
            return "Store " + groupStoreName + " must be an in-memory group store.";
        }

        static String wrongAuthenticatorType()
        {
            return "Authenticator " + authenticatorName + " must be a name and password authenticator.";
        }

        static String wrongAuthenticatorPwdTypeNotOpen()
        {
            return "Authenticator " + authenticatorName + " must check open passwords.";
        }

        static String wrongAuthenticatorPwdTypeNotDigest()
        {
            return "Authenticator " + authenticatorName + " must check digest passwords.";
        }

        static String wrongAuthenticatorPwdTypeNotDigestSha256()
        {
            return "Authenticator " + authenticatorName + " must check SHA-256 digest passwords.";
        }

        static String wrongAuthenticatorUserStore()
        {
            // Expected when the authenticator's type and password kind are right but its
            // userStoreConfig names another store.
            return "Authenticator " + authenticatorName + " must use the user store " + userStoreName + ".";
        }

        static String wrongAuthenticatorGroupStore()
        {
            return "Authenticator " + authenticatorName + " must use the group store " + groupStoreName + ".";
        }

        static String openLoginPassword()
        {
            return "The application manager's administrator password is kept open in application-manager;"
                + " set passwordSha256 instead of password.";
        }
    }
}
