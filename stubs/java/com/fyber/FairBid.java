/*
 * Stand-in for Fyber FairBid (the ad service is not here): start for an app id, and the test suite,
 * which opens as an activity Intent.
 */
package com.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class FairBid {
    public static final String ACTION_TEST_SUITE = "com.fyber.fairbid.TEST_SUITE";
    private static boolean started;
    private final String appId;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        return new FairBid(appId);
    }

    /**
     * Only a flag is set and a line logged, unlike FairBid, which sets up its ad networks here.
     */
    public void start(Activity activity) {
        started = true;
        Log.i("FairBid", "started for " + appId);
    }

    public static boolean hasStarted() {
        return started;
    }

    public static void showTestSuite(Activity activity) {
        activity.startActivity(new Intent(ACTION_TEST_SUITE));
    }
}
