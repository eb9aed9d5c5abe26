/*
 * Wraps one socket event. The event name goes under the JSON key event and its payload map goes
 * under data.
 */
package com.telvevel.logocore.models.socket;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class EventMessageObject {

    @SerializedName("event")
    private String event;

    @SerializedName("data")
    private HashMap<String, Object> data;

    /**
     * Starts with an empty, mutable HashMap, so callers can put entries into getData() straight
     * away without checking for null.
     */
    public EventMessageObject(String e) {
        this(e, new HashMap<String, Object>());
    }

    /**
     * Keeps the given map itself, not a copy, so later changes to that map appear in this message.
     */
    public EventMessageObject(String e, HashMap<String, Object> d) {
        event = e;
        data  = d;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public void setData(HashMap<String, Object> value) {
        data = value;
    }

    public void setEvent(String value) {
        event = value;
    }

}
