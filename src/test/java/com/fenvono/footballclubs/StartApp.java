/*
 * Drives the splash in real time by idling the main looper, then builds whatever activity it
 * started, cast to Menu, from the captured intent. The state that gets printed is therefore the
 * one reached through the app's own hand-over.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app for a person (not part of the suite): mvn -q test -Dtest=StartApp
 * Launches the launcher activity as Android would, lets the splash hand over to Menu, prints what
 * the menu shows and saves target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest, as a home screen would resolve it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();
        System.out.println("splash: " + splash.getClass().getSimpleName());
        Intent next = null;
        // At most 150 rounds of 100 ms, about 15 s of wall time. Each round idles the main looper
        // to run posted work and keeps the first started intent, until the splash is also
        // finishing.
        for (int i = 0; i < 150 && (next == null || !splash.isFinishing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the splash did not hand over", next != null && splash.isFinishing());
        // asSubclass throws ClassCastException if the splash handed over to an activity that is
        // not a Menu.
        Menu menu = (Menu) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Menu.class), next).setup().get();
        // Runs work the menu posted during setup, so posted updates reach the views before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder sb = new StringBuilder("=== " + next.getComponent().getShortClassName() + " ===\n");
        sb.append("coins: ").append(((TextView) menu.findViewById(R.id.money)).getText()).append('\n');
        sb.append("level: ").append(((TextView) menu.findViewById(R.id.level)).getText()).append('\n');
        for (int id : new int[]{R.id.start_1, R.id.start_2, R.id.start_3, R.id.start_4, R.id.start_5, R.id.start_6}) {
            Button b = menu.findViewById(id);
            sb.append(b.getText()).append(b.isEnabled() ? " (enabled)" : " (disabled)").append('\n');
        }
        View decor = menu.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(sb.append("screenshot: target/menu.png"));
    }
}
