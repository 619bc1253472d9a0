/*
 * Tests the ask-friends share panel of a LevelActivity: each test opens a level screen, taps a
 * network button, then checks the ACTION_SEND intent that was started, the coin balance, the
 * latest toast and which bonus badges stay shown. Balances here start at 200 and grow by the
 * network's bonus, 30 for Facebook, Twitter and VK and 40 for Instagram. A bonus is paid once per
 * network and level argument, and the connectivity and package-manager shadows decide whether a
 * share fails.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fenvono.api.soc.SocType;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Native graphics make Robolectric bitmaps hold real pixels, so the decoded PNG width and the
 * getPixel check see what was drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends GameTestBase {

    /**
     * Opens the level screen for the given argument and taps snapiask, which brings up the network
     * bonus badges checked by the tests.
     */
    private static LevelActivity askFriends(int type) {
        LevelActivity a = level(type);
        tap(a, R.id.snapiask);
        return a;
    }

    private static String text(LevelActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static boolean shown(LevelActivity a, int id) { return a.findViewById(id).isShown(); }

    @Test
    public void eachNetworkPaysOncePerLeague() throws Exception {
        LevelActivity a = askFriends(1);
        assertTrue(shown(a, R.id.fbBonus) && shown(a, R.id.twBonus) && shown(a, R.id.inBonus));
        assertEquals(View.GONE, a.findViewById(R.id.vkSocLayout).getVisibility());
        assertEquals("+ 30", text(a, R.id.fbCoins));
        assertEquals("+ 40", text(a, R.id.inCoins));
        // Expected start of the hint text, e.g. a 7-letter answer gives "It has 7 letters, taken
        // from: ".
        String letters = "It has " + answer(a, 1).length() + " letters, taken from: ";

        tap(a, R.id.facebook);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(letters));
        // SocAPI saves the picture as a PNG in the cache dir and passes a file Uri, so its path
        // can be read straight from disk; the width matches the 256-pixel Facebook picture in
        // sharePictures.
        byte[] png = Files.readAllBytes(Paths.get(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(256, picture.getWidth());
        // 200 plus the Facebook bonus of 30; only that network's badge hides.
        assertEquals("230", coins(a));
        assertEquals("+30 coins", ShadowToast.getTextOfLatestToast());
        assertTrue(!shown(a, R.id.fbBonus) && shown(a, R.id.twBonus));
        // A second Facebook share from the same screen pays nothing: the balance stays 230 and the
        // toast reads Shared!.
        a.findViewById(R.id.facebook).performClick();
        later(1000);
        assertEquals("230", coins(a));
        assertEquals("Shared!", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.twitter);
        // Twitter carries the hint in the subject, which holds the share title, rather than at the
        // start of the text.
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_SUBJECT).contains(letters));
        assertEquals("260", coins(a));
        // A fresh screen for argument 1 no longer offers the Twitter bonus, while argument 2 below
        // pays Facebook again, 260 + 30 = 290.
        assertTrue(!shown(askFriends(1), R.id.twBonus));

        LevelActivity b = askFriends(2);
        tap(b, R.id.facebook);
        assertEquals("290", coins(b));
    }

    @Test
    public void instagramNeedsItsApp() {
        LevelActivity a = askFriends(3);
        tap(a, R.id.instagram);
        // Without the Instagram package the package lookup fails, so nothing is started and the
        // balance stays 200.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals("200", coins(a));
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package with the shadow package manager is enough for the lookup to
        // succeed on the next tap.
        shadowOf(app().getPackageManager()).installPackage(instagram);
        tap(a, R.id.instagram);
        Intent share = nextStarted();
        assertEquals("com.instagram.android", share.getPackage());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
        assertEquals("240", coins(a));
        assertTrue(!shown(a, R.id.inBonus));
    }

    @Test
    public void vkIsOfferedInRussianOnly() {
        // The default locale is process-wide, so the finally block puts it back for later tests.
        Locale.setDefault(new Locale("ru"));
        try {
            LevelActivity a = askFriends(4);
            assertTrue(shown(a, R.id.vkBonus));
            tap(a, R.id.vk);
            assertEquals("230", coins(a));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void withoutAConnectionTheFirstShareFails() {
        LevelActivity a = level(1);
        // The network is removed after the level opens but before the panel, so the first share
        // meets no connection, shows inet_error and pays nothing.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(a, R.id.snapiask);
        tap(a, R.id.facebook);
        assertEquals(a.getString(R.string.inet_error), ShadowToast.getTextOfLatestToast());
        assertEquals("200", coins(a));
    }

    @Test
    public void sharePictures() {
        LevelActivity a = level(5);
        Bitmap logo = a.getShareBitmap(SocType.FB);
        assertEquals(256, logo.getWidth());
        assertEquals(256, logo.getHeight());
        // Pixel (1,1) has the carlogo background colour, so the logo is drawn onto that
        // background.
        assertEquals(((ColorDrawable) a.findViewById(R.id.carlogo).getBackground()).getColor(), logo.getPixel(1, 1));
        Bitmap square = a.getShareBitmap(SocType.IN);
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(square.getWidth() <= 614 && square.getWidth() > 256);
    }
}
