/*
 * Stand-in for Firebase Auth's user (Firebase is not here): an account in FirebaseAuth's in-memory
 * store, with the providers linked to it.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    final Map<String, String> providers = new HashMap<>();
    String email;
    String password;
    String phoneNumber;
    private int tokens;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        // Always null here, unlike Firebase, which returns the name from the account's profile or
        // providers.
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public String getTenantId() {
        return null;
    }

    public boolean isAnonymous() {
        return email == null && phoneNumber == null && providers.isEmpty();
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (FirebaseAuth.getInstance().owner(credential) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "This credential is already associated with a different user account."));
        }
        if (providers.containsKey(credential.provider)) {
            return Tasks.forException(new FirebaseException("User has already been linked to the given provider."));
        }
        providers.put(credential.provider, credential.token);
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<AuthResult> unlink(String provider) {
        if (providers.remove(provider) == null) {
            return Tasks.forException(new FirebaseException("User was not linked to an account with the given provider."));
        }
        return Tasks.forResult(new AuthResult(this));
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || tokens == 0) {
            tokens++;
        }
        // The token is a plain counter string, not the signed JWT that Firebase returns, so it
        // cannot be verified as a Firebase ID token.
        return Tasks.forResult(new GetTokenResult("id-token." + uid + "." + tokens));
    }
}
