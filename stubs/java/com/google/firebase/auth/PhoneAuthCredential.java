/*
 * Stand-in for Firebase Auth (Firebase is not here); see FirebaseAuth.
 */
package com.google.firebase.auth;

/** A phone verification id with the code that the user entered. */
public class PhoneAuthCredential extends AuthCredential {
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId);
        this.code = code;
    }
}
