/*
 * Runs one level of a club-guessing quiz: it shows a club logo on a coloured background, a row of
 * empty answer slots and a pool of letter buttons, and the player taps letters into the slots
 * until the row spells the club's name. onCreate reads the league number TYPE, clears saved
 * progress if the device language changed, then calls preLoadGame for ads, the end-of-level
 * overlay and a repeating hint pulse, and loadGame to pick a club and build both button rows. Taps
 * go through SelectAnswer and deSelectAnswer into checkAnswer, which saves the board to shared
 * preferences under keys suffixed with TYPE. A complete correct row awards coins, advances the
 * level and shows an overlay whose Next button calls loadGame again. Answer slots are looked up by
 * view id 10+i and letter buttons by 50+i, matching the base ids passed to ButtonsLayout.
 */
package com.fenvono.footballclubs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvono.api.ads.AdMobView;
import com.fenvono.api.screen.Screen;
import com.fenvono.api.soc.SocType;
import com.fenvono.api.util.Utils;
import com.fenvono.footballclubs.config.Config;
import com.fenvono.footballclubs.purchases.AdPurchaseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

public class LevelActivity extends GameActivity {

	/**
	 * Panel that hosts the in-game dialog (money or ask-friends); whether it is shown gates taps,
	 * the back key and the alert dialogs.
	 */
	private LinearLayout Dialog;
	private FrameLayout.LayoutParams Flp_center_match;
	private FrameLayout.LayoutParams Flp_center_wrap;
	private FrameLayout Letters;
	/**
	 * Holds the ButtonsLayout of answer slots; showEndGameScreen reads its first child back as
	 * that layout.
	 */
	private FrameLayout	Answer;
	private ImageView ClubLogo;
	private Button Hint1;
	private Button Hint2;
	private Button SnApiAsk;
	private AdMobView AdBottom;
	private FrameLayout NextButton;
	private View NextBG;
	private LinearLayout PlusCoins;
	private Button Money;
	private TextView Level;
	/**
	 * Letters of the current club's name in slot order; index i is the expected text of the slot
	 * with id 10+i.
	 */
	private String[] answer;
	/**
	 * Letter pool in button order; index i is the original text of the button with id 50+i, and it
	 * is restored from the saved "Letters" array.
	 */
	private String[] letters;
	/**
	 * Ids of clubs already used in this league, kept in preferences as "DeprecatedID"+TYPE and
	 * excluded from random picks.
	 */
	private String[] deprecatedID;
	private AnimationSet endGameScreen;
	/**
	 * Alphabets used to pad the letter pool with decoys; CHARSRU is used when the device language
	 * is Russian.
	 */
	private String[] CHARS = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private String[] CHARSRU = {"А","Б","В","Г","Д","Е","Ё","Ж","З","И","Й","К","Л","М","Н","О","П","Р","С","Т","У","Ф","Х","Ц","Ч","Ш","Щ","Ъ","Ы","Ь","Э","Ю","Я"};
	private Emoji brand;
	/**
	 * League number from the intent; it is part of every preferences key and of the database
	 * filter, and 0 closes the screen.
	 */
	private int TYPE;
	/**
	 * Counts wrong full rows in the current level: 0 before any, 1 after the first, 2 once the
	 * ask-friends dialog has been opened automatically.
	 */
	private int WrongAnswer;
	/**
	 * Static, so onResume can compare the language seen at creation with the current one.
	 */
	private static boolean RUS = false;
	private AlertDialog alertDialog;
	/**
	 * True from a correct answer until the next level's answer row is built; while true, taps,
	 * hints and checkAnswer do nothing.
	 */
	private boolean isEndGameScreenShowed;
	/**
	 * Dialog currently placed in the Dialog panel, or null after closeDialog finishes.
	 */
	private GameDialog dg;
	private InterstitialAd interstitial;
	/**
	 * Set when an interstitial load is requested; the Next button then tries to show it.
	 */
	private boolean AdShowing;
	/**
	 * Snapshots offered for sharing: ShareBitmap is a 256x256 copy of the logo view,
	 * InstagramShareBitmap comes from InstagramBitmap.
	 */
	private Bitmap ShareBitmap, InstagramShareBitmap;
	private RelativeLayout mainView;
	/**
	 * Single handler for all delayed work; onDestroy clears every pending callback on it.
	 */
	private Handler HANDLER = new Handler();
	
	/**
	 * Finishes at once when no league was passed. Otherwise it compares the stored language for
	 * this league with the current one: if none is stored or it differs, the saved letters, placed
	 * answer, used letters, hint marks and the hint-two block are cleared, because the saved
	 * letters belong to the other alphabet. It then stores the current language and builds the
	 * screen.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        
        AdShowing = false;
        
        initializeViews();
        
        TYPE = getIntent().getIntExtra("TYPE",0);

        if(TYPE == 0){
        	super.finish();
        } else {
        	RUS = isRus();
			String Prev_Language = getSharedPrefs().getString("LAST_LANG"+TYPE,"");
			
			if(!Prev_Language.isEmpty()){
				if((Prev_Language.equals("ru") && !isRus()) || (Prev_Language.equals("en") && isRus()))
					getSharedPrefs().edit().putString("Letters"+TYPE,"").putString("INS_ANSWER"+TYPE,"").putString("INS_LETTERS"+TYPE,"").putString("HINT_LETTERS"+TYPE,"").putBoolean("BlockHint2"+TYPE,false).apply();
			} else
				getSharedPrefs().edit().putString("Letters"+TYPE,"").putString("INS_ANSWER"+TYPE,"").putString("INS_LETTERS"+TYPE,"").putString("HINT_LETTERS"+TYPE,"").putBoolean("BlockHint2"+TYPE,false).apply();

			if(isRus())
				Prev_Language = "ru";
			else
				Prev_Language = "en";

			getSharedPrefs().edit().putString("LAST_LANG"+TYPE,Prev_Language).apply();

			// Order matters: preLoadGame runs createSpoiler, which sets the Level and Money views
			// that onRefreshScreen writes to, and it creates the interstitial that loadGame later
			// loads.
			preLoadGame();
			onRefreshScreen();
			loadGame(false);
		}
    }

	private boolean isRus(){
		return "ru".equals(Locale.getDefault().getLanguage());
	}
    
	/**
	 * Shows the next level number, capped at the league's level count. Example: with 10 levels,
	 * level 8 shows 9, and level 10 gives 11, which is reduced to 10.
	 */
	@Override
    public void onRefreshScreen() {
    	int l = getLevel(TYPE)+1;
    	if(l > getLevelCount(TYPE)){
    		l--;
    	}
    	Level.setText(String.valueOf(l));
    	Money.setText(String.valueOf(getMoney()));
    	
    	Config.load(this);
    }
    
    /**
     * Binds the static views from the game layout and starts with the dialog panel hidden.
     */
    private void initializeViews() {
    	mainView = (RelativeLayout) findViewById(R.id.mainView2);
    	Answer = (FrameLayout) findViewById(R.id.answer);
    	Letters = (FrameLayout) findViewById(R.id.letters);
        ClubLogo = (ImageView) findViewById(R.id.carlogo);
        SnApiAsk = (Button)findViewById(R.id.snapiask);
    	Hint1 = (Button)findViewById(R.id.hint1);
    	Hint2 = (Button)findViewById(R.id.hint2);
        Dialog = (LinearLayout) findViewById(R.id.dialog);
        Dialog.setVisibility(View.GONE);
    }
    
    /**
     * One-time setup: ads (the interstitial, bottom banner and AdColony), the Next overlay and its
     * coin animation, the shared layout params, the spoiler header, and a hint pulse that repeats
     * every 10 seconds.
     */
    private void preLoadGame() {
    	
    	
    	AdPurchaseListener iapAd  = new AdPurchaseListener(this, new AdPurchaseListener.RefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshScreen();
			}
		});
    	
    	interstitial = new InterstitialAd(LevelActivity.this);
    	// The purchase listener refreshes the coin display when a purchase made through the ad
    	// completes.
    	interstitial.setPlayStorePurchaseParams(iapAd, getResources().getString(R.string.DEV_KEY));
    	interstitial.setAdUnitId(Config.getConfig().getString("AdMob_Interstitial"));
        
        AdBottom = new AdMobView(getSharedPrefs(), (FrameLayout) findViewById(R.id.adView)).setAdUnitId(Config.getConfig().getString("AdMob_Bottom"));

		String versionName = "1.0";
		try {
			// If the package lookup fails, "1.0" is sent as the version in the AdColony options
			// string.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}

        AdColony.configure(LevelActivity.this, "version:"+versionName+",store:google", Config.getConfig().getString("AdColony_APP_ID"), Config.getConfig().getString("AdColony_ZONE_ID"));

        NextBG = new View(this);
        NextBG.setBackgroundResource(R.drawable.gradient_bg);
        
        // The Next overlay is inflated once and reused; showEndGameScreen adds it to mainView and
        // hideEndGameScreen removes it.
        NextButton = (FrameLayout) getLayoutInflater().inflate(R.layout.next_but, null);
        PlusCoins = (LinearLayout)NextButton.findViewById(R.id.plus_coins);
        PlusCoins.setVisibility(View.GONE);
        Button nx = (Button) NextButton.findViewById(R.id.nextBut);
        nx.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
            	// A click is ignored while any animation flag is set. The interstitial is only
            	// attempted when loadGame has requested one for this level.
            	if(!isAnimRunning()){
           		if(AdShowing)
            		displayInterstitial();
            	
            		hideEndGameScreen();
            	}
            }
        });
        
        // Together with fadeOut this makes the "+coins" badge fade in over 1 s, then fade out over
        // the next 1 s (start offset 1000 ms), and hide at the end.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				PlusCoins.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
        
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				PlusCoins.setVisibility(View.GONE);
			}
		});
        
        // false lets each child keep its own interpolator instead of sharing the set's.
        endGameScreen = new AnimationSet(false);
        endGameScreen.addAnimation(fadeIn);
        endGameScreen.addAnimation(fadeOut);
        
        Flp_center_match = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Flp_center_match.gravity = Gravity.CENTER;
        Flp_center_wrap = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Flp_center_wrap.gravity = Gravity.CENTER;
        createSpoiler();
        
        // First runs after 10 s, then re-posts itself every 10 s. Each round scales Hint1, then
        // Hint2 only if it is still enabled, then the ask-friends button, one after another
        // through the end callbacks.
        HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				GameAnimation.hintScale(Hint1, new GameAnimation.AnimCallback() {
					@Override
					public void onEnd() {
						if(Hint2.isEnabled()){
							GameAnimation.hintScale(Hint2, new GameAnimation.AnimCallback() {
								@Override
								public void onEnd() {
									GameAnimation.hintScale(SnApiAsk, null, false);
								}
							}, false);
						} else {
							GameAnimation.hintScale(SnApiAsk, null, false);
						}
					}
				}, false);

				HANDLER.postDelayed(this, 10000);
			}
		}, 10000);
    }

	/**
	 * Plays box_out on the Next button, then loads the next level. The overlay views are removed
	 * through a post so they are not removed from within their own animation callback, and
	 * NextButton is made transparent so it does not flash when re-added.
	 */
	private void hideEndGameScreen() {
		Animation nextAnim = AnimationUtils.loadAnimation(this, R.anim.box_out);
		nextAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						mainView.removeView(NextButton);
						mainView.removeView(NextBG);
					}
				});
				Utils.setAlpha(NextButton,0f);    		
				loadGame(true);
			}
		});
		Button nx = (Button) NextButton.findViewById(R.id.nextBut);
		nx.startAnimation(nextAnim);
	}

	/**
	 * Builds a level. It uses the club saved in NOW_ID if it still loads, otherwise a random
	 * unused club; if neither works the activity finishes. It then fills answer and letters, sets
	 * the logo and its background, and builds the button rows in posted steps so that view widths
	 * are known when measured.
	 */
	private void loadGame(boolean withAnim){
    	WrongAnswer = 0;
    	
    	// The stored list is split on ", ", the separator Utils.getWhere is expected to produce
    	// for getRandomBrand.
    	String depwhere = getSharedPrefs().getString("DeprecatedID"+TYPE, "");
        if(depwhere.equals("")){
        	deprecatedID = new String[0];
        } else
        	deprecatedID = depwhere.split(", ");
        
        
        if(getNowID(TYPE) != 0){
        	brand = new Emoji(getBrand(getNowID(TYPE)));
        	if(brand.getError()){
            	brand = new Emoji(getRandomBrand(true, false));
            	if(brand.getError()){
                	super.finish();
                	return;
            	}
            }
        } else {
        	brand = new Emoji(getRandomBrand(true, false));
        	if(brand.getError()){
            	super.finish();
            	return;
        	}
        }
        
        // Must run before the rows are built because it fills answer and letters, which both
        // ButtonsLayouts and the restore code read.
        generateLetters();

        Letters.removeAllViews();
        Answer.removeAllViews();

        // Background colour codes 1 to 7 map to their own resources; any other value, including 0,
        // falls back to logoBg8.
        int logoBgColor;
        switch(brand.getBgColor()){
        case 1:
        	logoBgColor = R.color.logoBg1;
        	break;
        case 2:
        	logoBgColor = R.color.logoBg2;
        	break;
        case 3:
        	logoBgColor = R.color.logoBg3;
        	break;
        case 4:
        	logoBgColor = R.color.logoBg4;
        	break;
        case 5:
        	logoBgColor = R.color.logoBg5;
        	break;
        case 6:
        	logoBgColor = R.color.logoBg6;
        	break;
        case 7:
        	logoBgColor = R.color.logoBg7;
        	break;
        default:
        	logoBgColor = R.color.logoBg8;
        	break;
        }
        
        ClubLogo.setBackgroundColor(getResources().getColor(logoBgColor));
        
        // The logo file name is built from the club id; if it cannot be opened the stack trace is
        // printed and the previous image stays.
        try (InputStream logo = getAssets().open("images/clubs_" + brand.getBrandID() + ".png")) {
        	Drawable d = Drawable.createFromStream(logo, null);
        	ClubLogo.setImageDrawable(d);
        } catch (IOException e) {
			e.printStackTrace();
		}
        
        InstagramBitmap.createClusterBitmap(this, new SuccessCallback() {
			@Override
			public void onSuccess(Bitmap toReturn) {
				InstagramShareBitmap = toReturn;
			}
		}, brand, letters, answer, TYPE, RUS);

		// Posting waits until Letters has been laid out, so getWidth is non-zero; the answer row
		// and logo snapshot are chained in nested posts for the same reason.
		Letters.post(new Runnable() {
			@Override
			public void run() {
				ButtonsLayout BT = new ButtonsLayout(LevelActivity.this, Emoji.setStringToHalf(Emoji.getButtonsStringFromArray(letters)), 50, false);
				BT.setButtonStyle(R.layout.layout_bukva);
				// Padding is subtracted so that button rows wrap inside the visible area.
				BT.recreateLayout(Letters.getWidth() - (Letters.getPaddingLeft() + Letters.getPaddingRight()));
				Letters.addView(BT, Flp_center_match);

				Answer.post(new Runnable() {
					@Override
					public void run() {
						// The slots get base id 10 and the letters base id 50, so the two id
						// ranges do not overlap for short answers.
						ButtonsLayout BT = new ButtonsLayout(LevelActivity.this, brand.getAnswer(RUS), 10, true);
						BT.setButtonStyle(R.layout.layout_bukva2);
						BT.recreateLayout(Answer.getWidth());
						Answer.addView(BT);

						ClubLogo.post(new Runnable() {
							@Override
							public void run() {
								// The logo is drawn over its background (or white) into a bitmap
								// and scaled to 256x256. A zero-sized view makes createBitmap
								// throw IllegalArgumentException; that or running out of memory
								// leaves ShareBitmap null.
								System.gc();
								try {
									ShareBitmap = Bitmap.createBitmap(ClubLogo.getWidth(), ClubLogo.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(ShareBitmap);
									Drawable bgDrawable = ClubLogo.getBackground();
									if (bgDrawable != null)
										bgDrawable.draw(canvas);
									else
										canvas.drawColor(Color.WHITE);
									ClubLogo.draw(canvas);
									ShareBitmap = Bitmap.createScaledBitmap(ShareBitmap, 256, 256, false);
								} catch (IllegalArgumentException | OutOfMemoryError ignored) {
									ShareBitmap = null;
								}

								SelectAnswer sa = new SelectAnswer();
								Button but;
								// Saved arrays of length 1 or less are treated as nothing saved
								// (getRandomBrand stores {""}). A saved " " marks a letter button
								// already used, which is hidden and disabled again.
								String[] ins_letters = Emoji.getSavedArray(getSharedPrefs(), "INS_LETTERS" + TYPE);

								int i;
								if (ins_letters.length > 1) {
									for (i = 0; i < letters.length; i++) {
										but = (Button) findViewById(i + 50);
										if (but != null) {
											but.setOnClickListener(sa);
											if (ins_letters[i].equals(" "))
												setDisabledBut(but);
										}
									}
								} else {
									for (i = 0; i < letters.length; i++) {
										but = (Button) findViewById(i + 50);
										if (but != null)
											but.setOnClickListener(sa);
									}
								}

								// Re-applies a hint-two purchase made earlier in this level by
								// hiding non-answer letters.
								delWrongButtons();

								String[] ins_answer = Emoji.getSavedArray(getSharedPrefs(), "INS_ANSWER" + TYPE);
								ins_letters = Emoji.getSavedArray(getSharedPrefs(), "INS_LETTERS" + TYPE);

								// Restoring placed letters: each non-empty slot must point back to
								// the letter button it came from, so that tapping it later returns
								// the letter there.
								if (ins_answer.length > 1) {
									int[] toDisableButsId = new int[0];
									String[] toDisableButs = new String[0];

									//Save future saying buttons, text and ID
									for (i = 0; i < ins_letters.length; i++) {
										if (ins_letters[i].equals(" ")) {
											toDisableButs = addToArray(toDisableButs, letters[i]);
											toDisableButsId = addToArray(toDisableButsId, i + 50);
										}
									}

									int charid;
									//Disable buttons and write
									for (i = 0; i < answer.length; i++) {
										but = (Button) findViewById(i + 10);
										if (but != null && !ins_answer[i].equals(" ")) {
											charid = findPos(toDisableButs, ins_answer[i]);
											if (charid > 0) {
												but.setOnClickListener(new deSelectAnswer(toDisableButsId[charid - 1]));
												toDisableButs = delFromArray(toDisableButs, toDisableButs[charid - 1]);
												toDisableButsId = delFromArray(toDisableButsId, toDisableButsId[charid - 1]);
												but.setText(ins_answer[i]);
											}
										}
									}

									// Hinted slots are restored last so they show the correct
									// letter in green and ignore taps.
									checkHintLetters();
								}
							}
						});

						// Input opens again once the answer row exists, while the logo snapshot
						// and restore are still pending.
						isEndGameScreenShowed = false;
					}
				});
			}
		});
		
		// Five seconds after a level loads, an interstitial is requested when the upcoming level
		// number is a multiple of the "InterstitialAD" setting (default 1, meaning every level).
		// Example: with 3, level index 2 gives 3 % 3 == 0 and loads an ad.
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
		        if(((getLevel(TYPE)+1) % Config.getConfig().getInt("InterstitialAD",1) == 0)){
		        	AdColonyBundleBuilder.setZoneId(Config.getConfig().getString("AdColony_ZONE_ID"));
		        	AdRequest adRequest = new AdRequest.Builder()
		        	.addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build())
		        	.build();
		        	interstitial.loadAd(adRequest);
					AdShowing = true;
		        }
			}
		}, 5000);
	}
    
    /**
     * Restores the saved letter pool if it has more than two entries. Otherwise it builds a new
     * pool of the answer letters plus distinct decoys from a shuffled alphabet, shuffles it and
     * saves it.
     */
    private void generateLetters(){

		if (!brand.getError()) {
			answer = brand.getLetters(RUS);
			String[] let = Emoji.getSavedArray(getSharedPrefs(), "Letters"+TYPE);
			
			if (let.length > 2)
				letters = let;
			else {
				// Pool size is 14, or for answers longer than 12 the answer length plus 2, rounded
				// up to even. Example: 13 letters gives 15, raised to 16; 14 letters gives 16.
				int lettersCount = 14;

				if(answer.length > 12) {
					lettersCount = answer.length + 2;
					if (lettersCount % 2 > 0)
						lettersCount = lettersCount + 1;
				}

				String[] myChars;

				// shuffleArray works in place, so the alphabet field itself is reordered; only its
				// order changes between levels.
				myChars = shuffleArray(RUS ? CHARSRU : CHARS);

				// The pool size always exceeds answer.length, so addToArray makes at least one
				// copy and the final shuffle never reorders answer itself.
				letters = answer;
				int i = 0;

				// Decoys already in the pool are skipped, so padding letters are distinct, while
				// repeated letters of the answer are kept as separate buttons.
				do {
					if (!find(letters, myChars[i]))
						letters = addToArray(letters, myChars[i]);

					i++;

				} while (letters.length < lettersCount);

				letters = shuffleArray(letters);
				Emoji.saveArray(getSharedPrefs(), "Letters"+TYPE, letters);
			}
		}
	}
    
    /**
     * Inflates the header strip into the spoiler container without its settings view, and takes
     * the level and coin views from it.
     */
    private void createSpoiler() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout Spoiler = (FrameLayout) findViewById(R.id.spoiler);
        FrameLayout SpoilerInflate = (FrameLayout) inflater.inflate(R.layout.spoiler, null);
        View view  = SpoilerInflate.findViewById(R.id.settings);        
        ((FrameLayout)view.getParent()).removeView(view);
        Spoiler.addView(SpoilerInflate);
        
        Level = (TextView) SpoilerInflate.findViewById(R.id.level);
        Money = (Button) SpoilerInflate.findViewById(R.id.money);
    }
    
    /**
     * Hint one costs 60 coins and hint two 90. A shortfall opens the no-money dialog, and hint two
     * opens "hint_used" if it was already bought in this level.
     */
    public void hintClick(View v){
    	if(!isAnimRunning() && !isEndGameScreenShowed){
        	if(v.getId() == R.id.hint1){
        		playSound(R.raw.button);
        		if(getMoney()-60 < 0)
        			showDialog("no_money");
        		else
        			showDialog("hint1");
        	} else if (v.getId() == R.id.hint2){
        		playSound(R.raw.button);

        		if(getMoney()-90 < 0)
        			showDialog("no_money");
    			else if (getSharedPrefs().getBoolean("BlockHint2"+TYPE, false))
    				showDialog("hint_used");
        		else
        			showDialog("hint2");
        	}
    	}
    }
    
    /**
     * Builds the confirmation alert for a hint or a notice. Every dialog has OK; the no-money and
     * hint-used ones have no Cancel. OK on a hint dialog applies that hint, and OK on no-money
     * clicks the coin button.
     */
    private void showDialog(final String what) {
    	if(!isAnimRunning() && !isEndGameScreenShowed){
		    String message = "";
		    String positiveButton = getResources().getString(R.string.ok);
			String negativeButton = getResources().getString(R.string.cancel);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		    if("hint1".equals(what))
		    	message = getResources().getString(R.string.hint_one);
		    else if ("hint2".equals(what))
		    	message = getResources().getString(R.string.hint_two);
		    else if ("no_money".equals(what)) {
		    	message = getResources().getString(R.string.no_money);
				negativeButton = "";
		    } else if ("hint_used".equals(what)){
		    	message = getResources().getString(R.string.hint_used);
		    	negativeButton = "";
		    }

		    alertDialogBuilder.setMessage(message);
		    // positiveButton always comes from a resource, so this branch runs unless that string
		    // is empty.
		    if(!"".equals(positiveButton)){
		    	alertDialogBuilder.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog,int id) {
		    			if("hint1".equals(what))
		    				hint1(false);
		    			else if ("hint2".equals(what))
		    				hint2();
		    			else if ("no_money".equals(what))
		    				Money.performClick();
		    		}
		    	});
		    }
		    if(!"".equals(negativeButton)){
		    	alertDialogBuilder.setNegativeButton(negativeButton,new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog,int id) {
		    		}
		    	});
		    }
		    	
		    alertDialog = alertDialogBuilder.create();

		    // The alert is not shown while the activity is finishing or while the dialog panel is
		    // open.
		    if(!isFinishing() && !Dialog.isShown())
		    	alertDialog.show();
    	}
    }

    /**
     * Toggles the in-game dialog panel from the coin button or the ask-friends button. It first
     * dismisses any alert, and it does nothing while a SettingsDialog is open unless the click is
     * from the ask-friends button.
     */
    public void dialogClick(final View v) {
    	if(!isAnimRunning() && !isEndGameScreenShowed){
    		if(!isFinishing() && alertDialog != null)
        		alertDialog.dismiss();
    		
	    	if(dg == null || !SettingsDialog.class.isInstance(dg) || v.getId() == R.id.snapiask){
		    	if(Dialog.isShown()){
		    		// With the panel open, it closes only when the click matches the open dialog,
		    		// or comes from a view other than these two. Example: tapping the coin button
		    		// while the ask-friends dialog is open leaves it open.
		    		if(!(v.getId() == R.id.money && !dg.getClass().getSimpleName().equals("MoneyDialog")) 
		    				&& !(v.getId() == R.id.snapiask && !dg.getClass().getSimpleName().equals("SnApiDialog"))){
		    			closeDialog();
		    		}
		    	} else {
			    	// The panel is emptied before the new dialog is added, and the in-animation
			    	// sets the animation flag so other input waits until it ends.
			    	Dialog.removeAllViews();
			    	Dialog.setVisibility(View.VISIBLE);
			        
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_in);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							setAnim(true);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							setAnim(false);
						}
					});
					Dialog.startAnimation(anim);
			        
			    	if(v.getId() == R.id.money)
			    		dg = new MoneyDialog(this, getResources().getString(R.string.coins), R.drawable.img_buy4x);
			    	else if (v.getId() == R.id.snapiask){
			    		
			    		// The share text fills {count} with the answer length and
			    		// {possible_letters} with the pool joined without commas, and picks
			    		// letters1 for answers longer than 4 letters and letters2 otherwise.
			    		String possibleLetters = getResources().getString(R.string.shareGameTW).replace("{count}", String.valueOf(answer.length)).replace("{possible_letters}", Utils.getWhere(letters).replace(",", ""));
			    		if(answer.length>4)
			    			possibleLetters = possibleLetters.replace("{letters_string}", getResources().getString(R.string.letters1));
			    		else
			    			possibleLetters = possibleLetters.replace("{letters_string}", getResources().getString(R.string.letters2));

			    		dg = new SnApiDialog(this, getResources().getString(R.string.ask_friends), possibleLetters, TYPE);
			    	}
			    	
			    	dg.setCallback(new GameDialog.DialogCallback() {

						@Override
						public void onClose() {
							// Calling dialogClick with the same view while the panel is shown
							// closes it, so a dialog closing itself runs through the normal close
							// path.
							dialogClick(v);
							onRefreshScreen();
						}

						@Override
						public void onRefreshMain() {
							onRefreshScreen();
						}
			    	});
			    	Dialog.addView(dg);
		    	}
	    	}
	    }
    }
    
    /**
     * Returns a new copy of the Instagram image for SocType.IN and of the logo snapshot otherwise.
     * Any exception while copying, including a snapshot that was never made, yields null.
     */
    public Bitmap getShareBitmap(SocType type) {
		System.gc();
		Bitmap toReturn = null;
        try {
        	if(type==SocType.IN)
        		toReturn = Bitmap.createBitmap(InstagramShareBitmap);
        	else
        		toReturn = Bitmap.createBitmap(ShareBitmap);
		} catch (Exception ignored) {}
        
        return toReturn;
	}
    
    /**
     * Plays dialog_out, holding the animation flag during it, then empties and hides the panel.
     */
    private void closeDialog(){

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setAnim(true);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				setAnim(false);
				Dialog.removeAllViews();
				Dialog.setVisibility(View.GONE);
				// Clearing dg lets the next dialogClick take the open branch.
				dg = null;
			}
		});
		Dialog.startAnimation(anim);
    }
    
    /**
     * Back closes an open dialog panel, shows the bottom ad again and consumes the key; it does
     * this only on the first key event and when no animation is running. Otherwise the button
     * sound plays and default handling follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      	if (Dialog.isShown() && !isAnimRunning()){
      		closeDialog();
      		AdBottom.show();
      		return true;
      	}
      	playSound(R.raw.button);
      }
      return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onResume(){
		super.onResume();
		
		// Finishes if the device language differs from the one seen in onCreate, since the board
		// was built for the other alphabet.
		if ((RUS && !isRus()) || (isRus() && !RUS))
			super.finish();
		else {
			onRefreshScreen();

			AdColony.resume(this);
			AdBottom.resume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		AdColony.pause();
		AdBottom.pause();
	}
	
	/**
	 * Close button: closes the dialog panel if it is open, otherwise leaves the screen.
	 */
	public void finishHim(View v){
		if(Dialog.isShown()){
    		closeDialog();
    	} else {
    		playSound(R.raw.button);
    		
    		super.finish();
    	}
    }

	/**
	 * Moves the letter of button butId into answer slot answerButId as a hint. The slot is filled
	 * and disabled at once, and a temporary copy of the letter flies from the letter's position to
	 * the slot's position.
	 */
	private void setHintButton(final int butId, final int answerButId){
		
		final Button but = (Button)findViewById(butId);
		final Button answerBut = (Button)findViewById(answerButId);
			
		int [] selectedButCoords = Utils.getCoords(MainView, but, Screen.getInstance().getWIDTH(), Screen.getInstance().getHEIGHT());
		int [] butCoords = Utils.getCoords(MainView, answerBut, Screen.getInstance().getWIDTH(), Screen.getInstance().getHEIGHT());
		
		final Button animBut = (Button)getLayoutInflater().inflate(R.layout.layout_bukva, null);
		animBut.setText(but.getText());
		
		RelativeLayout.LayoutParams mylp = new RelativeLayout.LayoutParams(but.getWidth(), but.getHeight());
		mylp.leftMargin = selectedButCoords[0];
		mylp.topMargin = selectedButCoords[1];
		mainView.addView(animBut, mylp);
		// The slot stays dark until the flight ends and only then turns green; saveChars treats
		// green text as a hint mark, so checkAnswer must run after the colour change.
		answerBut.setText(but.getText());
		answerBut.setEnabled(false);
		answerBut.setTextColor(Color.rgb(44, 43, 43));
		setDisabledBut(but);

		// The animation flag is held during the flight so that taps, dialogs and the Next button
		// wait.
		GameAnimation butAnim = new GameAnimation(animBut,
			new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					setAnim(false);
					answerBut.setTextColor(Color.GREEN);
					checkAnswer();

					if(animBut != null)
						HANDLER.post(new Runnable() {
							@Override
							public void run() {
								mainView.removeView(animBut);
							}
						});
				}

				@Override
				public void onAnimationRepeat(Animation anim) {}

				@Override
				public void onAnimationStart(Animation anim) {
					setAnim(true);
				}
			});
		// Both coordinate pairs are relative to the same root view, so the copy moves in
		// mainView's space.
		butAnim.moveView(selectedButCoords[0], butCoords[0], selectedButCoords[1], butCoords[1], 100);
	}
	
	/**
	 * Places one correct letter. When called by the player it first charges 60 coins; the
	 * recursive call passes true and is not charged again. It prefers a random empty slot, and if
	 * another slot wrongly holds the letter that slot needs, it clears that slot first.
	 */
	private void hint1(boolean callProgramm){
		if(!callProgramm) {
			if (getMoney() - 60 < 0)
				return;
			else {
				setMoney(-60);
				onRefreshScreen();
			}
		}
		
		Button wrongBut;
		int[] wrongButsId = new int[0];
		int[] wrongButsIds;
		
		int[] emptyButsId = new int[0];
		int[] emptyButsIds;
		
		Button but;
		
		// Records empty slots and slots whose text differs from the expected letter; the slot
		// indices collected are used against answer and ids 10+i.
		for(int i = 0; i <= answer.length; i++){
			but = (Button)findViewById(i+10);
			if(but != null){
				if(but.getText().toString().isEmpty()){
					emptyButsId = addToArray(emptyButsId, i);
				}

				if(!but.getText().toString().equals(answer[i])&&!but.getText().toString().isEmpty()){
					wrongButsId = addToArray(wrongButsId, i);
				}
			}
		}

		int correctButId = 0;
		int wrongButId = 0;

		if(emptyButsId.length > 0){
			emptyButsIds = shuffleArray(emptyButsId);
			// findWrongBut returns 0 when no slot wrongly holds the letter, since slot ids start
			// at 10.
			wrongButId = findWrongBut(answer[emptyButsIds[0]]);
			if(wrongButId!=0){
				wrongBut = (Button)findViewById(wrongButId);
				wrongBut.performClick();
				final int[] finalEmptyButsIds = emptyButsIds;

				// The wrong slot's click returns its letter to the pool first; 300 ms later the
				// pool button holding that letter flies into the chosen slot.
				HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						int correctButId = findCorrectBut(answer[finalEmptyButsIds[0]]);
						if(correctButId!=0){
							playSound(R.raw.login_letter);
							setHintButton(correctButId, finalEmptyButsIds[0]+10);
						}
					}
				}, 300);
			} else {
				correctButId = findCorrectBut(answer[emptyButsIds[0]]);
				if(correctButId!=0){
					playSound(R.raw.login_letter);
					setHintButton(correctButId, emptyButsIds[0]+10);
				}
			}
		} else if(wrongButsId.length > 0){
			// With no empty slot but some wrong ones, a random wrong slot is cleared and hint1
			// runs again without charging, which then fills an empty slot (not necessarily the one
			// cleared).
			wrongButsIds = shuffleArray(wrongButsId);
			wrongBut = (Button)findViewById(wrongButsIds[0]+10);
			wrongBut.performClick();
			hint1(true);
		}
	}
	
	/**
	 * Runs only with at least 90 coins and when not yet used in this level. It clears slots
	 * holding letters that appear nowhere in the answer, sets the per-level block, charges 90, and
	 * then hides the pool's non-answer letters.
	 */
	private void hint2(){
		if(getMoney()-90 >= 0 && !getSharedPrefs().getBoolean("BlockHint2"+TYPE, false)){
			for(int i = 0; i < answer.length; i++){
				Button but = (Button)findViewById(i+10);
				if(but != null && !find(answer, but.getText().toString())){
					but.performClick();
				}
			}

			// The block flag is written before the delayed delWrongButtons, which only acts when
			// it reads true.
			getSharedPrefs().edit().putBoolean("BlockHint2"+TYPE, true).commit();
			setMoney(-90);
			onRefreshScreen();

			HANDLER.postDelayed(new Runnable() {
				@Override
				public void run() {
					delWrongButtons();
				}
			}, 100);
		}
	}
	
	/**
	 * Restores hint marks saved by saveChars: "1" puts the correct letter in green and removes the
	 * slot's click handler so it cannot be undone.
	 */
	private void checkHintLetters(){
		String[] hint_letters = Emoji.getSavedArray(getSharedPrefs(), "HINT_LETTERS"+TYPE);
		if(hint_letters.length > 1){
			for(int i=0; i < answer.length; i++){
				Button but = (Button)findViewById(i+10);
				if(but != null){
					if(hint_letters[i].equals("1")){
						but.setOnClickListener(null);
						but.setTextColor(Color.GREEN);
						but.setText(answer[i]);
					}
				}
			}
		}
	}
	
	/**
	 * When hint two is active in this level, hides every pool letter not in the answer and
	 * disables the hint-two button.
	 */
	private void delWrongButtons(){
		if(getSharedPrefs().getBoolean("BlockHint2"+TYPE, false)){
			for(int i = 0; i < letters.length; i++){
				Button but = (Button)findViewById(i+50);
				if(but != null && !find(answer, but.getText().toString())){
					setDisabledBut(but);
				}
			}
			Hint2.setEnabled(false);
		}
	}
	
	/**
	 * Returns the id of the first slot showing text where a different letter belongs, or 0 if
	 * none.
	 */
	private int findWrongBut(String text){
		for(int i = 0; i < answer.length; i++){
			Button but = (Button)findViewById(i+10);
			if(but != null && !but.getText().toString().equals(answer[i]) && but.getText().toString().equals(text)){
				return but.getId();
			}
		}
		return 0;
	}

	/**
	 * Returns the id of the first non-empty pool button showing text, or 0. Used pool buttons have
	 * empty text, so they are skipped.
	 */
	private int findCorrectBut(String text){
		for(int i = 0; i <= letters.length; i++){
			Button but = (Button)findViewById(i + 50);
			if(but != null){
				if (!but.getText().toString().isEmpty() && but.getText().toString().equals(text)) {
					return but.getId();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns the id of the first empty slot. When the loop passes the last index without finding
	 * one, it calls checkAnswer before returning 0. Example: a 3-letter answer checks ids 10 to
	 * 13.
	 */
	private int getFreeBut(){
		int i = 0;
	    	
    	do{
    		Button but = (Button)findViewById(i+10);
        	if(but != null){
        		if(but.getText().toString().isEmpty()){
            		return but.getId();
            	}
        	}
    		
    		i++;
    		if(i > answer.length)
    			checkAnswer();
    	} while (i <= answer.length); 

    	return 0;
	}
    
	/**
	 * Tap on a pool letter: copies it into the first free slot, hides and disables the pool
	 * button, and gives the slot a handler that remembers the source button id.
	 */
	public class SelectAnswer implements View.OnClickListener {
		@Override
		public void onClick(View v){
			if(!isAnimRunning() && !Dialog.isShown() && !isEndGameScreenShowed){
				int freeId = getFreeBut();

				if (freeId != 0){
					playSound(R.raw.login_letter);
				
					Button but = (Button)findViewById(freeId);
					Button selectedBut = (Button)findViewById(v.getId());
					but.setText(selectedBut.getText());
					but.setTextColor(Color.rgb(44, 43, 43));
					setDisabledBut((Button)v);

					but.setTextColor(Color.WHITE);
					but.setOnClickListener(new deSelectAnswer(v.getId()));
					checkAnswer();
				}
			}
		}
  	}
	
  	/**
  	 * Tap on a filled slot: empties it and, if the remembered pool button exists, gives the letter
  	 * back to it, shows and enables it, and re-saves the board through checkAnswer.
  	 */
  	public class deSelectAnswer implements View.OnClickListener {
		int butId;
		
		public deSelectAnswer(int selectedInt){
			butId = selectedInt;
		}
		
		@Override
		public void onClick(View v){
			if(!isAnimRunning() && !Dialog.isShown() && !isEndGameScreenShowed){
				Button selectedBut = (Button)v;
				Button but = (Button)findViewById(butId);
				CharSequence Char = selectedBut.getText();
				selectedBut.setText("");
				// Removing the handler makes an emptied slot inert until SelectAnswer fills it
				// again.
				selectedBut.setOnClickListener(null);
				if (but != null){
					but.setText(Char);
					playSound(R.raw.delete_letter);
					Utils.setAlpha(but, 1f);
					but.setEnabled(true);
					checkAnswer();
				}
			}
		}
  	}
  	
  	/**
  	 * Persists the board for this league: the slot texts, a hint mark per slot, and the pool
  	 * texts. Empty text is stored as a single space, which the restore code in loadGame reads as
  	 * empty or used.
  	 */
  	private void saveChars(){
    	Button but;
    	String s;
    	String[] answerSave = new String[0];
    	String[] hintsSave = new String[0];
    	ColorStateList mList;

    	for(int i = 0; i < answer.length; i++){
    		but = (Button)findViewById(i+10);
    		if(but != null){
    			s = but.getText().toString();
    			
    			if(s.isEmpty())
    				s = " ";
    			
    			answerSave = addToArray(answerSave, s);
    			
    			// Green text is the only marker of a hinted slot, which is why wrong-answer
    			// flashing in setButtonsColor skips green slots.
    			mList = but.getTextColors();
    			if(mList.getDefaultColor() == Color.GREEN && !s.isEmpty())
    				hintsSave = addToArray(hintsSave, "1");
    			else
    				hintsSave = addToArray(hintsSave, "0");
    		}
    	}
    	
    	Emoji.saveArray(getSharedPrefs(), "INS_ANSWER"+TYPE, answerSave);
    	Emoji.saveArray(getSharedPrefs(), "HINT_LETTERS"+TYPE, hintsSave);

    	String[] letterSave = new String[0];
    	
    	for(int i = 0; i < letters.length; i++){
    		but = (Button)findViewById(i+50);
    		if(but != null){
    			s = but.getText().toString();
    			
    			if(s.isEmpty())
    				s = " ";
    			
    			letterSave = addToArray(letterSave, s);
    		}
    	}
    	Emoji.saveArray(getSharedPrefs(), "INS_LETTERS"+TYPE, letterSave);
  	}
	
	/**
	 * Saves the board on every call, then evaluates only once no slot is empty. A wrong row
	 * vibrates and flashes; a correct one awards 10 coins, advances the level, clears the
	 * per-level saved state and shows the end overlay.
	 */
	private void checkAnswer(){
		
		if(!isEndGameScreenShowed){
			
			saveChars();
			
	    	Button but;
	    	
	    	for(int i = 0; i < answer.length; i++){
	    		but = (Button)findViewById(i+10);
	    		if(but != null){
	    			if(but.getText().toString().isEmpty())
	    				return;
	    		}
	    	}
    	
	    	boolean wrong = false;
    	
	    	for(int i = 0; i < answer.length; i++){
	    		but = (Button)findViewById(i+10);
	    		if(but != null && !answer[i].equals(but.getText().toString())){
	    			wrong = true;
	    			break;
	    		}
	    	}
    		
	    	vibrate(wrong);
	    	
	    	if(wrong){
	    		buttonsWrong();
	    		return;
	    	} else
	    		WrongAnswer = 0;
    	
	    	setMoney(10);
			// NOW_ID is reset here before showEndGameScreen, whose getRandomBrand then stores the
			// next club's id, so the following loadGame opens that club.
			getSharedPrefs().edit()
			.putInt("LEVEL"+TYPE, getLevel(TYPE)+1)
			.putString("Letters"+TYPE, "")
			.putString("INS_ANSWER"+TYPE, "")
			.putString("INS_LETTERS"+TYPE, "")
			.putString("HINT_LETTERS"+TYPE, "")
			.putInt("NOW_ID"+TYPE, 0)
			.putBoolean("FbSocBonus"+TYPE, false)
			.putBoolean("VkSocBonus"+TYPE, false)
			.putBoolean("TwiSocBonus"+TYPE, false)
			.putBoolean("BlockHint2"+TYPE, false)
			.commit();
			onRefreshScreen();
			Hint2.setEnabled(true);

			playSound(R.raw.win);
			// Setting isEndGameScreenShowed inside showEndGameScreen blocks later checks and taps
			// until the next level is built.
			showEndGameScreen();
		}
	}
	
	private void setDisabledBut(Button but){
		Utils.setAlpha(but, 0f);
		but.setEnabled(false);
		but.setText("");
	}
	
	/**
	 * Only when vibration is enabled: a correct answer gives one 500 ms pulse; a wrong one uses
	 * pattern {0,150,100,150} (no delay, 150 ms on, 100 ms off, 150 ms on), and -1 means it is not
	 * repeated.
	 */
	private void vibrate(boolean negative){
		if(isVibroActive()){
			if(!negative) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			} else {
				Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 0, 150, 100, 150 };
				vibrator.vibrate(pattern, -1);
			}
		}
	}
	
	/**
	 * Recolours every slot except green, hinted ones.
	 */
	private void setButtonsColor(int color){
		Button but;
		ColorStateList mList;
		
		for(int i = 0; i <= answer.length; i++){
			but = (Button)findViewById(i+10);
			if(but != null){
				mList = but.getTextColors();
        	
				if(mList.getDefaultColor() != Color.GREEN)
					but.setTextColor(color);
			}
		}
	}

	/**
	 * Flashes the slots red, white, red, white, red, white in 100 ms steps, ending at 600 ms, with
	 * the animation flag set throughout so input waits.
	 */
	private void buttonsWrong(){
		setAnim(true);

		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				setButtonsColor(Color.RED);

				HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						setButtonsColor(Color.WHITE);

						HANDLER.postDelayed(new Runnable() {
							@Override
							public void run() {
								setButtonsColor(Color.RED);

								HANDLER.postDelayed(new Runnable() {
									@Override
									public void run() {
										setButtonsColor(Color.WHITE);

										HANDLER.postDelayed(new Runnable() {
											@Override
											public void run() {
												setButtonsColor(Color.RED);
												HANDLER.postDelayed(new Runnable() {
													@Override
													public void run() {
														setButtonsColor(Color.WHITE);

														setAnim(false);

														// The first wrong row moves the count from 0 to 1;
														// the second opens the ask-friends dialog and sets
														// 2, after which later wrong rows change nothing.
														if (WrongAnswer == 1) {
															SnApiAsk.performClick();
															WrongAnswer = 2;
														} else if (WrongAnswer == 0)
															WrongAnswer++;
													}
												}, 100);
											}
										}, 100);
									}
								}, 100);
							}
						}, 100);
					}
				}, 100);
			}
		}, 100);
	}
	
	/**
	 * Replaces the letter pool with the Next overlay placed over the pool's area, slides it in,
	 * then plays the "+coins" fade. The answer letters wobble indefinitely until the views are
	 * rebuilt.
	 */
	private void showEndGameScreen(){
		
		isEndGameScreenShowed = true;

		// The returned row is ignored; the call is made for its side effects of choosing the next
		// club, adding it to the used list, storing NOW_ID and clearing the saved arrays.
		getRandomBrand(true, false);
		
		Utils.setAlpha(NextButton,0f);

		Letters.removeAllViews();

		// The overlay uses the pool's position and width with full height, so it covers the
		// letters area.
		int [] selectedButCoords = Utils.getCoords(MainView, Letters, Screen.getInstance().getWIDTH(), Screen.getInstance().getHEIGHT());
		RelativeLayout.LayoutParams mylp = new RelativeLayout.LayoutParams(Letters.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
		mylp.leftMargin = selectedButCoords[0];
		mylp.topMargin = selectedButCoords[1];
		mainView.addView(NextBG, mylp);
		mainView.addView(NextButton, mylp);
		
		Animation nextAnim = AnimationUtils.loadAnimation(this, R.anim.box_in);
		nextAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Utils.setAlpha(NextButton,1f);
				PlusCoins.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				PlusCoins.startAnimation(endGameScreen);
			}
		});
		NextButton.startAnimation(nextAnim);
		
		Animation letAnim = AnimationUtils.loadAnimation(this,R.anim.anim_let);
		// Odd and even columns use different animations, so neighbouring letters move differently.
		letAnim.setRepeatMode(Animation.REVERSE);
		letAnim.setRepeatCount(Animation.INFINITE);

		Animation letAnim2 = AnimationUtils.loadAnimation(this,R.anim.anim_let2);
		letAnim2.setRepeatMode(Animation.REVERSE);
		letAnim2.setRepeatCount(Animation.INFINITE);
		
		// Assumes the answer ButtonsLayout is made of LinearLayout rows, each holding one view per
		// slot.
		ButtonsLayout bt1 = (ButtonsLayout) Answer.getChildAt(0);
		LinearLayout l;
		for(int i=0;i < bt1.getChildCount();i++){
			l = (LinearLayout) bt1.getChildAt(i);
			for(int j=0;j < l.getChildCount();j++){
				View v = l.getChildAt(j);
				if(j%2 >0)
					v.startAnimation(letAnim);
				else
					v.startAnimation(letAnim2);
					
			}
		}
	}
	
	/**
	 * Shows the interstitial only once it has loaded and ads are active; otherwise AdShowing stays
	 * set and the next Next click tries again.
	 */
	private void displayInterstitial() {
		if (interstitial.isLoaded() && isAdsActive()) {
			AdShowing = false;
			interstitial.show();
		}
	}
	
	/**
	 * Picks one random unused club of this league, first restricted to rows with first='1'. On
	 * success it marks the id used, clears the saved letter arrays to {""}, and stores the used
	 * list and NOW_ID. If the filtered query is empty it retries without the filter. If that is
	 * also empty (recursion is false in every shown call) it sets END_GAME for the league and
	 * returns null.
	 */
	private String[] getRandomBrand(boolean first, boolean recrusion) {
		String[] brand = new String[4];
		String where = Utils.getWhere(deprecatedID);
		// Appended to the WHERE text, with ORDER BY RANDOM() LIMIT 1 after it, so at most one row
		// comes back.
		String firstStatus = "AND `first`='1' ";
		
		if(!first)
			firstStatus = "";
		
		Cursor queryCursor = getDB().query(false, "clubs", new String[]{"_id", "answer", "color", "answer_ru"}, "liga='"+TYPE+"' AND _id not in ("+where+") "+firstStatus+"Order BY RANDOM() LIMIT 1", null, null, null, null, null);

		queryCursor.moveToFirst();

		if (!queryCursor.isAfterLast()) {
			do {
				brand[0] = queryCursor.getString(0);
				brand[1] = queryCursor.getString(1);
				brand[2] = queryCursor.getString(2);
				brand[3] = queryCursor.getString(3);
			} while (queryCursor.moveToNext());
			queryCursor.close();

			deprecatedID = addToArray(deprecatedID, brand[0]);
			// A one-element array stays below the length thresholds checked in loadGame and
			// generateLetters, so it reads as nothing saved.
			String[] sv = {""};
			Emoji.saveArray(getSharedPrefs(), "Letters"+TYPE, sv);
			Emoji.saveArray(getSharedPrefs(), "INS_LETTERS"+TYPE, sv);
			Emoji.saveArray(getSharedPrefs(), "INS_ANSWER"+TYPE, sv);
			Emoji.saveArray(getSharedPrefs(), "HINT_LETTERS"+TYPE, sv);

			getSharedPrefs().edit().putString("DeprecatedID"+TYPE, Utils.getWhere(deprecatedID)).commit();
			getSharedPrefs().edit().putInt("NOW_ID"+TYPE, Integer.parseInt(brand[0])).commit();
		} else {
			// Example: first=true with no row left calls (false, false); if that finds none as
			// well, END_GAME is set and null is returned.
			queryCursor.close();
			if(!first && !recrusion){
				getSharedPrefs().edit().putBoolean("END_GAME"+TYPE, true).commit();
				brand = null;
			} else
				brand = getRandomBrand(false, recrusion);
		}
		return brand;
	}
	
	/**
	 * Returns id, answer, colour and Russian answer for the given club id, or null if no row
	 * matches.
	 */
	private String[] getBrand(int ID){
		String[] brand = new String[4];
		Cursor queryCursor = getDB().query(false, "clubs", new String[]{"_id", "answer", "color", "answer_ru"}, "_id='" + ID + "' LIMIT 1", null, null, null, null, null);

		queryCursor.moveToFirst();

		if (!queryCursor.isAfterLast()) {
			do {
				brand[0] = queryCursor.getString(0);
				brand[1] = queryCursor.getString(1);
				brand[2] = queryCursor.getString(2);
				brand[3] = queryCursor.getString(3);
			} while (queryCursor.moveToNext());
		} else
			brand = null;
		
		queryCursor.close();
		
		return brand;
	}
	
	/**
	 * Both overloads return a new array one longer, with the value appended; callers must use the
	 * returned array.
	 */
	private String[] addToArray(String[] array, String add){
		String[] return_array = new String[array.length+1];
		
		for(int i = 0; i < array.length; i++)
			return_array[i] = array[i];
		
		return_array[array.length] = add;
		
		return return_array;
	}
	
	private int[] addToArray(int[] array, int add){
		int[] return_array = new int[array.length+1];
		
		for(int i = 0; i < array.length; i++)
			return_array[i] = array[i];
		
		return_array[array.length] = add;
		
		return return_array;
	}
	
	/**
	 * Replaces only the first match with " " (or 0 for ints) instead of removing it, keeping the
	 * length and indices so parallel arrays stay aligned.
	 */
	private String[] delFromArray(String[] array, String deleteMe) {
		for(int i = 0; i < array.length; i++){
			if(array[i].equals(deleteMe)){
				array[i] = " ";
				break;
			}
		}
		return array;
	}
	
	private int[] delFromArray(int[] array, int deleteMe) {
		for(int i = 0; i < array.length; i++){
			if(array[i] == deleteMe){
				array[i] = 0;
				break;
			}
		}
		return array;
	}
	
	/**
	 * Exact string equality; throws if the array holds a null entry.
	 */
	private boolean find(String[] array, String value){
		boolean returns = false;
		
		for (String anArray : array) {
			if (anArray.equals(value)) {
				returns = true;
				break;
			}
		}
		
		return returns;
	}
	
	/**
	 * Fisher-Yates shuffle done in place; it returns the same array object it was given.
	 */
	private String[] shuffleArray(String[] ar){
	    Random rnd = new Random();
	    for (int i = ar.length - 1; i >= 0; i--) {
	    	int index = rnd.nextInt(i + 1);
	    	String tmp = ar[index];
	    	ar[index] = ar[i];
	    	ar[i] = tmp;
	    }
	    
	    return ar;
	}
	
	private int[] shuffleArray(int[] ar){
	    Random rnd = new Random();
	    for (int i = ar.length - 1; i >= 0; i--) {
	    	int index = rnd.nextInt(i + 1);
	    	int tmp = ar[index];
	    	ar[index] = ar[i];
	    	ar[i] = tmp;
	    }
	    
	    return ar;
	}
  	
  	/**
  	 * Returns the 1-based position of the first match, so 0 means not found.
  	 */
  	private int findPos(String[] array, String value){
  		int pos = 0;
  		for (int i = 0; i < array.length; i++){
  			if (array[i].equals(value)){
  				pos = i + 1;
  				break;
  			}
  		}
  		return pos;
  	}
  	
	@Override
	public void onDestroy() {
		// Removing every pending callback stops the self-reposting hint pulse and any delayed ad
		// or flash steps after the activity is gone.
		HANDLER.removeCallbacksAndMessages(null);
		if(ShareBitmap != null)
			ShareBitmap.recycle();
		super.onDestroy();
	}
    
}
