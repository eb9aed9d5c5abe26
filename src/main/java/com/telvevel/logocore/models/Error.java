/*
 * Plain model of a server error: a numeric code, a technical message, a friendlyMessage meant for
 * display, and an action string. The constants name known action values and error codes for
 * callers to compare against.
 */
package com.telvevel.logocore.models;

public class Error {

    public static final String ACTION_NONE = "none";
    public static final String ACTION_REAUTH = "reauth";
    public static final String ACTION_EXIT_MP = "exitMp";

    /**
     * Known values of code, grouped as user lookup and authentication failures.
     */
    public static final int ERROR_CODE_USER_NOT_FOUND = 161;
    // Auth
    public static final int ERROR_CODE_AUTH_TOKEN_INVALID = 201;
    public static final int ERROR_CODE_FACEBOOK_AUTH = 204;
    public static final int ERROR_CODE_GOOGLE_AUTH = 205;

    private String action;
    private String message;
    private String friendlyMessage;
    private int code;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFriendlyMessage(String friendlyMessage) {
        this.friendlyMessage = friendlyMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
