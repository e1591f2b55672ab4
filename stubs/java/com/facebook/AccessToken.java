/*
 * Stand-in for the Facebook login SDK (Facebook is not here); see LoginManager.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    /**
     * The real constructor also takes application and user ids, permissions and expiry; this one
     * keeps just the token.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
