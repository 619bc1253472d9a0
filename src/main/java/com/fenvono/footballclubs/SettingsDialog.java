/*
 * Builds the settings panel from R.layout.settings. Its three toggles start from the GameActivity
 * flags and, on each change, store a VIBRATION, SOUND or PUSH boolean in the shared preferences.
 * Turning vibration on also vibrates once, and turning sound on plays a click from the SoundPool
 * created in the constructor; the pool is released when the dialog leaves its window. The reset
 * button opens a yes/no alert, and yes overwrites the money and the per-category progress and
 * bonus keys, then refreshes and closes this dialog.
 */
package com.fenvono.footballclubs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class SettingsDialog extends GameDialog
{

	/**
	 * Lets the reset alert's anonymous listener reach this dialog, since `this` inside that
	 * listener is the listener itself.
	 */
	private GameDialog THAT = this;

	// ===========================================================
	// Fields
	// ===========================================================
	private SoundPool soundPool;
	private int SoundClickLetter;
	private Button Reset;
	private ToggleButton Vibration;
	private ToggleButton Sound;
	private ToggleButton Push;
	private LinearLayout Main;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SettingsDialog(final Context context, final String title, final int Layout){
		super(context, title, Layout);
        // Makes the hardware volume keys adjust the music stream while the dialog is up, which is
        // the stream the click plays on.
        getBaseActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Allows at most 10 sounds at once on the music stream; the last argument is the source
        // quality value.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        SoundClickLetter = soundPool.load(getBaseActivity(),R.raw.login_letter, 1);
		initialize();
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	private void initialize(){	
		
		// Inflated without a parent, so the view is attached only by addToContent at the end of
		// this method.
		Main = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings, null);
		
		Reset = (Button) Main.findViewById(R.id.reset);
		Vibration = (ToggleButton) Main.findViewById(R.id.vibration);
		Sound = (ToggleButton) Main.findViewById(R.id.sound);
		Push = (ToggleButton) Main.findViewById(R.id.push);
		
		// The toggles get their saved state before any listener is attached, so this setup writes
		// no preference and triggers no vibration or click.
		Vibration.setChecked(((GameActivity)getBaseActivity()).isVibroActive() );	
		Sound.setChecked( ((GameActivity)getBaseActivity()).isSoundActive());	
		Push.setChecked ( ((GameActivity)getBaseActivity()).isPushActive());	
		
		//LISTENERS
		Vibration.setOnCheckedChangeListener
		(
			new CompoundButton.OnCheckedChangeListener()
			{
	            @Override
	            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	            {
	                // Uses commit, which writes the preference synchronously before the feedback
	                // vibration starts.
	                if (isChecked)
	                {	                 	
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("VIBRATION",true).commit();
	                	((Vibrator) getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
	                }else
	                {
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("VIBRATION",false).commit();
	                }	                
	            }
	            
	        }
		);
		
		Sound.setOnCheckedChangeListener
		(
			new CompoundButton.OnCheckedChangeListener()
			{
	            @Override
	            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	            {
	                if (isChecked)
	                {	                 	
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("SOUND",true).commit();
	                	// The click volume follows the device's music volume as a 0..1 ratio, e.g.
	                	// level 5 of 15 gives 0.333 for both channels.
	                	AudioManager audiomngr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	                    float actualVolume = audiomngr.getStreamVolume(AudioManager.STREAM_MUSIC);
	                    float maxVolume = audiomngr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	                    float volume = actualVolume / maxVolume;
	                    // Priority 1, no loop and rate 1f, so the click plays once at normal
	                    // speed.
	                    soundPool.play(SoundClickLetter, volume, volume, 1, 0, 1f);
	                	
	                }else
	                {
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("SOUND",false).commit();
	                }	                
	            }
	            
	        }
		);
		
		Push.setOnCheckedChangeListener
		(
			new CompoundButton.OnCheckedChangeListener()
			{
	            @Override
	            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	            {
	                // Only the flag is stored here; nothing else in this dialog reacts to it.
	                if (isChecked)
	                {	                 	
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("PUSH",true).commit();
	                }else
	                {
	                	((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean("PUSH",false).commit();
	                }	                
	            }
	            
	        }
		);	
		
		Reset.setOnClickListener
		(
				new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{				
						ShowResetAlert();
					}
				}
		);
			
		
		addToContent(Main);
			
	}
	
	
	
	  /**
	   * Builds a confirmation alert; the negative button has an empty handler, so choosing no only
	   * closes the alert.
	   */
	  private void ShowResetAlert()
	  {
		  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
 
			// set title
			alertDialogBuilder.setTitle(getContext().getResources().getString(R.string.reset_game));
 
			// set dialog message
			alertDialogBuilder
				.setMessage(getContext().getResources().getString(R.string.reset_game_dialog))
				.setPositiveButton(getContext().getResources().getString(R.string.yes),new DialogInterface.OnClickListener() 
				{
					
					// Money is set to 167 and the three global bonus flags are cleared with apply,
					// which writes asynchronously.
					@Override
					public void onClick(DialogInterface dialog,int id) 
					{
						((GameActivity)getBaseActivity()).getSharedPrefs().edit().putInt("MONEY", 167).putBoolean("FacebookBonus", false).putBoolean("VKBonus", false).putBoolean("TwitterBonus", false).apply();

						// reset the progress and bonuses of every category
						for(int i = 1; i <= 6; i++)
						{
							((GameActivity)getBaseActivity()).getSharedPrefs().edit().putString("Letters"+i, "").putString("INS_ANSWER" + i,"")
							.putString("INS_LETTERS" + i,"")
							.putString("HINT_LETTERS" + i,"")
							.putString("DeprecatedID"+i,"")
							.putInt("NOW_ID"+i, 0)
							.putBoolean("BlockHint2"+i,false)
							.putBoolean("FbSocBonus"+i,false)
							.putBoolean("VkSocBonus"+i,false)
							.putBoolean("TwiSocBonus"+i,false)
							.putBoolean("InSocBonus"+i,false)
							.putBoolean("END_GAME"+i,false)
							.putInt("LEVEL"+i,0)
							.apply();
						}
						
						// The alert closes itself when a button is pressed; this refreshes and
						// then closes the settings dialog under it.
						THAT.refreshMain();	
						THAT.close();
							
					}
					})
				.setNegativeButton(getContext().getResources().getString(R.string.no),new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog,int id) 
						{							

						}
					});	
			
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			if (!getBaseActivity().isFinishing()) 
			{
				alertDialog.show();
			}
	  }

	/**
	 * After release the pool can play nothing more, so the click sound only works until the dialog
	 * is detached.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		soundPool.release();
	}
	


	

}
