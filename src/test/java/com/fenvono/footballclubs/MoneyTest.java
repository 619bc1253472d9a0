/*
 * Exercises the coins dialog: the daily bonus, the share bonuses, the connection check, store coin
 * packs and packs bought inside an ad. Paid store purchases are switched on through IabHelper only
 * inside try/finally. Config changes are undone the same way, since both are static state.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.fenvono.api.billing.IabHelper;
import com.fenvono.footballclubs.config.Config;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class MoneyTest extends GameTestBase {

    /**
     * Opens the menu and taps the coins field, which opens the coins dialog.
     */
    private static Menu coinsDialog() {
        Menu menu = menu();
        tap(menu, R.id.money);
        return menu;
    }

    private static void reopen(Menu menu) {
        tap(menu, R.id.close);
        tap(menu, R.id.money);
    }

    private static String timer(Menu menu) { return ((TextView) menu.findViewById(R.id.timer)).getText().toString(); }

    @Test
    public void dailyBonusPaysOnceADay() {
        Menu menu = coinsDialog();
        tap(menu, R.id.daily_bonus);
        // The daily bonus is random from 60 to 90 coins and is announced as a '+N coins' toast.
        int bonus = Integer.parseInt(coins(menu)) - 200;
        assertTrue(bonus >= 60 && bonus <= 90);
        assertEquals("+" + bonus + " coins", ShadowToast.getTextOfLatestToast());
        // The countdown starts at 24 hours; the second idled by tap shows as 23:59:5x.
        assertTrue(timer(menu).matches("23:59:5\\d"));
        assertFalse(menu.findViewById(R.id.daily_bonus).isEnabled());

        reopen(menu);
        assertTrue(timer(menu).matches("23:59:5\\d"));
        assertFalse(menu.findViewById(R.id.daily_bonus).isEnabled());

        // Zeroing DailyBonusTimer in prefs allows no second claim. Coins stay at 200 plus the
        // first bonus, and the countdown keeps running from the first claim, a few seconds lower.
        menu.getSharedPrefs().edit().putLong("DailyBonusTimer", 0).commit();
        reopen(menu);
        tap(menu, R.id.daily_bonus);
        assertTrue(timer(menu).matches("23:59:[45]\\d"));
        assertEquals(200 + bonus, Integer.parseInt(coins(menu)));

        // After 24 hours of looper time the countdown reads zero and the button is enabled again.
        later(Duration.ofHours(24).toMillis());
        assertEquals("00:00:00", timer(menu));
        assertTrue(menu.findViewById(R.id.daily_bonus).isEnabled());
    }

    @Test
    public void withoutAConnectionTheAlertClosesTheDialog() {
        Menu menu = menu();
        // With no active network the coins dialog gives way to an alert, and its OK leaves no
        // dialog open.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(menu, R.id.money);
        confirm(menu.getString(R.string.internet_connection));
        assertEquals(View.GONE, menu.findViewById(R.id.dialog).getVisibility());
    }

    @Test
    public void shareBonusesArePaidOnce() {
        Menu menu = coinsDialog();
        // Each share pays 50 once, and the first also fires a SEND intent. Afterwards both bonus
        // labels are hidden and both buttons disabled through two reopenings, and a direct click
        // pays nothing.
        tap(menu, R.id.facebook);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        assertEquals("250", coins(menu));
        assertEquals("+50 coins", ShadowToast.getTextOfLatestToast());
        tap(menu, R.id.twitter);
        assertEquals("300", coins(menu));
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(View.GONE, menu.findViewById(R.id.fbBonus).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.twBonus).getVisibility());
            assertFalse(menu.findViewById(R.id.facebook).isEnabled() || menu.findViewById(R.id.twitter).isEnabled());
            reopen(menu);
        }
        menu.findViewById(R.id.facebook).performClick();
        later(1000);
        assertEquals("300", coins(menu));
    }

    @Test
    public void aShareBonusOfZeroIsNotOffered() {
        Config.load(app());
        // A share bonus of 0 in Config hides and disables only that share; the other stays
        // offered.
        Config.getConfig().putString("FbMoneyBonus", "0");
        try {
            Menu menu = coinsDialog();
            assertEquals(View.GONE, menu.findViewById(R.id.fbBonus).getVisibility());
            assertFalse(menu.findViewById(R.id.facebook).isEnabled());
            assertEquals(View.VISIBLE, menu.findViewById(R.id.twBonus).getVisibility());
            assertTrue(menu.findViewById(R.id.twitter).isEnabled());
        } finally {
            Config.getConfig().putString("FbMoneyBonus", "50");
        }
    }

    @Test
    public void coinPacksAreCreditedOnlyWhenPaid() {
        Menu menu = coinsDialog();
        // Unpaid, a pack credits nothing and shows the failure toast.
        tap(menu, R.id.buy_c1);
        assertEquals("200", coins(menu));
        assertEquals("Purchase failed, no coins were taken.", ShadowToast.getTextOfLatestToast());
        IabHelper.setTestPurchasesPaid(true);
        try {
            int expected = 200;
            // Six taps over five packs: i % 5 maps the sixth back to buy_c1, so a pack can be
            // bought again, each time adding its config value.
            int[] packs = {R.id.buy_c1, R.id.buy_c2, R.id.buy_c3, R.id.buy_c4, R.id.buy_c5, R.id.buy_c1};
            for (int i = 0; i < packs.length; i++) {
                tap(menu, packs[i]);
                expected += Config.getConfig().getInt(Config.Purchases[i % 5]);
                assertEquals(String.valueOf(expected), coins(menu));
            }
        } finally {
            IabHelper.setTestPurchasesPaid(false);
        }
    }

    /**
     * Stub result; finished[0] records whether finishPurchase was called.
     */
    private static InAppPurchaseResult result(final String sku, final int code, final boolean[] finished) {
        return new InAppPurchaseResult() {
            public String getProductId() { return sku; }
            public int getResultCode() { return code; }
            public void finishPurchase() { finished[0] = true; }
        };
    }

    @Test
    public void aPackBoughtInAnAdIsCredited() {
        LevelActivity level = level(1);
        // The purchase listener held by the level's interstitial is reached through reflection and
        // called directly.
        PlayStorePurchaseListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(level, "interstitial"), "purchaseListener");
        boolean[] finished = {false};
        listener.onInAppPurchaseFinished(result("buy_c2", Activity.RESULT_OK, finished));
        later(100);
        assertTrue(finished[0]);
        // buy_c2 adds 250 here (200 to 450) and the purchase is finished. A cancelled result and
        // an unknown SKU both leave 450.
        assertEquals("450", coins(level));
        listener.onInAppPurchaseFinished(result("buy_c2", Activity.RESULT_CANCELED, finished));
        listener.onInAppPurchaseFinished(result("not_a_pack", Activity.RESULT_OK, finished));
        assertEquals("450", coins(level));
        assertEquals(450, level.getMoney());
    }
}
