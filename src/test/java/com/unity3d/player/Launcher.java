/*
 * Reflection-based runner that starts CustomActivity through Game.launch and replays the Unity
 * calls listed in a system property. After each step it prints the log output, started services
 * and started activities.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs CustomActivity as Android would, with the overlay permission granted, then calls
 * the methods named in -Dunity.calls as Unity does ("Method arg1,arg2;Method2"), showing the log.
 * Not a test: run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's captured log lines to standard output as they are written.
        ShadowLog.stream = System.out;
        // Uses launch rather than start, so no MockWebServer is created here.
        CustomActivity activity = Game.launch();
        System.out.println("== started: " + ShadowToast.shownToastCount() + " toasts shown");
        report(activity);
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            String[] parts = call.trim().split(" ", 2);
            // For example, "Pay1 coins_100,order-1" calls Pay1 with two strings, and a call with
            // no space gets no arguments.
            String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
            System.out.println("== Unity calls " + parts[0] + Arrays.toString(args));
            invoke(activity, parts[0], args);
            // Runs queued main-thread work before the report, so its effects are printed after the
            // call that caused them.
            Game.idle();
            report(activity);
        }
    }

    private static void invoke(CustomActivity activity, String name, String[] args) throws Exception {
        // The first public method with the name is used, whatever its parameter count, so
        // overloads are not told apart.
        for (Method method : CustomActivity.class.getMethods()) {
            if (method.getName().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // A String[] parameter takes every argument from its position on, so
                    // CustomEvent with "act_level,level,3" gets act_level and {level, 3}. Math.min
                    // keeps copyOfRange from failing when there are fewer arguments than
                    // parameters, and missing plain arguments become null.
                    values[i] = types[i] == String[].class ? Arrays.copyOfRange(args, Math.min(i, args.length), args.length)
                            : i < args.length ? args[i] : null;
                }
                method.invoke(activity, values);
                return;
            }
        }
        System.out.println("== no method " + name);
    }

    private static void report(CustomActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Both loops drain their queues, so each started service or activity is printed once.
        for (Intent service; (service = shadow.getNextStartedService()) != null; ) {
            System.out.println("== service started: " + service.getComponent().getClassName());
        }
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            System.out.println("== activity started: " + started);
        }
    }
}
