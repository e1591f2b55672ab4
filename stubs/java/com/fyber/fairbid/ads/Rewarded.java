/*
 * Stand-in for FairBid's rewarded ads (the ad service is not here): a request after FairBid has
 * started fills its placement with one ad; showing it runs the listener's onShow, onCompletion with
 * the reward and onHide, and the placement is empty until it is requested again.
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.util.Log;

import com.fyber.FairBid;

import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static final Set<String> available = new HashSet<>();
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placementId) {
        if (FairBid.hasStarted()) {
            // The placement is filled at once with no listener call, unlike FairBid, which fetches
            // asynchronously and reports availability through callbacks.
            available.add(placementId);
        }
        Log.i("FairBid", "request " + placementId + (FairBid.hasStarted() ? " filled" : " before start: no fill"));
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static void show(String placementId, Activity activity) {
        if (!available.remove(placementId)) {
            listener.onShowFailure(placementId);
            return;
        }
        listener.onShow(placementId);
        // The user is always rewarded here, unlike FairBid, which reports whether the ad was
        // watched far enough to earn the reward.
        listener.onCompletion(placementId, true);
        listener.onHide(placementId);
    }
}
