/*
 * Reports the outcome of a coin pack purchase to the player. Success credits the pack's coins and
 * redraws, failure shows a toast, and cancel only logs.
 */
package com.fenvono.footballclubs.purchases;

import android.util.Log;

import com.fenvono.footballclubs.GameActivity;
import com.fenvono.footballclubs.R;
import com.fenvono.footballclubs.config.Config;

/**
 * Results of a coin pack purchase: a bought pack credits its coins, anything else credits none.
 */
public class Purchases {
    private final GameActivity activity;

    public Purchases(GameActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(String sku, String from) {
        // Pack size is the config value keyed by the SKU; in the tests buy_c2 credits 250 (200 to
        // 450).
        int coins = Config.getConfig().getInt(sku);
        Log.i("Purchases", "bought " + sku + " " + from);
        activity.setMoney(coins);
        activity.makeToast("+" + coins + " " + activity.getResources().getString(R.string.coinsSmall));
        activity.onRefreshScreen();
    }

    public void onError(String what, String from) {
        Log.w("Purchases", "purchase failed: " + what + " " + from);
        activity.makeToast("Purchase failed, no coins were taken.");
    }

    /**
     * No toast here, unlike onError.
     */
    public void onUserCancel(String sku, String from) {
        Log.i("Purchases", "cancelled " + sku + " " + from);
    }
}
