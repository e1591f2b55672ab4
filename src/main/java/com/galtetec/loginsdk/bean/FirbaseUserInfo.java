/*
 * Immutable holder of a signed-in user's email, phone number, uid and display name, plus an
 * optional loginsign that only the five-argument constructor sets.
 */
package com.galtetec.loginsdk.bean;

public class FirbaseUserInfo {
    private String email;
    private String phoneNumber;
    private String uid;
    private String displayName;
    private String loginsign;

    public FirbaseUserInfo(String email, String phoneNumber, String uid, String displayName) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.uid = uid;
        this.displayName = displayName;
    }

    /**
     * Delegates the four shared fields to the shorter constructor, then sets loginsign; through
     * the shorter constructor loginsign stays null.
     */
    public FirbaseUserInfo(String email, String phoneNumber, String uid, String displayName, String loginsign) {
        this(email, phoneNumber, uid, displayName);
        this.loginsign = loginsign;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLoginsign() {
        return loginsign;
    }
}
