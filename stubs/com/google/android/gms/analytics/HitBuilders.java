/*
 * Stand-in for Google Analytics' hit builders: an event is a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> _hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            _hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_hit);
        }
    }
}
