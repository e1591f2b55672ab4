/*
 * Delivers product details for the queried ids, or a billing failure code and message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QuerySkuDetailsInterface {
    void succ(List<SkuDetails> skuDetailsList);

    void fail(int code, String errorMessage);
}
