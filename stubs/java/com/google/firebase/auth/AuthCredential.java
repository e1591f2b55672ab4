/*
 * Stand-in for Firebase Auth (Firebase is not here); see FirebaseAuth.
 */
package com.google.firebase.auth;

import java.io.Serializable;

/** A provider's proof of an account: the provider id and the token that names the account there. */
public class AuthCredential implements Serializable {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
