/*
 * Checks the splash hand-off, the menu screen, its ad, settings and stored coins. Splash tests set
 * the package-private _splashTime before setup, then wait in real time while idling the looper.
 * Tests that change the static Config undo it in finally blocks, because that state outlives a
 * single test.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvono.footballclubs.config.Config;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class MenuTest extends GameTestBase {

    /**
     * The splash time must be set on the controller's activity before setup runs the lifecycle.
     */
    private static Intent splashHandsOver(Intent launch, int splashTime) throws InterruptedException {
        ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class, launch);
        c.get()._splashTime = splashTime;
        return handOver(c.setup());
    }

    // Waits in real time until the splash has started its next activity and is finishing.
    private static Intent handOver(ActivityController<LoadActivity> c) throws InterruptedException {
        // Polls every 50 ms for up to 300 rounds, about 15 s, idling the looper each time so tasks
        // posted from other threads run. The first started intent is kept while the loop waits for
        // the splash to finish.
        Intent next = null;
        for (int i = 0; i < 300 && (next == null || !c.get().isFinishing()); i++) {
            Thread.sleep(50);
            later(0);
            if (next == null) next = nextStarted();
        }
        assertTrue(c.get().isFinishing());
        return next;
    }

    @Test
    public void splashStartsTheMenuAfterThreeSeconds() throws Exception {
        Instant start = Instant.now();
        Intent next = splashHandsOver(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), 3000);
        // Wall-clock time is measured, so a 3000 ms splash must take at least three real seconds.
        assertTrue(Duration.between(start, Instant.now()).toMillis() >= 3000);
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashLeftOrTurnedOpensOneMenuOnly() throws Exception {
        // One splash is left with back and one is recreated as on rotation. A second later nothing
        // has been started, and only the recreated one later hands over to the menu.
        ActivityController<LoadActivity> left = Robolectric.buildActivity(LoadActivity.class);
        left.get()._splashTime = 200;
        left.setup().get().onBackPressed();
        ActivityController<LoadActivity> turned = Robolectric.buildActivity(LoadActivity.class);
        turned.get()._splashTime = 200;
        turned.setup().recreate();
        Thread.sleep(1000);
        later(0);
        assertNull(nextStarted());
        assertEquals(Menu.class.getName(), handOver(turned).getComponent().getClassName());
    }

    @Test
    public void notificationBonusReachesTheMenuAndOpensTheCoinsDialog() throws Exception {
        // Bonus extras from a notification launch must be carried by the splash into the menu
        // intent.
        Intent launch = new Intent(app(), LoadActivity.class).putExtra("ShowDailyBonus", true).putExtra("PID", 7).putExtra("SALT", "s4lt");
        Intent next = splashHandsOver(launch, 100);
        Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
        // The menu's bonus request must carry the launch's pid and salt as params.
        assertTrue(logged("HTTPHelper", "request notification_bonus local://game-server/notification_bonus params=type=6&pid=7&salt=s4lt"));
        // The coins dialog must not be open at 500 ms but must be by 1100 ms.
        later(500);
        assertEquals(0, ((LinearLayout) menu.findViewById(R.id.dialog)).getChildCount());
        later(600);
        assertTrue(((LinearLayout) menu.findViewById(R.id.dialog)).getChildAt(0) instanceof MoneyDialog);
    }

    @Test
    public void menuShowsCoinsLevelAndLeagues() {
        // With LEVEL1 at 3 and LEVEL2 at 1, the level field reads 4 and league 1's button is
        // disabled while league 2's is not. The menu ad stays hidden unless configured.
        prefs().edit().putInt("LEVEL1", 3).putInt("LEVEL2", 1).apply();
        Menu menu = menu();
        assertEquals("200", coins(menu));
        assertEquals("4", menu.<android.widget.TextView>findViewById(R.id.level).getText().toString());
        assertFalse(menu.findViewById(R.id.start_1).isEnabled());
        assertTrue(menu.findViewById(R.id.start_2).isEnabled());
        assertEquals(View.GONE, menu.findViewById(R.id.menuAd).getVisibility());
    }

    @Test
    public void levelCountsCloseTheirCursors() {
        // A replacement CloseGuard reporter collects the allocation site of each resource
        // finalized unclosed. Repeated GC and finalization force those reports out, and the old
        // reporter is put back in finally.
        List<Throwable> leaks = new ArrayList<>();
        CloseGuard.Reporter reporter = CloseGuard.getReporter();
        CloseGuard.setReporter((message, allocationSite) -> leaks.add(allocationSite));
        try {
            menu();
            for (int i = 0; i < 5; i++) {
                System.gc();
                System.runFinalization();
            }
        } finally {
            CloseGuard.setReporter(reporter);
        }
        for (Throwable leak : leaks) {
            // Fails only for a leaked Cursor whose allocation stack passes through getLevelCount.
            assertFalse(leak.getMessage().contains("Cursor") && Log.getStackTraceString(leak).contains("getLevelCount"));
        }
    }

    @Test
    public void closedMenuLeavesNoPulseRunning() {
        // A destroyed menu may leave no task scheduled after a minute of looper time.
        Robolectric.buildActivity(Menu.class).setup().pause().stop().destroy();
        later(60000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void menuAdShowsItsImageAndOpensTheStore() throws Exception {
        File png = new File(app().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG in the cache dir serves as the ad image, given to the config as a file
            // URI.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Config.load(app());
        Config.getConfig().putString("MENU_AD", "true").putString("MENU_AD_URL", "com.example.game").putString("MENU_AD_IMAGE", png.toURI().toString());
        try {
            Menu menu = menu();
            // The drawable shows up only after real time passes, so the test polls with real
            // sleeps, up to 300 rounds of 20 ms.
            for (int i = 0; i < 300 && ((android.widget.ImageView) menu.findViewById(R.id.menuAd)).getDrawable() == null; i++) {
                Thread.sleep(20);
                later(10);
            }
            assertNotNull(((android.widget.ImageView) menu.findViewById(R.id.menuAd)).getDrawable());
            assertEquals(View.VISIBLE, menu.findViewById(R.id.menuAd).getVisibility());
            menu.findViewById(R.id.menuAd).performClick();
            // A bare package name becomes a market details link with a URL-encoded referrer naming
            // the app package and menu_icon. A full https URL is opened as given.
            assertEquals("market://details?id=com.example.game&referrer=utm_source%3Dcom.fenvono.footballclubs%26utm_medium%3Dmenu_icon",
                    nextStarted().getDataString());
            Config.getConfig().putString("MENU_AD_URL", "https://example.com/game");
            menu.findViewById(R.id.menuAd).performClick();
            assertEquals("https://example.com/game", nextStarted().getDataString());
        } finally {
            // Config is static, so the ad keys are reset for later tests.
            Config.getConfig().putString("MENU_AD", "false").putString("MENU_AD_URL", "").putString("MENU_AD_IMAGE", "");
        }
    }

    @Test
    public void leagueButtonStartsItsLevel() {
        Menu menu = menu();
        menu.findViewById(R.id.start_4).performClick();
        Intent started = nextStarted();
        assertEquals(LevelActivity.class.getName(), started.getComponent().getClassName());
        // Each league button starts LevelActivity with its league number as the TYPE extra.
        assertEquals(4, started.getIntExtra("TYPE", 0));
    }

    @Test
    public void coinsAreStoredObscuredAndKept() {
        Menu menu = menu();
        menu.setMoney(15);
        // Reads the raw stored MONEY value without the obscuring wrapper.
        String raw = String.valueOf(PreferenceManager.getDefaultSharedPreferences(app()).getAll().get("MONEY"));
        assertFalse(raw.contains("182"));
        // setMoney adds, so 200 + 15 = 215, and the balance survives a new menu. A CoinsBonus of
        // 40 is added once on the next start (255), not again, and the new balance is sent as the
        // money param.
        assertEquals("215", coins(menu()));
        prefs().edit().putInt("CoinsBonus", 40).commit();
        assertEquals("255", coins(menu()));
        assertEquals("255", coins(menu()));
        assertTrue(logged("HTTPHelper", "params=money=255"));
    }

    @Test
    public void bannerHidesWhileADialogIsOpenAndBackClosesIt() {
        Menu menu = menu();
        View banner = menu.findViewById(R.id.adView);
        // Opening the coins dialog hides the banner. Back closes the dialog and shows the banner
        // without leaving; only the next full back press finishes.
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(menu, R.id.money);
        assertEquals(View.GONE, banner.getVisibility());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        later(1000);
        assertEquals(View.GONE, menu.findViewById(R.id.dialog).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(menu.isFinishing());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsAreSavedAndResetClearsTheGame() {
        prefs().edit().putInt("LEVEL1", 3).putInt("MONEY", 500).putBoolean("FacebookBonus", true).apply();
        Menu menu = menu();
        tap(menu, R.id.settings);
        menu.findViewById(R.id.vibration).performClick();
        menu.findViewById(R.id.sound).performClick();
        menu.findViewById(R.id.push).performClick();
        // One tap each switches all three toggles off, so each starts on.
        assertFalse(menu.isVibroActive() || menu.isSoundActive() || menu.isPushActive());

        // Reset, once confirmed, restores 200 coins and level 0, reopens league 1, clears the
        // share bonus flag and closes the dialog.
        menu.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(1000);
        assertEquals("200", coins(menu));
        assertEquals("0", menu.<android.widget.TextView>findViewById(R.id.level).getText().toString());
        assertTrue(menu.findViewById(R.id.start_1).isEnabled());
        assertFalse(prefs().getBoolean("FacebookBonus", true));
        assertEquals(View.GONE, menu.findViewById(R.id.dialog).getVisibility());

        // The switched-off sound and vibration survive reset: a full board plays no letter sound
        // and starts no vibration.
        LevelActivity level = level(1);
        String answer = answer(level, 1);
        type(level, new StringBuilder(answer).reverse().toString());
        assertFalse(sounds(level).wasResourcePlayed(R.raw.login_letter));
        assertNull(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void emojiRowSkipsNamesWithoutAResource() {
        // Names with no matching drawable are skipped, so the row has no children.
        assertEquals(0, new EmojiLayout(app(), "ball,goal").createLayout(300).getChildCount());
    }
}
