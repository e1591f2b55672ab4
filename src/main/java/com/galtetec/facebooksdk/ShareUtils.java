/*
 * Keeps one Facebook CallbackManager for the process and passes activity results into it, so
 * callbacks registered on that manager receive the outcome of Facebook screens.
 */
package com.galtetec.facebooksdk;

import android.content.Intent;

import com.facebook.CallbackManager;

public class ShareUtils {
    private static ShareUtils shareUtils;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }
        return shareUtils;
    }

    /**
     * Facebook 回调，交给分享自己的 CallbackManager
     */
    public void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
