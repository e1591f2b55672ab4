/*
 * Events a rewarded video reports to its caller: shown, show failed with a message, reward earned,
 * and closed.
 */
package com.galtetec.fybersdk.callBack;

public interface AdRewardedCallBack {
    void onClose();

    void onReward();

    void onShow();

    void onShowError(String err);
}
