/*
 * Abstract base for game screens that holds their shared state: preferences wrapped in
 * ObscuredSharedPreferences, the DataBase helper, and a SoundPool with four preloaded effects.
 * Subclasses read progress, coin balance and settings through the protected getters. Each pause
 * and resume passes the balance to getHTTP().helperFunc and reloads Config.
 */
package com.fenvono.footballclubs;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.util.ObscuredSharedPreferences;
import com.fenvono.footballclubs.config.Config;
import com.fenvono.footballclubs.config.DataBase;

public abstract class GameActivity extends BaseActivity {
	private DataBase DB;
	private SharedPreferences SharedPrefs;

    private SoundPool soundPool;
    private int SoundDeleteLetter;
    private int SoundClickLetter;
    private int SoundLevelUp;
    private int SoundButton;

    private boolean animRun;

    protected View MainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate, since requestWindowFeature must
		// come before any content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

        DB = new DataBase(this);

        MainView = getWindow().getDecorView().findViewById(android.R.id.content);

		SharedPrefs = new ObscuredSharedPreferences(
        this, PreferenceManager.getDefaultSharedPreferences(this));

        // Если есть бонус, то начислим монеты
        if (SharedPrefs.getInt("CoinsBonus", 0) > 0) {
            // The bonus is credited and then reset to 0, so a later onCreate does not credit it
            // again.
            setMoney(SharedPrefs.getInt("CoinsBonus", 0));
            SharedPrefs.edit().putInt("CoinsBonus", 0).apply();
        }

        // Звук
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // playSound maps raw resource ids to the pool ids stored here. SoundPool loads
        // asynchronously, so a sound played right after creation may not be ready.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        SoundDeleteLetter = soundPool.load(this, R.raw.delete_letter, 1);
        SoundClickLetter = soundPool.load(this, R.raw.login_letter, 1);
        SoundLevelUp = soundPool.load(this, R.raw.win, 1);
        SoundButton = soundPool.load(this, R.raw.button, 1);

        Config.load(this);
	}

    protected void playSound(int soundID) {
        if (isSoundActive()) {
            int s;
            switch (soundID) {
                case R.raw.delete_letter: s = SoundDeleteLetter; break;
                case R.raw.login_letter: s = SoundClickLetter; break;
                case R.raw.win: s = SoundLevelUp; break;
                case R.raw.button: s = SoundButton; break;
                // Any id other than the four loaded sounds plays nothing.
                default:
                    return;
            }

            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Effects follow the music stream level as a ratio: at 5 of 15, both channels play at
            // about 0.33.
            float volume = actualVolume / maxVolume;

            soundPool.play(s, volume, volume,
                    1, 0, 1f);
        }
    }

    protected void setHWenable() {
        // Exceptions from setting the hardware acceleration flag are swallowed, and below API
        // level 11 nothing is done.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored){}
    }

	// Получить следуюший уровень. Globe - общий уровень, если другое целое число - то уровень категории
	protected int getNowID(int globe) {
		int now_id = 0;

		if (globe == 0) now_id = SharedPrefs.getInt("NOW_ID", 0);
        else now_id = SharedPrefs.getInt("NOW_ID"+globe, 0);

		return now_id;
	}

	// Получить количество уровней в категории
	protected int getLevelCount(int category) {
		int count = 0;

		String sql = "select count(*) from clubs";
		// A non-zero category counts only rows whose liga equals it; the number is written into
		// the SQL text inside quotes.
		if (category != 0) sql = "select count(*) from clubs WHERE liga='"+category+"'";

		Cursor c = getDB().rawQuery(sql, null);
		c.moveToFirst();
        if (c.getCount() > 0 && c.getColumnCount() > 0) count = c.getInt(0);
        c.close();

		return count;
	}

	// Получить количество пройденых уровней. Globe - общий уровень, если другое целое число - то уровень категории
	protected int getLevel(int globe) {
		int level = 0;
		if (globe == 0) {
            // The global level is the sum of the values under "LEVEL1" to "LEVEL6"; any other
            // non-zero argument reads its own key.
            for (int i=1; i<=6; i++) level += getLevel(i);
        }
		else level = SharedPrefs.getInt("LEVEL"+globe, 0);

		return level;
	}	
	
	// Получить количество монет
	protected int getMoney() {
		// A fresh install has no "MONEY" entry, so the default 167 gives a balance of 200.
		int money = SharedPrefs.getInt("MONEY", 167);
        // Stored balance is kept offset by 33
		money = money + 33;
		
		return money;
	}	
	
	// Начислить или списать деньги
	public void setMoney(int money) {
		int Balance = getMoney();
		Balance = Balance + money;

		// Removing the 33 restores the stored form. With 200 shown, setMoney(50) stores 217, which
		// getMoney reads back as 250; a negative amount debits the same way.
		Balance = Balance - 33;
		
		SharedPrefs.edit().putInt("MONEY", Balance).apply();
	}

    // Проигрывается ли анимация
    protected void setAnim(boolean bool) {
        animRun = bool;
    }
	
	// Включена ли вибрация
	protected boolean isVibroActive() {
        return SharedPrefs.getBoolean("VIBRATION", true);
	}
	
	// Включен ли звук
	protected boolean isSoundActive() {
        return SharedPrefs.getBoolean("SOUND", true);
	}
	
	// Включены ли уведомления
	protected boolean isPushActive() {
		return SharedPrefs.getBoolean("PUSH", true);
	}
	
	// Включена ли реклама
	protected boolean isAdsActive() {
        return SharedPrefs.getBoolean("ADS", true);
	}
    // Проигрывается ли анимация
    protected boolean isAnimRunning() { return animRun; }
	
	// get Shared Preferences
	protected SharedPreferences getSharedPrefs() {
		return SharedPrefs; 
	}

    // get Data Base
    protected SQLiteDatabase getDB() {
        // A readable database is requested from the helper on every call, and callers close the
        // cursors they open, as getLevelCount does.
        return DB.getReadableDatabase();
    }

    @Override
	public void onPause() {
		super.onPause();
		getHTTP().helperFunc("money=" + getMoney());
        Config.load(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getHTTP().helperFunc("money=" + getMoney());
        Config.load(this);
	}

    @Override
    protected void onDestroy() {
        // Releases the pool and its loaded sounds, so playSound must not run after this.
        soundPool.release();
        super.onDestroy();
    }

    public View getMainView() { return MainView; }
}
