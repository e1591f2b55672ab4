/*
 * Stand-in for Firebase Auth (Firebase is not here): an in-memory account store. Anonymous users;
 * email and password accounts; one account per provider credential (the token names the account at
 * its provider); phone numbers that sign in with the one-time code PhoneAuthProvider sent.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<FirebaseUser> users = new ArrayList<>();
    final Map<String, String[]> phoneCodes = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The current user lives only in memory and is gone after a restart, unlike Firebase Auth,
     * which keeps it across app launches.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        if (!users.contains(user)) {
            users.add(user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private FirebaseUser withEmail(String email) {
        for (FirebaseUser user : users) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    FirebaseUser owner(AuthCredential credential) {
        for (FirebaseUser user : users) {
            if (credential.token != null && credential.token.equals(user.providers.get(credential.provider))) {
                return user;
            }
        }
        return null;
    }

    public Task<AuthResult> signInAnonymously() {
        return signedIn(new FirebaseUser());
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // There is no check of email format or password strength, unlike Firebase Auth, which
        // rejects a malformed address or a password shorter than six characters.
        if (withEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser();
        user.email = email;
        user.password = password;
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = withEmail(email);
        if (user == null || !user.password.equals(password)) {
            // Firebase Auth reports a wrong email or password as a FirebaseAuthException subclass;
            // here it is a plain FirebaseException.
            return Tasks.forException(new FirebaseException("wrong email or password"));
        }
        return signedIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            String[] sent = phoneCodes.get(credential.token);
            if (sent == null || !sent[1].equals(((PhoneAuthCredential) credential).code)) {
                return Tasks.forException(new FirebaseException("The verification code is invalid."));
            }
            phoneCodes.remove(credential.token);
            for (FirebaseUser user : users) {
                if (sent[0].equals(user.phoneNumber)) {
                    return signedIn(user);
                }
            }
            FirebaseUser user = new FirebaseUser();
            user.phoneNumber = sent[0];
            return signedIn(user);
        }
        FirebaseUser user = owner(credential);
        if (user == null) {
            user = new FirebaseUser();
            user.providers.put(credential.provider, credential.token);
        }
        return signedIn(user);
    }
}
