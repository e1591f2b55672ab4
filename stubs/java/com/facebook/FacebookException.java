/*
 * Stand-in for the Facebook login SDK (Facebook is not here); see LoginManager.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
