/*
 * Stand-in for Firebase Auth (Firebase is not here); see FirebaseAuth.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** The email address or provider credential already belongs to another account. */
public class FirebaseAuthUserCollisionException extends FirebaseException {
    /**
     * Here this has no error code, unlike Firebase's, which extends FirebaseAuthException.
     */
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
