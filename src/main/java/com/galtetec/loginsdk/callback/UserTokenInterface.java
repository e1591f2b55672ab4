/*
 * Delivers the signed-in user's token, or an error text.
 */
package com.galtetec.loginsdk.callback;

public interface UserTokenInterface {
    void onfull(String token);

    void onError(String err);
}
