// Stand-in for Google Analytics (not served by the registries here): an event's fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> event = new HashMap<>();

        public EventBuilder setCategory(String category) { event.put("category", category); return this; }

        public EventBuilder setAction(String action) { event.put("action", action); return this; }

        public EventBuilder setLabel(String label) { event.put("label", label); return this; }

        public Map<String, String> build() { return event; }
    }
}
