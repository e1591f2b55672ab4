/*
 * Purchase outcome: a failure code with its message, or the purchase, verified or not.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

public interface PlayInterface {
    void fail(int code, String errorMessage);

    void succ(Purchase purchase);

    void succNotVerified(Purchase purchase);
}
