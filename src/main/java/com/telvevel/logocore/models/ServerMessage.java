/*
 * Holds a server message's code, title, text and action; with no setters or constructor, only
 * deserialization fills them.
 */
package com.telvevel.logocore.models;

import java.io.Serializable;

/**
 * A message pushed by the server under "serverMessage". code picks how it is shown (1011 asks to
 * rate the app); action is none or exitMp.
 */
public class ServerMessage implements Serializable {

    /**
     * Stays 0 when the message has no code.
     */
    private int code;
    private String title;
    private String message;
    private String action;

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }
}
