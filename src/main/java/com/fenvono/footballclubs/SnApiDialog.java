/*
 * Offers coin bonuses for sharing the game through the SOCAPI plugin to FB, VK, TW or IN. The
 * constructor enables the plugin, sets default share texts and links on a SocAPIHelper, builds the
 * view and loads the remote Config so that refreshScreen can show the bonus amounts. A click on
 * any network button loads the helper if needed, then socShare picks the network and its
 * preference key from the view id, adds an optional bitmap from the LevelActivity and starts the
 * share. On success the bonus is paid once per network and TYPE, tracked by keys such as
 * "FbSocBonus"+TYPE that SettingsDialog's reset clears; dismiss disables the plugin again.
 */
package com.fenvono.footballclubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvono.api.Plugins;
import com.fenvono.api.config.LoadConfig;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.plugins.PluginDisableException;
import com.fenvono.api.plugins.Soc;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocAPIHelper;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocErrors;
import com.fenvono.api.soc.SocType;
import com.fenvono.api.soc.facebook.FB;
import com.fenvono.api.soc.twitter.TW;
import com.fenvono.api.util.Utils;
import com.fenvono.api.view.UiTextView;
import com.fenvono.footballclubs.config.Config;
import com.fenvono.footballclubs.config.SocConfigHelper;

/**
 * This dialog lets the user share the game on social networks for a coin bonus.
 */
public class SnApiDialog extends GameDialog
{

	// ===========================================================
	// Fields
	// ===========================================================
	
	private LinearLayout Main;
	/**
	 * The constructor casts the context, so the dialog must be opened from a LevelActivity,
	 * otherwise a ClassCastException is thrown.
	 */
	private LevelActivity activity;
	private Button Facebook;
	private Button VK;
	private Button Twitter;
	private Button Instagram;
	/**
	 * Appended to the VK default message and the TW text, and sent newline-stripped as the FB
	 * message.
	 */
	private String PossibleLetters;
	private FrameLayout LayoutFB;
	private FrameLayout LayoutIN;
	private FrameLayout LayoutVK;
	private FrameLayout LayoutTW;
    private SocAPIHelper socHelper;
    /**
     * Suffix on every bonus preference key, so each TYPE value has its own claim flags;
     * SettingsDialog's reset clears suffixes 1 to 6.
     */
    private int TYPE;

	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SnApiDialog(final Context context, String title, String PossibleLetters, int TYPE)
	{
		super(context, title);
		this.TYPE = TYPE;
		this.PossibleLetters = PossibleLetters;
		activity = (LevelActivity) context;

        // A disabled plugin is ignored here; the dialog is still built, and socShare catches the
        // same exception when sharing.
        try {
            getBaseActivity().enablePlugin(Plugins.SOCAPI, SocConfigHelper.getInstance());
            ((SocAPI) getBaseActivity().getPlugin(Plugins.SOCAPI).getAPI()).setDebug(false);
        } catch (PluginDisableException e) {

        }

        socHelper = new SocAPIHelper(new HTTPHelper(getContext()), "type=1");
        // General link and message, with per-network overrides: VK's message gets PossibleLetters
        // appended and FB gets its own link.
        socHelper.setDefaultLink(Config.getConfig().getString("defaultSocLink"))
                 .setDefaultMessage(getContext().getResources().getString(R.string.shareGame))
                 .setDefaultMessage(SocType.VK, getContext().getResources().getString(R.string.shareGame) + PossibleLetters)
                 .setDefaultLink(SocType.FB, Config.getConfig().getString("defaultSocFbLink"));

		// Must run before Config.load and the VK visibility step, both of which use Main.
		initialize();

        // Both a fresh load and an already loaded config redraw the rows with the configured
        // amounts; on error or with no connection the rows stay as initialize drew them.
        Config.load(context, new LoadConfig.OnSuccessListener() {
            @Override
            public void onSuccess() {
                refreshScreen();
            }

            @Override
            public void onError() {

            }

            @Override
            public void alreadyLoaded() {
                refreshScreen();
            }

            @Override
            public void onInternetConnectionFailed() {

            }
        });

        // The vkSocLayout view is shown or hidden once here by Utils.isRus(); refreshScreen only
        // switches the separate vkBonus view.
        if (!Utils.isRus()) {
            Main.findViewById(R.id.vkSocLayout).setVisibility(View.GONE);
        } else {
            Main.findViewById(R.id.vkSocLayout).setVisibility(View.VISIBLE);
        }
	}

	private void initialize()
	{
		hideIcon();
		
		Main = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.snapi_ask, null);
		
		LayoutFB = (FrameLayout)Main.findViewById(R.id.fbBonus);
		LayoutVK= (FrameLayout)Main.findViewById(R.id.vkBonus);
		LayoutTW= (FrameLayout)Main.findViewById(R.id.twBonus);
		LayoutIN= (FrameLayout)Main.findViewById(R.id.inBonus);
		
		Facebook = (Button) Main.findViewById(R.id.facebook);
		VK = (Button) Main.findViewById(R.id.vk);
		Twitter = (Button) Main.findViewById(R.id.twitter);
		Instagram = (Button) Main.findViewById(R.id.instagram);
		
		// One listener serves all four buttons, and socShare tells them apart by view id. The
		// helper is loaded only on the first click; with no connection a toast is shown and
		// nothing is shared.
		View.OnClickListener socListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!socHelper.isLoaded()) {
                    socHelper.load(new SocAPIHelper.SocAPIHelperListener() {
                        @Override
                        public void onLoadFinished() {
                            socShare(v.getId());
                        }

                        @Override
                        public void onInetConnectionFailed() {
                            getBaseActivity().makeToast(getBaseActivity().getResources().getString(R.string.inet_error));
                        }
                    });
                } else {
                    socShare(v.getId());
                }
            }
        };

        Facebook.setOnClickListener(socListener);
        VK.setOnClickListener(socListener);
        Twitter.setOnClickListener(socListener);
        Instagram.setOnClickListener(socListener);

		refreshScreen();
		addToContent(Main);		
		
	}

    /**
     * Undoes the enablePlugin call made in the constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        getBaseActivity().disablePlugin(Plugins.SOCAPI);
    }

    /**
     * Starts from FB and "FbSocBonus"+TYPE, so an unknown view id shares to FB.
     */
    private void socShare(int viewID) {
        SocType socType = SocType.FB;
        String bonusKey = "FbSocBonus" + TYPE;

        switch (viewID) {
            case R.id.facebook:
                socType = SocType.FB;
                bonusKey = "FbSocBonus" + TYPE;
                break;
            case R.id.vk:
                socType = SocType.VK;
                bonusKey = "VkSocBonus" + TYPE;
                break;
            case R.id.twitter:
                socType = SocType.TW;
                bonusKey = "TwiSocBonus" + TYPE;
                break;
            case R.id.instagram:
                socType = SocType.IN;
                bonusKey = "InSocBonus" + TYPE;
                break;
            default:
                break;
        }

        // Final copies so the anonymous callback can capture the key and type, e.g. VK with TYPE 2
        // gives "VkSocBonus2".
        final String BonusKey = bonusKey;
        SocBuilder socBuilder = socHelper.getSocBuilder(socType);
        final SocType finalSocType = socType;

        if (socType == SocType.FB)
            socBuilder.setTitle(getBaseActivity().getResources().getString(R.string.app_name));

        // The image is optional; when null the share goes out without one.
        Bitmap shareBitmap = activity.getShareBitmap(socType);
        if (shareBitmap != null)
            socBuilder.setBitmap(shareBitmap);

        try {
            SocCallback socCallback = new SocCallback() {
                @Override
                public void onSuccess(String result) {
                    // Pays only while the key is unset and the configured amount is positive. For
                    // example, FB with TYPE 2, an amount of 50 and an unset "FbSocBonus2": the
                    // flag is set, setMoney(50) runs, "+50" plus the coins word is toasted and
                    // refreshScreen hides the FB row. A repeat share only shows the success toast,
                    // and IN never gets either toast.
                    if (!((GameActivity) getBaseActivity()).getSharedPrefs().getBoolean(BonusKey, false)
                            && getSocBonus(finalSocType) > 0) {
                        ((GameActivity) getBaseActivity()).getSharedPrefs().edit().putBoolean(BonusKey, true).apply();
                        ((GameActivity) getBaseActivity()).setMoney(getSocBonus(finalSocType));

                        if (finalSocType != SocType.IN)
                            getBaseActivity().makeToast("+" + getSocBonus(finalSocType) + " " + getResources().getString(R.string.coinsSmall));

                        refreshScreen();
                    } else if (finalSocType != SocType.IN) {
                        getBaseActivity().makeToast(getResources().getString(R.string.success));
                    }
                }

                @Override
                public void onError(SocErrors error) {
                    if (finalSocType == SocType.IN && error == SocErrors.APP_NOT_INSTALLED)
                        getBaseActivity().makeToast("Instagram is not installed");
                    else
                        getBaseActivity().makeToast(getResources().getString(R.string.snapi_error));
                }
            };

            // TW's title is the builder's message with PossibleLetters appended.
            if (socType == SocType.TW) {
                SocBuilder twitterBuilder = socHelper.getSocBuilder(SocType.TW);
                String twMessage = socBuilder.getMessage() + PossibleLetters;
                twitterBuilder.setTitle(twMessage);

                TW twShare = new TW((SocAPI) getBaseActivity().getPlugin(Plugins.SOCAPI).getAPI());
                twShare.shareDialog(socCallback, twitterBuilder);
            } else if (socType == SocType.FB) {
                // FB's title becomes the default message and its message becomes PossibleLetters
                // without newlines, e.g. "AB\nCD" becomes "ABCD".
                socBuilder.setTitle(socBuilder.getMessage());
                socBuilder.setMessage(PossibleLetters.replace("\n", ""));

                FB FBShare = new FB((SocAPI) getBaseActivity().getPlugin(Plugins.SOCAPI).getAPI());
                FBShare.shareDialog(socCallback, socBuilder, false);
            } else if (socType == SocType.IN) {
                ((Soc) getBaseActivity().getPlugin(Plugins.SOCAPI)).getAPI().share(SocType.IN, socCallback, socBuilder);
            } else {
                // VK is shared only when Utils.isRus() is true; otherwise no callback fires and
                // nothing is shown.
                if (Utils.isRus())
                    ((Soc) getBaseActivity().getPlugin(Plugins.SOCAPI)).getAPI().share(SocType.VK, socCallback, socBuilder);
            }
        } catch (PluginDisableException e) {
            // With the plugin disabled, the share is dropped and only the stack trace is printed.
            e.printStackTrace();
        }
    }

	/**
	 * A row is hidden once its bonus is claimed or while its configured amount is 0, and shown
	 * again when a later refresh finds an amount, e.g. after the remote config has loaded.
	 */
	private void refreshScreen()
	{
		
		refreshMain();

        // Each row's label takes the form "+ 50" for a configured amount of 50.
        if(!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean("FbSocBonus" + TYPE,false) && getSocBonus(SocType.FB) != 0)
        {   
            ((UiTextView)Main.findViewById(R.id.fbCoins)).setText("+ " + String.valueOf(getSocBonus(SocType.FB)));
            LayoutFB.setVisibility(View.VISIBLE);
        }
        else
        {
            LayoutFB.setVisibility(View.GONE);
        }

        if(!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean("VkSocBonus" + TYPE,false) && getSocBonus(SocType.VK) != 0)
        {   
             ((UiTextView)Main.findViewById(R.id.vkCoins)).setText("+ " + String.valueOf(getSocBonus(SocType.VK)));  
             LayoutVK.setVisibility(View.VISIBLE);
        }
        else
        {
            LayoutVK.setVisibility(View.GONE);
        }



        // The claim flag uses the "TwiSocBonus" prefix, while getSocBonus reads the amount under
        // "TwSocBonus".
        if(!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean("TwiSocBonus" + TYPE,false) && getSocBonus(SocType.TW) != 0)
        {   
            ((UiTextView)Main.findViewById(R.id.twCoins)).setText("+ " + String.valueOf(getSocBonus(SocType.TW)));   
            LayoutTW.setVisibility(View.VISIBLE);
        }
        else
        {
            LayoutTW.setVisibility(View.GONE);
        }

        if(!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean("InSocBonus" + TYPE,false) && getSocBonus(SocType.IN) != 0)
        {   
            ((UiTextView)Main.findViewById(R.id.inCoins)).setText("+ "+ String.valueOf(getSocBonus(SocType.IN)));
            LayoutIN.setVisibility(View.VISIBLE);
        }
        else
        {
            LayoutIN.setVisibility(View.GONE);
        }
       
		
	}

    /**
     * Reads each network's amount from the remote Config under its own key. Any other SocType gets
     * 0, so its row stays hidden and no bonus is paid.
     */
    private int getSocBonus(SocType type) {
        int returns = 0;

        switch (type) {
            case FB:
                returns = Config.getConfig().getInt("FbSocBonus");
                break;
            case VK:
                returns = Config.getConfig().getInt("VkSocBonus");
                break;
            case TW:
                returns = Config.getConfig().getInt("TwSocBonus");
                break;
            case IN:
                returns = Config.getConfig().getInt("InSocBonus");
                break;
            default :
                break;
        }

        return returns;
    }
}
