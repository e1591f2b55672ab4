/*
 * Wraps the Play Billing client for purchases, SKU lookup, consumption and listing of owned in-app
 * items, and reports each step to the backend through playLog. A purchase starts in googlePlay,
 * which stores the callback and SKU type in static fields and connects. It then queries the SKU in
 * queryShopp and launches the billing flow. The outcome arrives in the listener built by
 * getBillingClient. That listener either acknowledges the purchase and saves its JSON in shared
 * preferences when the play_verify manifest flag is set, or hands the purchase over unverified.
 * All methods share one lazily built BillingClient and the static playInterface, so purchase
 * results go to the most recent googlePlay caller.
 */
package com.galtetec.googleplaysdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.network.ArchiveNetwork;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayUtils {
    /**
     * SKU type values that callers pass as the type argument of googlePlay and querySkuDetails.
     */
    public static String INAPP = BillingClient.SkuType.INAPP;
    // 订阅交易
    public static String SUBS = BillingClient.SkuType.SUBS;
    private static final int SHOPP = 0;
    /**
     * Code passed to fail when a purchase update or a SKU query does not succeed.
     */
    private static final int ORDERERROR = 1;
    /**
     * Callback for the purchase in progress. It is replaced on every googlePlay call and read
     * later by the purchase listener and handlePurchase, so overlapping purchases report to the
     * latest caller.
     */
    public static PlayInterface playInterface;
    /**
     * Single client shared by every method, created on the first getBillingClient call. onDeta
     * ends its connection but keeps the instance, and later calls reconnect it with
     * startConnection.
     */
    public static BillingClient billingClient;
    /**
     * SKU type of the purchase started by googlePlay, read by queryShopp when it builds its query.
     */
    public static String type = "";

    /**
     * Shared-preferences key holding the JSON of the most recent verified purchase; each new one
     * overwrites it.
     */
    public static String SpKey = "play_json";


    /**
     * Reads the boolean play_verify entry from the app's manifest meta-data. An absent entry reads
     * as false, but a failed package lookup returns true, so lookup errors fall on the verifying
     * side.
     */
    private static boolean getPlayVerify(){
        boolean play_verify = false;
        try {
            ApplicationInfo appInfo = GameConfig.getActivity().getPackageManager()
                    .getApplicationInfo(GameConfig.getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            play_verify = appInfo.metaData.getBoolean("play_verify");
           Utils.log("google  验证状态 "+play_verify);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        return play_verify;
    }


    /**
     * Starts a purchase by storing the callback and type globally and connecting. A successful
     * setup queries shopid and opens the billing flow. A failed setup reaches the callback with
     * the library's response code, and a disconnect reports code 17.
     */
    public static void googlePlay(final Activity activity, final String shopid, final String type, final PlayInterface playInterface,final String accountId) {
        GooglePlayUtils.playInterface = playInterface;
        GooglePlayUtils.type = type;
            getBillingClient(activity).startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    GooglePlayUtils.playInterface.fail(17, "onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Passing the static callback rather than the parameter sends queryShopp's
                        // failures to the same receiver as the purchase listener.
                        queryShopp(shopid, GooglePlayUtils.playInterface, activity,accountId);
                    } else {
                        GooglePlayUtils.playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            });
    }


    /**
     * Consumes a purchased item that is not yet acknowledged, then reports success with the
     * purchase or failure with the response code. Pending or already acknowledged purchases
     * produce no callback.
     */
    private static void handlePurchase(@NonNull final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            playInterface.succ(purchase);
                        } else {
                            playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Acknowledges a completed purchase, reports to the given callback and logs a verification
     * entry with state 1 on success or 0 on failure. An already acknowledged purchase fails with
     * code 18 and logs state 0. A purchase that is still pending produces neither a callback nor a
     * log.
     */
    public static void handleacknowledgePurchase(@NonNull final Purchase purchase, final PlayInterface gooleplayintface) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                getBillingClient(GameConfig.getActivity()).acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            gooleplayintface.succ(purchase);
                            GooglePlayUtils.playLog(purchase.getOriginalJson(), "verification", "1", purchase.getPurchaseToken());
                        } else {
                            gooleplayintface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            GooglePlayUtils.playLog(purchase.getOriginalJson(), "verification", "0", purchase.getPurchaseToken());
                        }
                    }
                });
            } else {
                gooleplayintface.fail(18, "已验证订单");
                GooglePlayUtils.playLog(purchase.getOriginalJson(), "verification", "0", purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Closes the billing connection but keeps the client instance, so later calls reconnect that
     * same object.
     */
    public static void onDeta() {
        getBillingClient(GameConfig.getActivity()).endConnection();
    }

    /**
     * Reconnects with empty callbacks; queryPurchasesList uses it after a disconnect to restore
     * the link without reporting the outcome.
     */
    private static void startConnection(Activity activity) {
        getBillingClient(activity).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Builds the shared client on the first call with the given activity, which the purchase
     * listener keeps for saving preferences. Later calls ignore their argument and return the same
     * instance.
     */
    public static BillingClient getBillingClient(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                            int responseCode = billingResult.getResponseCode();
                            // The listener reads the static playInterface when the callback fires,
                            // so a null there drops results. A failed update, or one with no
                            // purchase list, reports ORDERERROR with the debug message.
                            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    // Returning here also skips the remaining purchases in the
                                    // batch.
                                    if (playInterface == null) {
                                        return;
                                    }
                                    // With verification on, the purchase is acknowledged and its
                                    // JSON stored; otherwise the caller receives it through
                                    // succNotVerified.
                                    if (getPlayVerify()) {
                                        handleacknowledgePurchase(purchase, playInterface);
                                        SharedPreferencesUtils.setParam(activity,SpKey,purchase.getOriginalJson());
                                    }else {
                                        playInterface.succNotVerified(purchase);
                                    }
                                    // Every received purchase is logged as a play event with state
                                    // 1, whichever branch ran.
                                    GooglePlayUtils.playLog(purchase.getOriginalJson(), "play", "1", purchase.getPurchaseToken());
                                }
                            } else {
                                if (playInterface == null) {
                                    return;
                                }
                                playInterface.fail(ORDERERROR, "订单未成功" + billingResult.getDebugMessage());
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    /**
     * 查询商品
     */
    private static void queryShopp(final String shopid, final PlayInterface playInterface, final Activity activity,final String accountId) {
        // Queries exactly one SKU using the static type set by googlePlay. It reads billingClient
        // directly, which works because googlePlay has already created it through getBillingClient
        // before connecting.
        List<String> skuList = new ArrayList<>();
        skuList.add(shopid);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null or empty result means the SKU was not found for this type; the
                        // error message appends the library's debug text.
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails skuDetails = skuDetailsList.get(i);
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(accountId)
                                        .build();
                                // Opens the Play purchase screen. Its result does not come back
                                // here but through the listener set in getBillingClient.
                                billingClient.launchBillingFlow(activity, flowParams);
                            }
                        } else {
                            playInterface.fail(ORDERERROR, "商品未查询到" + billingResult.getDebugMessage());
                        }
                    }
                });
    }


    /**
     * 消耗
     */
    public static void consumption(String purchaseToken, final ConsumptionInterface  consumptionInterface) {
        // Consumes the purchase with this token and reports to consumptionInterface. It then logs
        // a consumption entry with empty JSON, the token returned by the library, and state 1 or
        // 0.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumptionInterface.successful();
                    GooglePlayUtils.playLog("", "consumption", "1", outToken);
                } else {
                    consumptionInterface.onError(billingResult.getDebugMessage());
                    GooglePlayUtils.playLog("", "consumption", "0", outToken);
                }
            }
        };
        getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams,listener);
    }



    /**
     * 日志提交
     */
    private static void playLog(String purchaseJson, String type, String state, String purchaseToken) {
        // Sends one record to the backend through ArchiveNetwork and catches any exception into
        // the local log, so reporting never breaks a billing callback. The local echo runs only
        // when the send call returned normally.
        try {
            ArchiveNetwork.order(purchaseJson, type, state, purchaseToken);
            Utils.log(purchaseJson + "\n" + type + "\n" + state + "\n" + purchaseToken);
        } catch (Exception e) {
            Utils.log("订单提交出错，抛出错误" + e.getMessage());
        }
    }

    /**
     * Connects, then lists owned in-app purchases only, not subscriptions, and passes them to
     * onBillingSetupFinished. An empty list, a setup failure or a disconnect goes to onError; for
     * a setup failure the message is the response code as text.
     */
    public static void queryPurchasesList(final PurchasesResultInterface purchasesResultInterface) {
            getBillingClient(GameConfig.getActivity()).startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    purchasesResultInterface.onError("onBillingServiceDisconnected");
                    // After reporting the disconnect it tries to reconnect with no callbacks.
                    startConnection(GameConfig.getActivity());
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // queryPurchases returns its result directly, so the list is available
                        // inside the setup callback.
                        Purchase.PurchasesResult myPurchases = getBillingClient(GameConfig.getActivity())
                                .queryPurchases(BillingClient.SkuType.INAPP);
                        if (myPurchases == null || myPurchases.getPurchasesList() ==null || myPurchases.getPurchasesList().size()==0) {
                            purchasesResultInterface.onError(myPurchases.getBillingResult().getDebugMessage());
                        } else {
                            purchasesResultInterface.onBillingSetupFinished(myPurchases.getPurchasesList());
                        }
                    } else {
                        purchasesResultInterface.onError(billingResult.getResponseCode() + "");
                        try {
                            Utils.log(billingResult.getDebugMessage() + "::::" + billingResult.getResponseCode());
                        } catch (Exception e) {
                            Utils.log("打印出错");
                        }
                    }
                }
            });
        }

    /**
     * 查询商品
     */
    public static void querySkuDetails(final List<String> skuList, final QuerySkuDetailsInterface querySkuDetailsInterface, final Activity activity, final String type) {
                // Connects before querying so the SKU lookup runs on a ready client. A setup
                // failure passes the response code to fail, and a disconnect reports 17.
                getBillingClient(activity).startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            GooglePlayUtils.querySkuDetailsing(skuList, querySkuDetailsInterface, activity, type);
                        } else {
                            querySkuDetailsInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        querySkuDetailsInterface.fail(17, "onBillingServiceDisconnected");
                    }
                });
            }

    /**
     * Queries every SKU in skuList for the given type and returns the whole list in a single succ
     * call. It uses the shared billingClient that querySkuDetails has already created.
     */
    private static void querySkuDetailsing(List<String> skuList, final QuerySkuDetailsInterface querySkuDetailsInterface, Activity activity, String type) {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(type);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null or empty list fails with ORDERERROR; a partial match still
                        // succeeds with only the SKUs that were found.
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            querySkuDetailsInterface.succ(skuDetailsList);
                        } else {
                            querySkuDetailsInterface.fail(ORDERERROR, "商品未查询到" + billingResult.getDebugMessage());
                        }
                    }
                });
            }
}
