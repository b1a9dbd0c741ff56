// Stand-in for Google Analytics' HitBuilders (renamed analytics.d; d_2 = ScreenViewBuilder, a_2 = EventBuilder, build renamed a()).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private d() {
    }

    /** ScreenViewBuilder */
    public static class d_2 {
        /** build */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** EventBuilder: a/b/c(String) = setCategory/setAction/setLabel, a(long) = setValue, a() = build. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public a_2 c(String label) {
            hit.put("&el", label);
            return this;
        }

        public a_2 a(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
