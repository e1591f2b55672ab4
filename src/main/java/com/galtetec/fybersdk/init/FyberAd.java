/*
 * Plays FairBid rewarded videos from the placement ids configured in FyberInit. readyRewarded
 * picks the first id whose ad is available, queryRewarded only tests whether one exists, and
 * showRewarded plays it after routing FairBid's listener events to the caller's
 * AdRewardedCallBack. With no ids configured nothing is ever ready, and showRewarded reports an
 * error instead of playing.
 */
package com.galtetec.fybersdk.init;

import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.RewardedListener;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;

public class FyberAd {
    private static FyberAd fyberAd;

    public static FyberAd getInstance() {
        if (fyberAd == null) {
            fyberAd = new FyberAd();
        }
        return fyberAd;
    }

    /**
     * Checks the ids in the order given to rewardedId and returns the first ready one, or null
     * when none is; with ids a and b both ready, a is played.
     */
    private String readyRewarded() {
        for (String id : FyberInit.getInstance().getRewardedIds()) {
            if (Rewarded.isAvailable(id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * 是否有可播放的激励视频
     */
    public boolean queryRewarded() {
        return readyRewarded() != null;
    }

    public void showRewarded(final AdRewardedCallBack callBack) {
        String id = readyRewarded();
        if (id == null) {
            callBack.onShowError("no rewarded ad ready");
            return;
        }
        // The listener is set before show, so the show, completion and hide events of this play
        // reach this callBack.
        Rewarded.setRewardedListener(new RewardedListener() {
            @Override
            public void onShow(String placementId) {
                callBack.onShow();
            }

            @Override
            public void onShowFailure(String placementId) {
                callBack.onShowError(placementId);
            }

            @Override
            public void onCompletion(String placementId, boolean userRewarded) {
                if (userRewarded) {
                    callBack.onReward();
                }
            }

            @Override
            public void onHide(String placementId) {
                callBack.onClose();
            }
        });
        Rewarded.show(id, GameConfig.getActivity());
    }
}
