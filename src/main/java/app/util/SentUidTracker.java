/*
 * Remembers which uids have been sent today. It persists them as one comma-joined string plus a
 * last-sent timestamp in the private "fsinv" preferences. The list loads lazily on first use and
 * starts empty once the day has changed. markSent merges new uids into it and rewrites both stored
 * values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SentUidTracker {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private ArrayList<String> uids;

    public SentUidTracker(Context c) {
        context = c;

        prefs = context.getSharedPreferences("fsinv", Context.MODE_PRIVATE);
    }

    public int size() {
        return getUids().size();
    }

    public ArrayList<String> getUids() {
        if (uids == null) {
            loadUids();
        }

        return uids;
    }

    public void loadUids() {
        Calendar now = Calendar.getInstance();
        long nowTs = now.getTimeInMillis();
        int nowDoY = now.get(Calendar.DAY_OF_YEAR);
        long lastSentTs = prefs.getLong("last_sent_ts", 0);
        // The same Calendar is reused to find the day of year of the last send. With no stored
        // timestamp, that day comes from the epoch.
        now.setTimeInMillis(lastSentTs);
        int lastSentDoY = now.get(Calendar.DAY_OF_YEAR);
        String uidsString = null;
        long diff = (nowTs - lastSentTs) / 1000;
        // Both checks must hold. For example, a send at 23:00 checked at 01:00 is only two hours
        // apart but falls on a different day, so the list starts empty.
        if (diff < 24 * 60 * 60 && lastSentDoY == nowDoY) { // if elapsed time larger than one day, clear sentUids!
            uidsString = prefs.getString("uids", "");
        }
        if (uidsString != null) {
            uids = new ArrayList<>(Arrays.asList(uidsString.split(",")));
        } else {
            uids = new ArrayList<>();
        }
    }

    public void markSent(ArrayList<String> newUids) {
        if (uids == null) {
            loadUids();
        }

        if (editor == null) {
            editor = prefs.edit();
        }

        for (String uid : newUids) {
            if (!uids.contains(uid)) {
                uids.add(uid);
            }
        }

        // Joins the uids with commas and then drops the trailing comma below, e.g. a and b become
        // "a,b".
        String uidsString = "";
        for (String uid : uids) {
            uidsString += uid + ",";
        }

        if (uidsString.length() > 0) {
            uidsString = uidsString.substring(0, uidsString.length()-1);
        }

        long ts = Calendar.getInstance().getTimeInMillis();
        // Every call refreshes the timestamp, so the stored list lasts until the day after the
        // latest send.
        editor.putLong("last_sent_ts", ts);
        editor.putString("uids", uidsString);
        editor.apply();
    }
}
