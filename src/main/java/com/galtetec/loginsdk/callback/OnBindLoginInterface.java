/*
 * Result string of a bind login, or its error text.
 */
package com.galtetec.loginsdk.callback;

public interface OnBindLoginInterface {
    void onfull(String result);

    void onError(String err);
}
