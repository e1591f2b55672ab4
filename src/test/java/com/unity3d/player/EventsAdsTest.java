/*
 * Robolectric tests of AppsFlyer events, purchase validation and FairBid rewarded ads reached
 * through CustomActivity. Results are checked through the log lines written under the "AppsFlyer"
 * and "Unity" tags.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fyber.FairBid;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsAdsTest {
    private CustomActivity activity;

    @Before
    public void start() {
        activity = Game.start();
    }

    private static String last(String tag) {
        // Throws IndexOutOfBoundsException when nothing has been logged under tag yet.
        List<String> logs = Game.logs(tag);
        return logs.get(logs.size() - 1);
    }

    @Test
    public void customEventsReachAppsFlyerWithTheirValues() {
        // The string array holds alternating keys and values, here one pair level=3; a null array
        // gives an empty value map.
        activity.CustomEvent("act_level", new String[]{"level", "3"});
        assertEquals("event act_level {level=3}", last("AppsFlyer"));
        activity.CustomEvent("act_open", null);
        assertEquals("event act_open {}", last("AppsFlyer"));
    }

    @Test
    public void purchaseValidationSplitsThePairsAndIsRefused() {
        // The second argument is split on @ into key, value pairs, so "k@v@k2@v2" gives k=v and
        // k2=v2. The map prints in HashMap order, and the first field of the logged line is null.
        activity.PayValidationEvent("coins_100", "k@v@k2@v2");
        assertEquals("validate null coins_100 USD {k2=v2, k=v}", last("AppsFlyer"));

        List<String> answers = new ArrayList<>();
        // Called directly with an empty signature, validation is expected to report failure before
        // playValidation returns.
        AppsflyerInit.getInstance().playValidation(activity, "key", "", "{}", "0.99", "USD", new HashMap<>(), new PlayCallback() {
            @Override
            public void onValidateInAppFailure(String error) {
                answers.add("failure");
            }

            @Override
            public void onValidateInApp() {
                answers.add("validated");
            }
        });
        assertEquals(Arrays.asList("failure"), answers);
    }

    @Test
    public void rewardedAdsPlayWhileReadyThenCacheFails() {
        List<String> played = Arrays.asList("JavaToCSharp.VideoShowSuccess(\"\")", "JavaToCSharp.GetVideoReward(\"\")",
                "JavaToCSharp.CloseAds_Video(\"\")");
        // Each of the first two calls must add exactly show, reward and close, in that order, to
        // the Unity messages; the sublist starts at the count taken before the call.
        for (int ad = 0; ad < 2; ad++) {
            int before = Game.logs("Unity").size();
            activity.ShowRewarded();
            assertEquals(played, Game.logs("Unity").subList(before, before + 3));
        }
        // A third call finds no ready ad and reports a cache failure.
        activity.ShowRewarded();
        assertEquals("JavaToCSharp.VideoCacheFail(\"\")", last("Unity"));
    }

    @Test
    public void testSuiteOpens() {
        activity.ShowTestSuite();
        assertEquals(FairBid.ACTION_TEST_SUITE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
