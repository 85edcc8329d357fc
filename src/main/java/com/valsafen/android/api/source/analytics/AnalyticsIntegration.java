/*
 * Lists the analytics integrations a source can name; each constant carries a lowercase string
 * that matches its JsonKey value.
 */
package com.valsafen.android.api.source.analytics;

import com.google.a.a.JsonKey;

@SuppressWarnings({"unused"})
public enum AnalyticsIntegration {

    @JsonKey(value = "youbora")
    YOUBORA("youbora"),
    @JsonKey(value = "moat")
    MOAT("moat"),
    @JsonKey(value = "conviva")
    CONVIVA("conviva");

    private final String analyticsIntegration;

    // Returns the string passed to the constructor, for example "moat" for MOAT.
    public String getAnalyticsIntegration() {
        return analyticsIntegration;
    }

    AnalyticsIntegration(String analyticsIntegration) {
        this.analyticsIntegration = analyticsIntegration;
    }

}
