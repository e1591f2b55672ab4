/*
 * Stand-in for FirebaseUI Auth (Firebase is not here); see AuthUI.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthCredential;

/** The sign-in screen's answer, read from the result Intent's extras EXTRA_CREDENTIAL, EXTRA_ERROR and EXTRA_ERROR_CODE. */
public class IdpResponse {
    public static final String EXTRA_CREDENTIAL = "com.firebase.ui.auth.credential";
    public static final String EXTRA_ERROR = "com.firebase.ui.auth.error";
    public static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.error_code";
    private final AuthCredential credential;
    private final FirebaseUiException error;

    private IdpResponse(AuthCredential credential, FirebaseUiException error) {
        this.credential = credential;
        this.error = error;
    }

    /**
     * Unlike FirebaseUI, which reads one parcelled IdpResponse extra, this stub builds it from
     * three extras and gives null when no credential extra is present.
     */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_CREDENTIAL)) {
            return null;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        int code = data.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR);
        return new IdpResponse((AuthCredential) data.getSerializableExtra(EXTRA_CREDENTIAL),
                error == null ? null : new FirebaseUiException(code, error));
    }

    public FirebaseUiException getError() {
        return error;
    }

    public AuthCredential getCredentialForLinking() {
        return error != null && error.getErrorCode() == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT ? credential : null;
    }
}
