/*
 * Plays levels through LevelActivity and checks the board rules: pool size, filling and clearing
 * slots, rewards and hint costs, saved boards, league end and the Emoji record parser. It also
 * checks that closed screens leave no work scheduled. Balances start at 200 coins, and expected
 * values are that plus or minus each case's amount.
 */
package com.fenvono.footballclubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Locale;

public class LevelTest extends GameTestBase {

    /**
     * Returns the club's color number and league. The league is used to check that the next or
     * replacement club stays in league 1.
     */
    private static int[] club(GameActivity a, int id) {
        Cursor c = a.getDB().rawQuery("select color, liga from clubs where _id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        int[] club = {c.getInt(0), c.getInt(1)};
        c.close();
        return club;
    }

    private static String pool(LevelActivity a) {
        StringBuilder sb = new StringBuilder();
        for (int id = 50; a.findViewById(id) != null; id++) {
            Button b = a.findViewById(id);
            if (b.isEnabled()) sb.append(b.getText());
        }
        return sb.toString();
    }

    /**
     * True only when the shared dialog container is on screen and its first child is of the given
     * type.
     */
    private static boolean dialogShows(LevelActivity a, Class<?> type) {
        LinearLayout dialog = a.findViewById(R.id.dialog);
        return dialog.isShown() && type.isInstance(dialog.getChildAt(0));
    }

    @Test
    public void playALevel() {
        LevelActivity a = level(1);
        int id = a.getNowID(1);
        ImageView logo = a.findViewById(R.id.carlogo);
        assertNotNull(logo.getDrawable());
        // The logo background must be the color resource logoBg followed by the club's color
        // number.
        int color = a.getResources().getIdentifier("logoBg" + club(a, id)[0], "color", a.getPackageName());
        assertEquals(a.getColor(color), ((ColorDrawable) logo.getBackground()).getColor());

        String answer = answer(a, 1);
        String pool = pool(a);
        assertEquals(14, pool.length());
        // Removing each answer letter once proves the 14-letter pool holds the whole answer,
        // duplicates included.
        for (char c : answer.toCharArray()) pool = pool.replaceFirst(String.valueOf(c), "");
        assertEquals(14 - answer.length(), pool.length());

        Button first = poolButton(a, answer.substring(0, 1));
        first.performClick();
        assertEquals(answer.substring(0, 1), slots(a, 1));
        assertFalse(first.isEnabled());
        assertTrue(sounds(a).wasResourcePlayed(R.raw.login_letter));
        // Tapping a filled slot returns its letter to the same pool button and enables it again.
        a.findViewById(10).performClick();
        assertEquals("", slots(a, 1));
        assertEquals(answer.substring(0, 1), first.getText().toString());
        assertTrue(first.isEnabled());

        type(a, answer);
        // Solving pays 10 coins (200 to 210) and raises the league level to 1. The next club comes
        // from the same league with an empty board.
        assertEquals("210", coins(a));
        assertEquals(1, a.getLevel(1));
        tap(a, R.id.nextBut);
        assertNotEquals(id, a.getNowID(1));
        assertEquals(1, club(a, a.getNowID(1))[1]);
        assertEquals("", slots(a, answer(a, 1).length()));
        assertEquals("2", ((TextView) a.findViewById(R.id.level)).getText().toString());
    }

    @Test
    public void wrongAnswersFlashThenAskFriends() {
        LevelActivity a = level(1);
        // Reversing the answer gives a full board that is wrong. The last letter placed is the one
        // that triggers the check.
        String wrong = new StringBuilder(answer(a, 1)).reverse().toString();
        type(a, wrong.substring(1));
        poolButton(a, wrong.substring(0, 1)).performClick();
        later(150);
        // The wrong board turns red within 150 ms and is white again about a second later, costing
        // nothing.
        assertEquals(Color.RED, ((Button) a.findViewById(10)).getCurrentTextColor());
        later(1000);
        assertEquals(Color.WHITE, ((Button) a.findViewById(10)).getCurrentTextColor());
        assertEquals("200", coins(a));
        assertFalse(dialogShows(a, SnApiDialog.class));

        // Clearing the first slot and refilling it makes a second wrong full board, which opens
        // the ask-friends dialog.
        a.findViewById(10).performClick();
        type(a, wrong.substring(1, 2));
        assertTrue(dialogShows(a, SnApiDialog.class));
        assertEquals("200", coins(a));
    }

    @Test
    public void halfFilledBoardIsRestoredAndALanguageChangeWipesIt() {
        LevelActivity a = level(2);
        String answer = answer(a, 2);
        type(a, answer.substring(0, 2));
        String pool = pool(a);

        // A fresh activity for the same league restores both the placed letters and the remaining
        // pool.
        LevelActivity b = level(2);
        assertEquals(answer.substring(0, 2), slots(b, 2));
        assertEquals(pool, pool(b));
        b.findViewById(11).performClick();
        assertEquals(answer.substring(1, 2), poolButton(b, answer.substring(1, 2)).getText().toString());

        // Under the ru default locale the saved board is dropped and the pool becomes 14 Cyrillic
        // capitals. The finally block puts Locale.US back for later tests.
        Locale.setDefault(new Locale("ru"));
        try {
            LevelActivity c = level(2);
            assertEquals("", slots(c, 2));
            assertTrue(pool(c).matches("[А-ЯЁ]{14}"));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void solvingTheLastClubEndsTheLeague() {
        // League 5 here ends after three solved clubs: the activity finishes and the menu disables
        // that league's button.
        LevelActivity a = level(5);
        for (int i = 0; i < 3; i++) {
            type(a, answer(a, 5));
            tap(a, R.id.nextBut);
        }
        assertTrue(a.isFinishing());
        assertFalse(menu().findViewById(R.id.start_5).isEnabled());
    }

    @Test
    public void hintOneOpensALetterThatStays() {
        LevelActivity a = level(3);
        String answer = answer(a, 3);
        tap(a, R.id.hint1);
        confirm(a.getString(R.string.hint_one));
        // Hint one costs 60 coins (200 to 140) and fills exactly one slot with its correct letter,
        // shown green.
        assertEquals("140", coins(a));
        String filled = slots(a, answer.length());
        assertEquals(1, filled.length());
        int slot = 0;
        while (((Button) a.findViewById(10 + slot)).getText().length() == 0) slot++;
        assertEquals(answer.charAt(slot), filled.charAt(0));
        assertEquals(Color.GREEN, ((Button) a.findViewById(10 + slot)).getCurrentTextColor());

        // After reopening, the hinted slot keeps its letter and color and has no click listener,
        // so it cannot be cleared.
        LevelActivity b = level(3);
        Button hinted = b.findViewById(10 + slot);
        assertEquals(filled, hinted.getText().toString());
        assertEquals(Color.GREEN, hinted.getCurrentTextColor());
        assertFalse(hinted.hasOnClickListeners());

        // setMoney adds, so -90 leaves 50, below hint one's cost of 60. The no-money alert then
        // leads to the coins dialog and nothing is charged.
        b.setMoney(-90);
        tap(b, R.id.hint1);
        confirm(b.getString(R.string.no_money));
        assertTrue(dialogShows(b, MoneyDialog.class));
        assertEquals("50", coins(b));
    }

    @Test
    public void hintTwoRemovesTheOtherLettersOncePerLevel() {
        LevelActivity a = level(4);
        String answer = answer(a, 4);
        tap(a, R.id.hint2);
        confirm(a.getString(R.string.hint_two));
        // Hint two costs 90 (200 to 110) and leaves only the answer's letters in the pool. A
        // second use shows hint_used and charges nothing.
        assertEquals("110", coins(a));
        assertEquals(answer.length(), pool(a).length());
        tap(a, R.id.hint2);
        confirm(a.getString(R.string.hint_used));
        assertEquals("110", coins(a));
    }

    @Test
    public void closedLevelLeavesNoPulseRunning() {
        // After pause, stop and destroy plus a minute of looper time, nothing may stay queued;
        // Duration.ZERO means the looper has no task scheduled.
        Robolectric.buildActivity(LevelActivity.class, new Intent(app(), LevelActivity.class).putExtra("TYPE", 1)).setup().pause().stop().destroy();
        later(60000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void backClosesTheDialogThenLeaves() {
        LevelActivity a = level(6);
        tap(a, R.id.snapiask);
        assertTrue(dialogShows(a, SnApiDialog.class));
        // The first back press only closes the dialog; a full back press after that finishes the
        // activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        later(1000);
        assertEquals(View.GONE, a.findViewById(R.id.dialog).getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void interstitialIsLoadedEveryNthLevelAndShownOnNext() {
        // League 2 at level 0 loads no interstitial, but league 1 seeded at level 2 does. The ad
        // is then shown when Next is tapped after solving.
        level(2);
        later(5000);
        assertFalse(logged("InterstitialAd", "loaded"));
        prefs().edit().putInt("LEVEL1", 2).commit();
        LevelActivity a = level(1);
        later(5000);
        assertTrue(logged("InterstitialAd", "loaded"));
        type(a, answer(a, 1));
        tap(a, R.id.nextBut);
        assertTrue(logged("InterstitialAd", "shown"));
    }

    @Test
    public void clubRecordsAndSavedBoards() {
        Emoji club = new Emoji("9|BORUSSIA_DORTMUND|1|БОРУССИЯ_ДОРТМУНД");
        // Emoji parses id|answer|color|answer_ru. getLetters(true) picks the Russian answer, and
        // both variants drop '_' and spaces.
        assertEquals("BORUSSIADORTMUND", String.join("", club.getLetters(false)));
        assertEquals("БОРУССИЯДОРТМУНД", String.join("", club.getLetters(true)));
        assertEquals(9, club.getBrandID());
        assertEquals("ACMILAN", String.join("", new Emoji("12|AC MILAN|4|МИЛАН").getLetters(false)));
        // A record with only three fields is flagged as an error, with null letters and id 0.
        Emoji broken = new Emoji("1|ARSENAL|1");
        assertTrue(broken.getError());
        assertNull(broken.getLetters(false));
        assertEquals(0, broken.getBrandID());

        // setStringToHalf puts '_' in the middle of the six-letter name but leaves the five-letter
        // one unchanged.
        assertEquals("ABC_DEF", Emoji.setStringToHalf("ABCDEF"));
        assertEquals("ABCDE", Emoji.setStringToHalf("ABCDE"));
        Emoji.saveArray(prefs(), "board", new String[]{"A", " ", "B"});
        assertArrayEquals(new String[]{"A", " ", "B"}, Emoji.getSavedArray(prefs(), "board"));
        // An empty array reads back as one empty string, not as an empty array.
        Emoji.saveArray(prefs(), "board", new String[0]);
        assertArrayEquals(new String[]{""}, Emoji.getSavedArray(prefs(), "board"));
    }

    @Test
    public void longNamesGetALargerPoolAndTwoRows() {
        // Club 3 of league 1 has a long name. The pool grows to 18 letters, the slots split over
        // two rows, and the ids stop at 25, giving 16 slots.
        prefs().edit().putInt("NOW_ID1", 3).commit();
        LevelActivity a = level(1);
        assertEquals(18, pool(a).length());
        assertEquals(2, ((LinearLayout) ((FrameLayout) a.findViewById(R.id.answer)).getChildAt(0)).getChildCount());
        assertNotNull(a.findViewById(10 + 15));
        assertNull(a.findViewById(10 + 16));
    }

    @Test
    public void aClubMissingFromTheDataIsReplacedAndNoLeagueCloses() {
        // Id 99 is not in the data, so another league 1 club is played instead. Without a TYPE
        // extra the activity finishes during create.
        prefs().edit().putInt("NOW_ID1", 99).commit();
        LevelActivity a = level(1);
        assertEquals(1, club(a, a.getNowID(1))[1]);
        assertNotNull(a.findViewById(10));
        assertTrue(Robolectric.buildActivity(LevelActivity.class, new Intent(app(), LevelActivity.class)).create().get().isFinishing());
    }
}
