/*
 * Stand-in for Google Play Billing's client (the Play Store is not here). It connects at once and
 * lists a product for each id asked. A purchase flow ends USER_CANCELED, as when nobody pays,
 * unless a test's own call to setPaid(true) says that the buyer pays. A paid purchase gets its own
 * token and JSON with the obfuscated account id it was bought with; it is owned until it is
 * consumed, can be acknowledged once, and queryPurchases lists what is owned. There is no signing
 * key here, so a purchase's signature is empty.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final BillingResult DISCONNECTED = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private boolean connected;
    private boolean paid;

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** A test's own call: whether the buyer pays in the purchase flows that follow. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // The real client reports setup later, on its own callback; here onBillingSetupFinished
        // runs before startConnection returns.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connected = false;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private BillingResult check(String token) {
        if (!connected) {
            return DISCONNECTED;
        }
        if (!owned.containsKey(token)) {
            return result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned: " + token);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!connected) {
            responseListener.onSkuDetailsResponse(DISCONNECTED, null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Real SKU details carry price, title and description from the Play Console; these
                // hold only productId and type.
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return DISCONNECTED;
        }
        if (!paid) {
            // The real flow returns at once and reports the outcome on the
            // PurchasesUpdatedListener after the Play purchase screen closes; here the listener
            // runs before launchBillingFlow returns.
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "the purchase was not paid"), null);
            return result(BillingResponseCode.OK, "");
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", context.getPackageName())
                    .put("productId", params.getSkuDetails().getSku())
                    .put("type", params.getSkuDetails().getType())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .put("acknowledged", false);
            owned.put(token, purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                    Collections.singletonList(new Purchase(purchase.toString(), "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = check(params.getPurchaseToken());
        if (result.getResponseCode() == BillingResponseCode.OK) {
            owned.remove(params.getPurchaseToken());
        }
        responseListener.onConsumeResponse(result, params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = check(params.getPurchaseToken());
        if (result.getResponseCode() == BillingResponseCode.OK) {
            JSONObject purchase = owned.get(params.getPurchaseToken());
            if (purchase.optBoolean("acknowledged")) {
                result = result(BillingResponseCode.DEVELOPER_ERROR, "already acknowledged");
            } else {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(DISCONNECTED, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (JSONObject purchase : owned.values()) {
                if (skuType.equals(purchase.optString("type"))) {
                    purchases.add(new Purchase(purchase.toString(), ""));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, purchases.isEmpty() ? "no purchases owned" : ""), purchases);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This is ignored here; the real builder's build() throws IllegalArgumentException unless
         * this was called and a listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
