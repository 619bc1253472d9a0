// Stand-in for the AdColony SDK (not served by the registries here). Ads are not rebuilt.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {}

    public static void resume(Activity activity) {}

    public static void pause() {}
}
