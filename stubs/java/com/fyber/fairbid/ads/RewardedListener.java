/*
 * Stand-in for FairBid's rewarded ad listener (the ad service is not here).
 */
package com.fyber.fairbid.ads;

public interface RewardedListener {
    void onShow(String placementId);

    void onShowFailure(String placementId);

    void onCompletion(String placementId, boolean userRewarded);

    void onHide(String placementId);
}
