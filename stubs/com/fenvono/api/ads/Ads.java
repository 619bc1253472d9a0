// Stand-in for the maker's library com.fenvono.api. Ads are not rebuilt: this shows nothing.
package com.fenvono.api.ads;

import android.app.Activity;

public class Ads {
    public Ads(Activity activity) {}

    public void show() {}
}
