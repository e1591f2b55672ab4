/*
 * Reports the user info text after a bind sign-in, or an error text.
 */
package com.galtetec.loginsdk.callback;

public interface BindLoginInterface {
    void publicUserinfo(String userInfo);

    void onError(String err);
}
