/*
 * Callback pair through which the AppsFlyer in-app purchase validation reports success or its
 * error text.
 */
package com.galtetec.appsflyersdk.callback;

public interface PlayCallback {
    void onValidateInAppFailure(String error);

    void onValidateInApp();
}
