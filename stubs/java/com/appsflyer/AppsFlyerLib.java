/*
 * Stand-in for the AppsFlyer SDK (the AppsFlyer service is not here): it logs each event with its
 * values and each purchase it is asked to validate. Validation needs the store's key and
 * AppsFlyer's servers, neither of which is here, so it always refuses.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // This writes only to logcat under the AppsFlyer tag, where StartTest finds it; the real
        // SDK sends the event to AppsFlyer's servers.
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, HashMap<String, String> additionalParameters) {
        Log.i(TAG, "validate " + purchaseData + " " + price + " " + currency + " " + additionalParameters);
        if (validatorListener != null) {
            validatorListener.onValidateInAppFailure("purchase not validated: no store key or validation service here");
        }
    }
}
