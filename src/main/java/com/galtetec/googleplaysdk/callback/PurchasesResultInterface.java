/*
 * Delivers the owned purchases from a query, or an error text instead.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResultInterface {
    void onBillingSetupFinished(List<Purchase> purchaseList);

    void onError(String err);
}
