// Stand-in for Google Analytics' Tracker: keeps the hits in memory, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** The hit, with the current screen name ("&cd"). */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (screenName != null) recorded.put("&cd", screenName);
        hits.add(recorded);
        Log.d("GAv4", "Hit recorded: " + recorded);
    }
}
