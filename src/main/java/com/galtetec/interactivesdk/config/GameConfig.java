/*
 * Process-wide static holder for the game's current activity, read directly by the SDK packages.
 */
package com.galtetec.interactivesdk.config;

import android.app.Activity;

public class GameConfig {
    /**
     * The game's activity, set by CustomActivity.onCreate. The SDK packages use it as their context
     * and to start the sign-in and billing screens.
     */
    private static Activity activity;

    public static void setActivity(Activity activity) {
        GameConfig.activity = activity;
    }

    /**
     * Returns null until setActivity has run; each setActivity call replaces the previous
     * activity.
     */
    public static Activity getActivity() {
        return activity;
    }
}
