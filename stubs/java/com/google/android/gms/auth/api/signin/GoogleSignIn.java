/*
 * Stand-in for Google Sign-In (Google Play services are not here). The sign-in Intent has no
 * screen behind it: the answer is handed back through onActivityResult as an Intent whose extra
 * EXTRA_ID_TOKEN is the ID token of the Google account chosen; no data, or no token, is a cancelled
 * sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
    private static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The activity and options are ignored here, so an ID token is handed back even if the options
     * never asked for one.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID_TOKEN) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
