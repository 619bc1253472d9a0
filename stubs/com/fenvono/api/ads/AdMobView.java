// Stand-in for the maker's library com.fenvono.api. Ads are not rebuilt: the bottom banner is
// its frame, shown while the ADS setting is on.
package com.fenvono.api.ads;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

public class AdMobView {
    private final SharedPreferences prefs;
    private final FrameLayout frame;

    public AdMobView(SharedPreferences prefs, FrameLayout frame) {
        this.prefs = prefs;
        this.frame = frame;
        show();
    }

    public AdMobView setAdUnitId(String adUnitId) { return this; }

    public void show() { frame.setVisibility(prefs.getBoolean("ADS", true) ? View.VISIBLE : View.GONE); }

    public void hide() { frame.setVisibility(View.GONE); }

    public void pause() {}

    public void resume() {}
}
