/*
 * Stand-in for FirebaseUI Auth (Firebase is not here). The sign-in Intent names the offered
 * providers and whether an anonymous user is upgraded. There is no sign-in screen: whoever plays
 * the user calls completeSignIn with the credential picked there, which signs in through the
 * FirebaseAuth stand-in (or links the credential to the anonymous user), fills the result Intent
 * and gives the screen's result code; the answer then goes back through onActivityResult.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";
    public static final String EXTRA_ANONYMOUS_UPGRADE = "com.firebase.ui.auth.anonymous_upgrade";
    public static final String EXTRA_LOGO = "com.firebase.ui.auth.logo";
    public static final String EXTRA_THEME = "com.firebase.ui.auth.theme";
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        // Only Firebase Auth is signed out here, and the task is already done; FirebaseUI's
        // signOut also signs the user out of the Google and Facebook providers.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** Plays the sign-in screen for the request: see the top of this file. */
    public static int completeSignIn(Intent request, AuthCredential credential, Intent data) {
        if (!request.getStringArrayListExtra(EXTRA_PROVIDERS).contains(credential.getProvider())) {
            throw new IllegalArgumentException("provider not offered: " + credential.getProvider());
        }
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        Task<AuthResult> task = request.getBooleanExtra(EXTRA_ANONYMOUS_UPGRADE, false) && current != null && current.isAnonymous()
                ? current.linkWithCredential(credential)
                : FirebaseAuth.getInstance().signInWithCredential(credential);
        data.putExtra(IdpResponse.EXTRA_CREDENTIAL, credential);
        if (task.isSuccessful()) {
            return Activity.RESULT_OK;
        }
        data.putExtra(IdpResponse.EXTRA_ERROR, task.getException().getMessage());
        data.putExtra(IdpResponse.EXTRA_ERROR_CODE, task.getException() instanceof FirebaseAuthUserCollisionException
                ? ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT : ErrorCodes.UNKNOWN_ERROR);
        return Activity.RESULT_CANCELED;
    }

    public class SignInIntentBuilder {
        private final Intent intent = new Intent(ACTION_SIGN_IN);

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig provider : providers) {
                ids.add(provider.providerId);
            }
            intent.putStringArrayListExtra(EXTRA_PROVIDERS, ids);
            return this;
        }

        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade() {
            intent.putExtra(EXTRA_ANONYMOUS_UPGRADE, true);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra(EXTRA_LOGO, logo);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(EXTRA_THEME, theme);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class Builder {
            private final String providerId;

            Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }

        public static class EmailBuilder extends Builder {
            public EmailBuilder() {
                super("password");
            }
        }

        public static class PhoneBuilder extends Builder {
            public PhoneBuilder() {
                super(PhoneAuthProvider.PROVIDER_ID);
            }
        }

        public static class GoogleBuilder extends Builder {
            public GoogleBuilder() {
                super(GoogleAuthProvider.PROVIDER_ID);
            }
        }

        public static class FacebookBuilder extends Builder {
            public FacebookBuilder() {
                super(FacebookAuthProvider.PROVIDER_ID);
            }
        }
    }
}
