// Stand-in for the maker's library com.fenvono.api: design sizes (for a 320 dp wide screen)
// scaled to this screen.
package com.fenvono.api.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class S {
    private final DisplayMetrics metrics;

    public S(Context context) { metrics = context.getResources().getDisplayMetrics(); }

    public int getScreenHeight() { return (int) (metrics.heightPixels / metrics.density); }

    public int dScale(int size) { return Math.round(size * metrics.widthPixels / metrics.density / 320f); }
}
