/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not here): a FrameLayout for the game's
 * view, the current activity, and UnitySendMessage, which logs the object, method and argument
 * that the game's C# would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Only logs here; Unity delivers it to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(\"" + argument + "\")");
    }
}
