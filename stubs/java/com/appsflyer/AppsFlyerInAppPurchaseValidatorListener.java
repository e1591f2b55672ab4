/*
 * Stand-in for AppsFlyer's purchase validation listener (the AppsFlyer service is not here).
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
