// Stand-in for the maker's library com.fenvono.api: small view and text helpers.
package com.fenvono.api.util;

import android.view.View;

import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final Random random = new Random();

    public static void setAlpha(View view, float alpha) { view.setAlpha(alpha); }

    // The view's x and y relative to main, kept within width x height.
    public static int[] getCoords(View main, View view, int width, int height) {
        int[] m = new int[2], v = new int[2];
        main.getLocationInWindow(m);
        view.getLocationInWindow(v);
        return new int[]{Math.min(v[0] - m[0], width), Math.min(v[1] - m[1], height)};
    }

    public static String getWhere(String[] items) { return String.join(", ", items); }

    public static int randInt(int min, int max) { return min + random.nextInt(max - min + 1); }

    public static boolean isRus() { return "ru".equals(Locale.getDefault().getLanguage()); }
}
