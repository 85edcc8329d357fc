/*
 * Stand-in for the Google Analytics v4 hit builders (see GoogleAnalytics): each builds the map of
 * hit parameters that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> params = new HashMap<>();

        HitBuilder(String type) {
            // The library's builders keep hit parameters under names with a leading "&" (such as
            // "&t" for the hit type); the keys of this stub, here and below, have none.
            params.put("t", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("utv", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("utl", label);
        }

        public TimingBuilder setValue(long value) {
            return set("utt", Long.toString(value));
        }
    }
}
