/*
 * Robolectric tests of the Google Play purchase path, driven through CustomActivity and
 * GooglePlayUtils. They cover paying, consuming, acknowledging, querying owned purchases and
 * product details, and the purchase log that each step posts to the back end. One Answers object
 * serves every callback interface and records what it receives as text in answers, while purchases
 * collects Purchase objects for later calls. Each test starts a fresh activity through Game.start
 * and reads the back-end posts through logs, which drains them.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private CustomActivity activity;
    private final List<String> answers = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final Answers callback = new Answers();

    /**
     * fail and onError each implement two interfaces at once, so an entry reads the same whichever
     * call produced it. onBillingSetupFinished fills purchases without adding to answers, which
     * keeps answer indexes stable.
     */
    private class Answers implements PlayInterface, ConsumptionInterface, PurchasesResultInterface, QuerySkuDetailsInterface {
        public void fail(int code, String message) {
            answers.add("fail " + code);
        }

        public void succ(Purchase purchase) {
            purchases.add(purchase);
            answers.add("succ " + purchase.getPurchaseToken());
        }

        public void succNotVerified(Purchase purchase) {
            answers.add("succNotVerified " + purchase.getPurchaseToken());
        }

        public void successful() {
            answers.add("successful");
        }

        public void onError(String err) {
            answers.add("onError " + err);
        }

        public void onBillingSetupFinished(List<Purchase> purchaseList) {
            purchases.addAll(purchaseList);
        }

        public void succ(List<SkuDetails> skuDetailsList) {
            for (SkuDetails details : skuDetailsList) {
                answers.add(details.getSku());
            }
        }
    }

    @Before
    public void start() {
        activity = Game.start();
    }

    /** The purchase log posts to the back end, each as "type state token orderJson". */
    private static List<String> logs() {
        List<String> logs = new ArrayList<>();
        // Game.posts drains the server, so each call returns only the posts since the previous
        // one; tests call logs() on its own to discard earlier posts.
        for (String post : Game.posts()) {
            assertTrue(post, post.startsWith("/pub?topic=purchase "));
            Map<String, String> f = new HashMap<>();
            // The body is a form: "type=play&state=1&token=t&orderJson=%7B%7D" becomes "play 1 t
            // {}". Splitting with limit 2 keeps any "=" inside a value, and a field that is
            // present but empty leaves a trailing space.
            for (String field : post.substring(post.indexOf(' ') + 1).split("&")) {
                String[] pair = field.split("=", 2);
                f.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            logs.add(f.get("type") + " " + f.get("state") + " " + f.get("token") + " " + f.get("orderJson"));
        }
        return logs;
    }

    private String pay(String product, String order) {
        GooglePlayUtils.billingClient.setPaid(true);
        activity.Pay1(product, order);
        // The argument of the final PurchaseCallback message is the purchase token; Game.unity
        // fails if another message came last.
        return Game.unity("PurchaseCallback");
    }

    @Test
    public void unpaidPurchaseFails() {
        // setPaid is not called, so the purchase is expected to fail with an empty argument and
        // post nothing.
        activity.Pay1("coins_100", "order-1");
        assertEquals("", Game.unity("PurchaseFailCallback"));
        assertEquals(0, logs().size());
    }

    @Test
    public void paidPurchaseSendsItsTokenAndThePlayLog() throws Exception {
        String token = pay("coins_100", "order-1");
        // A limit of 4 keeps any spaces inside the order JSON together in log[3].
        String[] log = logs().get(0).split(" ", 4);
        assertEquals("play 1 " + token, log[0] + " " + log[1] + " " + log[2]);
        JSONObject order = new JSONObject(log[3]);
        assertEquals("coins_100", order.getString("productId"));
        assertEquals("order-1", order.getString("obfuscatedAccountId"));
        assertEquals(token, order.getString("purchaseToken"));
    }

    @Test
    public void ownedPurchasesAreConsumedAndLogged() {
        String first = pay("coins_100", "order-1");
        String second = pay("coins_500", "order-2");
        // Drains the two play posts so the next checks see only consumption posts.
        logs();
        activity.Consumption(first);
        assertEquals(Arrays.asList("consumption 1 " + first + " "), logs());
        // Consuming the same token again posts state 0, showing the second attempt did not
        // succeed.
        activity.Consumption(first);
        assertEquals(Arrays.asList("consumption 0 " + first + " "), logs());

        // QueryPurchasesList consumes whatever is still owned, here only the second purchase. The
        // later query therefore finds nothing, and the callback's onError is the only answer.
        activity.QueryPurchasesList();
        assertEquals(Arrays.asList("consumption 1 " + second + " "), logs());
        GooglePlayUtils.queryPurchasesList(callback);
        assertEquals(Arrays.asList("onError no purchases owned"), answers);
        assertTrue(purchases.isEmpty());
    }

    @Test
    public void querySkuDetailsListsEachProduct() {
        GooglePlayUtils.querySkuDetails(Arrays.asList("coins_100", "coins_500"), callback, activity, GooglePlayUtils.INAPP);
        assertEquals(Arrays.asList("coins_100", "coins_500"), answers);
    }

    @Test
    public void acknowledgeSucceedsOnceThenFails18() {
        String token = pay("coins_100", "order-1");
        // Drops the play post so that index 0 below is the acknowledgement's verification post.
        logs();
        GooglePlayUtils.queryPurchasesList(callback);
        GooglePlayUtils.handleacknowledgePurchase(purchases.get(0), callback);
        assertEquals("succ " + token, answers.get(0));
        assertTrue(logs().get(0).startsWith("verification 1 " + token + " {"));

        // Cleared so index 0 holds the purchase from the second query. The first acknowledgement
        // answered at index 0 of answers, so the refusal lands at index 1.
        purchases.clear();
        GooglePlayUtils.queryPurchasesList(callback);
        GooglePlayUtils.handleacknowledgePurchase(purchases.get(0), callback);
        assertEquals("fail 18", answers.get(1));
        assertTrue(logs().get(0).startsWith("verification 0 " + token + " {"));
    }

    @Test
    public void verifiedFlowAcknowledgesKeepsTheJsonAndLogs() throws Exception {
        // Turning on the play_verify meta-data flag in the app's own package info sends googlePlay
        // down the verifying path.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("play_verify", true);
        GooglePlayUtils.billingClient.setPaid(true);
        GooglePlayUtils.googlePlay(activity, "coins_100", GooglePlayUtils.INAPP, callback, "order-9");
        Purchase purchase = purchases.get(0);
        assertEquals(Arrays.asList("succ " + purchase.getPurchaseToken()), answers);
        assertEquals("order-9", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        List<String> logs = logs();
        // In this flow the verification post comes before the play post.
        assertTrue(logs.get(0).startsWith("verification 1 "));
        assertTrue(logs.get(1).startsWith("play 1 "));
        // The purchase JSON is also kept in preferences under GooglePlayUtils.SpKey.
        assertEquals(purchase.getOriginalJson(), SharedPreferencesUtils.getParam(activity, GooglePlayUtils.SpKey, ""));
    }

    @Test
    public void afterOnDetaBillingIsDisconnected() {
        String token = pay("coins_100", "order-1");
        // After onDeta, the billing client answers later calls with a not-connected error instead
        // of consuming.
        GooglePlayUtils.onDeta();
        GooglePlayUtils.consumption(token, callback);
        assertEquals(Arrays.asList("onError not connected"), answers);
    }
}
