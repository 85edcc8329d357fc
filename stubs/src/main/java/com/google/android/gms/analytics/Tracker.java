/*
 * Stand-in for the Google Analytics v4 Tracker (see GoogleAnalytics): writes each hit it is given,
 * with the screen name set at the time, to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private boolean anonymizeIp;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setAnonymizeIp(boolean anonymize) {
        this.anonymizeIp = anonymize;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        if (anonymizeIp) {
            hit.put("aip", "1");
        }
        Log.d("Analytics", hit.toString());
    }

}
