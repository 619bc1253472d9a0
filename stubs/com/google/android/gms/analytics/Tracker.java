// Stand-in for Google Analytics (not served by the registries here): events are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> event) { Log.i("Tracker", String.valueOf(event)); }
}
