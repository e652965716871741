package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: keeps the fields it adds to each hit (tracking id, screen
 * name, user id, currency, by their Measurement Protocol names) and writes each hit to the log, tag
 * "GoogleAnalytics", as the payload it would send, e.g. "tid=UA-1&cd=Home&t=screenview".
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new LinkedHashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        set("&tid", trackingId);
    }

    /** A null value takes the field off. */
    public void set(String key, String value) {
        if (value == null) fields.remove(key);
        else fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** No advertising id is had here: hits carry none either way. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(fields);
        hit.putAll(params);
        StringBuilder payload = new StringBuilder();
        for (Map.Entry<String, String> field : hit.entrySet()) {
            if (payload.length() > 0) payload.append('&');
            payload.append(field.getKey().substring(1)).append('=').append(Uri.encode(field.getValue()));
        }
        if (!analytics.dryRun) Log.i("GoogleAnalytics", payload.toString());
    }
}
