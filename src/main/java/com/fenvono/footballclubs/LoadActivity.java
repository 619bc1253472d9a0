/*
 * Shows the splash layout, waits about three seconds on a background thread, then opens Menu and
 * finishes. When the launch intent has ShowDailyBonus set to true, it copies the daily-bonus
 * extras into the Menu intent.
 */
package com.fenvono.footballclubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvono.footballclubs.config.Config;

public class LoadActivity extends Activity {

    protected boolean _active = true;
    protected int _splashTime = 3000; // 3 seconds

    @Override
    protected void onCreate(Bundle b) {

        // Window features and flags are set before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(b);
        // Config is loaded here, before the layout is set and before Menu starts.
        Config.load(this);
        setContentView(R.layout.splash);
        final Intent intent = getIntent();

        Thread splashTread = new Thread() {

            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Sleeps in 100 ms steps and counts only while _active stays true, so the 3000
                    // ms default ends after 30 steps.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block also runs after an interrupt or any other exception, so
                    // Menu is still opened.
                    Intent in = new Intent(LoadActivity.this, Menu.class);
                    Boolean DailyBonus = intent.getBooleanExtra("ShowDailyBonus", false);
                    if (DailyBonus) {
                        // PID defaults to 0 and SALT to null when the launch intent lacks them.
                        int PID = intent.getIntExtra("PID", 0);
                        String SALT = intent.getStringExtra("SALT");
                        in.putExtra("ShowDailyBonus", true);
                        in.putExtra("PID", PID);
                        in.putExtra("SALT", SALT);
                    }
                    // A splash that the user left, or that a rotation replaced, opens no Menu.
                    if (!isFinishing() && !isDestroyed()) {
                        startActivity(in);
                        finish();
                    }
                }
            }
        };
        splashTread.start();
    }

}
