/*
 * Small helpers: log writes debug messages under one fixed tag, and getGaid fetches the
 * advertising id on a background thread and saves it to preferences.
 */
package com.galtetec.interactivesdk.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    private static final String TAG = "GaltetecSDK";

    public static void log(String message) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * The advertising id may not be read on the main thread, so it is read on its own thread and
     * stored under "gaid" for LoginNetwork and LoginUtils.
     */
    public static void getGaid(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                    SharedPreferencesUtils.setParam(activity, "gaid", gaid);
                    log("gaid " + gaid);
                } catch (Exception e) {
                    // On failure nothing is saved, so a value stored by an earlier run stays in
                    // place.
                    log("gaid 获取失败 " + e.getMessage());
                }
            }
        }).start();
    }
}
