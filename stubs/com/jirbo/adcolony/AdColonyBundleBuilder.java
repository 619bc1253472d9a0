// Stand-in for the AdColony mediation adapter (not served by the registries here): the extras
// of an ad request.
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {
    private static String zoneId;

    public static void setZoneId(String id) { zoneId = id; }

    public static Bundle build() {
        Bundle extras = new Bundle();
        extras.putString("zone_id", zoneId);
        return extras;
    }
}
