/*
 * Stand-in for the Facebook login SDK (Facebook is not here); see LoginManager.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A tap does nothing in this stub, unlike the SDK's LoginButton, which starts a Facebook login
 * when it is pressed.
 */
public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    /**
     * The permissions are dropped here, unlike the SDK, which asks for them when the button logs
     * in.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
