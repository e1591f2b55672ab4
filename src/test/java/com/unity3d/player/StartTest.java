/*
 * Robolectric tests for how CustomActivity starts up. With the overlay permission (Game.start), it
 * shows toasts, starts SplashActivity as a service and logs an AppsFlyer event. Without the
 * permission (startWithoutOverlayPermission), it asks for the permission and kills the process,
 * then starts the splash or finishes depending on the answer. The last test checks the nine-frame
 * splash animation and that hiding the splash removes it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.galtetec.meyougame.gunfirehero.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import ru.androeed.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startWithOverlayPermissionShowsToastsStartsSplashAndLogsEvent() {
        // SplashActivity is read with getNextStartedService, so it must be started as a service,
        // not as an activity.
        CustomActivity activity = Game.start();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // AppsFlyerLib logs "event " + name + " " + values, so "{}" here means the event was
        // logged with an empty value map.
        assertTrue(Game.logs("AppsFlyer").contains("event act_login_logo {}"));
    }

    private static CustomActivity startWithoutOverlayPermission() {
        // This is set before create(), so the permission check made while the activity is created
        // sees the permission as refused.
        ShadowSettings.setCanDrawOverlays(false);
        return Robolectric.buildActivity(CustomActivity.class).create().get();
    }

    @Test
    public void startWithoutOverlayPermissionAsksForItAndKillsTheProcess() {
        CustomActivity activity = startWithoutOverlayPermission();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:com.galtetec.meyougame.gunfirehero", asked.intent.getDataString());
        assertEquals(2002, asked.requestCode);
        // ShadowProcess only records the kill, so the test keeps running and can still check that
        // no service was started.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void overlayPermissionAnswerStartsSplashOrFinishes() {
        CustomActivity granted = startWithoutOverlayPermission();
        // receiveResult hands the overlay-settings intent back to onActivityResult with the
        // request code it was started under.
        shadowOf(granted).receiveResult(shadowOf(granted).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), shadowOf(granted).getNextStartedService().getComponent().getClassName());
        assertFalse(granted.isFinishing());

        CustomActivity refused = startWithoutOverlayPermission();
        // Toasts are counted before the answer because the start itself may show some; a refusal
        // must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedService());
    }

    @Test
    public void splashAnimatesTheNineLoadingFramesUntilHidden() {
        CustomActivity activity = Game.start();
        activity.SetSplash();
        Game.idle();
        ImageView splash = (ImageView) activity.mUnityPlayer.getChildAt(0);
        AnimationDrawable animation = (AnimationDrawable) splash.getBackground();
        int[] frames = {R.drawable.loading_1, R.drawable.loading_2, R.drawable.loading_3, R.drawable.loading_4,
                R.drawable.loading_5, R.drawable.loading_6, R.drawable.loading_7, R.drawable.loading_8, R.drawable.loading_9};
        assertEquals(frames.length, animation.getNumberOfFrames());
        for (int i = 0; i < frames.length; i++) {
            // Frame i must be created from loading_(i+1), so the order of the frames matters, not
            // just their count.
            assertEquals(frames[i], shadowOf(animation.getFrame(i)).getCreatedFromResId());
        }
        assertTrue(animation.isRunning());

        activity.HideSplash();
        Game.idle();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }
}
