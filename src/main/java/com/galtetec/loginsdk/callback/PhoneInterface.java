/*
 * Signals that a phone step succeeded, or gives its error text.
 */
package com.galtetec.loginsdk.callback;

public interface PhoneInterface {
    void onfull();

    void onError(String err);
}
