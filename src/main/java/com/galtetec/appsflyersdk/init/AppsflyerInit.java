/*
 * Thin wrapper over the AppsFlyer SDK, shared through one lazily created instance. event passes a
 * named event and its values straight to logEvent. playValidation first registers a validator
 * listener that logs the outcome and relays it to the caller's PlayCallback, then asks AppsFlyer
 * to validate and log the purchase. The listener has to be registered before
 * validateAndLogInAppPurchase runs, because the result only arrives through it.
 */
package com.galtetec.appsflyersdk.init;

import android.content.Context;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerInit {
    private static AppsflyerInit appsflyerInit;

    public static AppsflyerInit getInstance() {
        if (appsflyerInit == null) {
            appsflyerInit = new AppsflyerInit();
        }
        return appsflyerInit;
    }

    /**
     * 上报事件
     */
    public void event(Context context, Map<String, Object> values, String name) {
        AppsFlyerLib.getInstance().logEvent(context, name, values);
    }

    /**
     * 校验并上报内购，结果交给 playCallback
     */
    public void playValidation(Context context, String key, String signature, String purchaseJson, String price,
                               String currency, Map<String, String> values, final PlayCallback playCallback) {
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Utils.log("appsflyer 内购校验成功");
                playCallback.onValidateInApp();
            }

            @Override
            public void onValidateInAppFailure(String error) {
                Utils.log("appsflyer 内购校验失败 " + error);
                playCallback.onValidateInAppFailure(error);
            }
        });
        // values is copied into a new HashMap at call time, so later changes to the caller's map
        // do not reach the logged purchase; a null values map throws NullPointerException here.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, key, signature, purchaseJson, price,
                currency, new HashMap<>(values));
    }
}
