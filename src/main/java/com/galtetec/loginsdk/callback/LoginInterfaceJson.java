/*
 * Returns a login result string, or an error text.
 */
package com.galtetec.loginsdk.callback;

public interface LoginInterfaceJson {
    void onfull(String result);

    void onError(String err);
}
