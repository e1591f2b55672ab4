/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not here): it makes mUnityPlayer,
 * the view the game would render into, and sets it as the content view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts no game engine here, unlike Unity's activity.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
