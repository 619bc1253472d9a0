/*
 * The main menu. Six buttons open LevelActivity with a TYPE from 1 to 6, a header shows coins and
 * level, and one overlay frame hosts either the coins dialog or the settings dialog. onCreate
 * builds the views and the banner, handles a daily-bonus launch forwarded by LoadActivity and
 * starts a repeating hint animation. onResume calls onRefreshScreen, which re-reads progress and
 * config to enable the buttons and show or hide the menu ad. dialogClick and closeDialog share dg
 * and the animation flag, so taps and the back key are ignored while a dialog animates.
 */
package com.fenvono.footballclubs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvono.api.DIT;
import com.fenvono.api.DownloadImageTask;
import com.fenvono.api.ads.AdMobView;
import com.fenvono.api.ads.Ads;
import com.fenvono.api.view.TintableImageView;
import com.fenvono.footballclubs.config.Config;

public class Menu extends GameActivity {

    /**
     * Bottom banner; it is hidden while a dialog is open and shown again when the dialog closes.
     */
    private AdMobView AdBottom;

    /**
     * Index i holds the start button for TYPE i + 1.
     */
    private Button[] LevelButs;
    private Button Money;
    private TextView Level;

    private LinearLayout Dialog;
    /**
     * The dialog now in the overlay; it becomes null only when the close animation ends.
     */
    private GameDialog dg;
    private final Handler HANDLER = new Handler();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.menu);

        // The ad unit id comes from the loaded config key AdMob_Bottom.
        AdBottom = new AdMobView(getSharedPrefs(), (FrameLayout) findViewById(R.id.adView)).setAdUnitId(Config.getConfig().getString("AdMob_Bottom"));

        LevelButs = new Button[6];
        LevelButs[0] = (Button) findViewById(R.id.start_1);
        LevelButs[1] = (Button) findViewById(R.id.start_2);
        LevelButs[2] = (Button) findViewById(R.id.start_3);
        LevelButs[3] = (Button) findViewById(R.id.start_4);
        LevelButs[4] = (Button) findViewById(R.id.start_5);
        LevelButs[5] = (Button) findViewById(R.id.start_6);

        Dialog = (LinearLayout) findViewById(R.id.dialog);
        // The overlay starts hidden, and dialogClick uses its isShown state to choose between
        // opening and closing.
        Dialog.setVisibility(View.GONE);

        // Must run before onResume, because onRefreshScreen writes to the Money and Level views
        // this call looks up.
        createSpoiler();

	   final Intent intent = getIntent();
		Boolean DailyBonus = intent.getBooleanExtra("ShowDailyBonus", false);
		if(DailyBonus)
		{
			int PID = intent.getIntExtra("PID", 0);
			String SALT = intent.getStringExtra("SALT");
            // Reports the daily bonus with type=6 and the forwarded pid and salt. A SALT that was
            // never sent becomes the text null in the query.
            getHTTP().helperFunc(null, getHTTP().getL(2), "type=6&pid="+PID+"&salt="+SALT, getHTTP().getU(2));
			Handler h = new Handler();
			// After 1000 ms a tap on the coins button is performed in code.
			h.postDelayed(new Runnable() { public void run() { Money.performClick(); } }, 1000);
		}

        Ads adsAPI= new Ads(this);
        if (this.isAdsActive()) { adsAPI.show(); }

        // The runnable reposts itself, so the hint animation repeats every 10 s until onDestroy
        // removes it.
        HANDLER.postDelayed(new Runnable() { @Override public void run() {
            GameAnimation.hintScale(findViewById(R.id.menuAd), null, false);
            HANDLER.postDelayed(this, 10000);
        }}, 10000);
    }

    @Override
    public void onRefreshScreen() {
        Money.setText(String.valueOf(getMoney()));
        Level.setText(String.valueOf(getLevel(0)));
        // Button i is disabled once the level for mode i + 1 reaches that mode's level count. For
        // example, getLevel(3) = 40 with getLevelCount(3) = 40 disables start_3.
        for (int i = 0; i < 6; ++i) {
            if (getLevel(i+1) >= getLevelCount(i+1)) {
                LevelButs[i].setEnabled(false);
            } else {
                LevelButs[i].setEnabled(true);
            }
        }

        // The menu ad needs MENU_AD set to true. Its image is downloaded only when both URL and
        // image are set and the ad is not already visible.
        if (Config.getConfig().getBoolean("MENU_AD", false)) {
            if (!Config.getConfig().getString("MENU_AD_URL", "").isEmpty()) {
                if (!Config.getConfig().getString("MENU_AD_IMAGE", "").isEmpty()) {
                    if (findViewById(R.id.menuAd).getVisibility() != View.VISIBLE) {
                        DownloadImageTask dit = new DownloadImageTask(new DIT() {
                            @Override
                            public void getBitmap(Bitmap result) {
                                // A failed download arrives as null and hides the ad again.
                                if (result == null) {
                                    findViewById(R.id.menuAd).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.menuAd).setVisibility(View.VISIBLE);
                                    ((TintableImageView) findViewById(R.id.menuAd)).setImageBitmap(result);
                                }
                            }
                        });
                        dit.execute(Config.getConfig().getString("MENU_AD_IMAGE", ""));
                    }
                }
            }
            // Makes the ad visible straight away, whether or not a download started, so later
            // refreshes skip the download while it stays visible.
            findViewById(R.id.menuAd).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menuAd).setVisibility(View.GONE);
        }

        // Config is reloaded after it is read, so new values take effect from the next refresh.
        Config.load(this);
    }

    private void createSpoiler() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout Spoiler = (FrameLayout) findViewById(R.id.spoiler);
        // Inflated with no parent and then added to the spoiler frame; Level and Money are looked
        // up inside this copy.
        FrameLayout SpoilerInflate = (FrameLayout) inflater.inflate(R.layout.spoiler, null);

        // Remove the back button from the inflated spoiler
        View view = SpoilerInflate.findViewById(R.id.backbut);
        ((FrameLayout) view.getParent()).removeView(view);

        Spoiler.addView(SpoilerInflate);
        Level = (TextView) SpoilerInflate.findViewById(R.id.level);
        Money = (Button) SpoilerInflate.findViewById(R.id.money);
    }

    public void dialogClick(View v) {
        // Taps are dropped while a dialog animates in or out.
        if (isAnimRunning()) {
            return;
        }
        // While the settings dialog is open, every view except the settings button is ignored.
        if ((dg != null) && SettingsDialog.class.isInstance(dg) && (v.getId() != R.id.settings)) {
            return;
        }

        if (Dialog.isShown()) {
            // With the coins dialog open, tapping settings leaves it open. Tapping the matching
            // button, or any other view, closes it.
            if ((v.getId() == R.id.money) && !dg.getClass().getSimpleName().equals("MoneyDialog")) {
                // Do not close dialog
            } else if ((v.getId() == R.id.settings) && !dg.getClass().getSimpleName().equals("SettingsDialog")) {
                // Do not close dialog
            } else {
                closeDialog();
                AdBottom.show();
            }
        } else {
            Dialog.removeAllViews();
            Dialog.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_in);
            anim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setAnim(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setAnim(false);
                }
            });
            Dialog.startAnimation(anim);

            if (v.getId() == R.id.money) {
                dg = new MoneyDialog(this, getResources().getString(R.string.coins), R.drawable.img_buy4x);
            } else if (v.getId() == R.id.settings) {
                dg = new SettingsDialog(this, getResources().getString(R.string.settings), R.drawable.settings);
            }
            dg.setCallback(new GameDialog.DialogCallback() {
                @Override
                public void onClose() {
                    // Closing from inside the dialog replays the original click. The overlay is
                    // still shown, so that click closes it, and the screen is then refreshed.
                    dialogClick(v);
                    onRefreshScreen();
                }

                @Override
                public void onRefreshMain() {
                    onRefreshScreen();
                }
            });
            Dialog.addView(dg);
            AdBottom.hide();
        }
    }

    private void closeDialog() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_out);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnim(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnim(false);
                // Clearing waits for the out-animation to end, so dg and the overlay stay set
                // until then.
                Dialog.removeAllViews();
                Dialog.setVisibility(View.GONE);
                dg = null;
            }
        });
        Dialog.startAnimation(anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onRefreshScreen();
        AdBottom.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdBottom.pause();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post on HANDLER, including the repeating hint.
        HANDLER.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void openAd(View v) {
        if (findViewById(R.id.menuAd).getVisibility() == View.VISIBLE) {
            if (!Config.getConfig().getString("MENU_AD_URL", "").isEmpty()) {
                // For a plain package id, both a store URI and a web URL are built. Each carries a
                // referrer with utm_source set to this app's package and utm_medium=menu_icon,
                // percent-encoded with %3D and %26.
                String url = Config.getConfig().getString("MENU_AD_URL", "");
                String marketUrl = "";
                // A value without "http://" or "https://" is treated as a package id
                if (!url.contains("http://") && !url.contains("https://")) {
                    marketUrl = "market://details?id=" + url + "&referrer=utm_source%3D" + this.getContext().getPackageName() + "%26utm_medium%3Dmenu_icon";
                    url = "https://play.google.com/store/apps/details?id=" + url + "&referrer=utm_source%3D" + this.getContext().getPackageName() + "%26utm_medium%3Dmenu_icon";
                }
                if (marketUrl.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // The store URI is tried first, and the web URL opens only if no app handles
                    // it. A full http or https URL is opened directly with no fallback.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            }
        }
    }

    public void startGame(View v) {
        playSound(R.raw.button);
        Intent intent = new Intent(this, LevelActivity.class);

        // An id outside start_1 to start_6 starts LevelActivity without a TYPE extra.
        switch (v.getId()) {
            case R.id.start_1:
                intent.putExtra("TYPE", 1);
                break;
            case R.id.start_2:
                intent.putExtra("TYPE", 2);
                break;
            case R.id.start_3:
                intent.putExtra("TYPE", 3);
                break;
            case R.id.start_4:
                intent.putExtra("TYPE", 4);
                break;
            case R.id.start_5:
                intent.putExtra("TYPE", 5);
                break;
            case R.id.start_6:
                intent.putExtra("TYPE", 6);
                break;
        }

        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes an open dialog only on the first key event and only when no animation runs,
        // and then the event is consumed. Otherwise the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && Dialog.isShown() && !isAnimRunning()) {
            closeDialog();
            AdBottom.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
