/*
 * Stand-in for FirebaseUI Auth (Firebase is not here); see AuthUI.
 */
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int UNKNOWN_ERROR = 0;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;
}
