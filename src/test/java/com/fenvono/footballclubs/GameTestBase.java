/*
 * Shared helpers for Robolectric tests that play the app through its views. Time moves only when
 * later advances the paused main looper, so tap, start, confirm and type each idle it afterwards
 * to let posted work and delays run. Board helpers find letter buttons by numeric id: answer slots
 * count up from 10, and letter pool buttons count up from 50.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvono.api.util.ObscuredSharedPreferences;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Drives the app as a player does: start activities, tap views, let the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static Context app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Runs every main-looper task due within ms of looper time; background threads are not waited
     * for.
     */
    static void later(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        later(1000);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the second of looper
        // time runs.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        later(1000);
        return a;
    }

    static Menu menu() { return start(Menu.class, new Intent(app(), Menu.class)); }

    static LevelActivity level(int type) { return start(LevelActivity.class, new Intent(app(), LevelActivity.class).putExtra("TYPE", type)); }

    /**
     * Wraps the default preferences the app reads, so tests seed and read values through the same
     * obscured encoding.
     */
    static ObscuredSharedPreferences prefs() {
        return new ObscuredSharedPreferences(app(), PreferenceManager.getDefaultSharedPreferences(app()));
    }

    static String coins(Activity a) { return ((TextView) a.findViewById(R.id.money)).getText().toString(); }

    // Checks the latest alert's message and presses its OK.
    static void confirm(String message) {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(1000);
    }

    static Intent nextStarted() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    // The answer's letters of the club now played in this league, from the clubs data.
    static String answer(GameActivity a, int type) {
        // Strips '_' and spaces, so a stored answer like AC MILAN gives ACMILAN, the seven letters
        // that get typed.
        Cursor c = a.getDB().rawQuery("select answer from clubs where _id = ?", new String[]{String.valueOf(a.getNowID(type))});
        c.moveToFirst();
        String answer = c.getString(0).replace("_", "").replace(" ", "");
        c.close();
        return answer;
    }

    static Button poolButton(Activity a, String letter) {
        // Pool ids run upward from 50 without gaps, and the first missing id ends the search. Only
        // enabled buttons match, so a letter already placed is not picked again; null means no
        // free button carries it.
        for (int id = 50; a.findViewById(id) != null; id++) {
            Button b = a.findViewById(id);
            if (b.isEnabled() && b.getText().toString().equals(letter)) return b;
        }
        return null;
    }

    static void type(Activity a, String letters) {
        for (char c : letters.toCharArray()) {
            poolButton(a, String.valueOf(c)).performClick();
            later(10);
        }
        later(1000);
    }

    static ShadowSoundPool sounds(GameActivity a) { return shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool")); }

    /**
     * Empty slots add nothing, so the result is the placed letters in slot order, not a
     * fixed-width string.
     */
    static String slots(Activity a, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(((Button) a.findViewById(10 + i)).getText());
        return sb.toString();
    }
}
