// Stand-in for the maker's library com.fenvono.api: the display's size in pixels.
package com.fenvono.api.screen;

import android.content.res.Resources;

public class Screen {
    private static final Screen instance = new Screen();

    public static Screen getInstance() { return instance; }

    public int getWIDTH() { return Resources.getSystem().getDisplayMetrics().widthPixels; }

    public int getHEIGHT() { return Resources.getSystem().getDisplayMetrics().heightPixels; }
}
