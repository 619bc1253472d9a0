/*
 * Shows the game's coins screen, where the player can claim a timed daily bonus, get a one-time
 * bonus for sharing on Facebook or Twitter, and buy one of five coin packs through in-app billing.
 * The constructor enables the social and billing plugins and sets up the share helper, then
 * initialize inflates and wires the layout, and dismiss disables both plugins again. The daily
 * bonus deadline is kept in shared preferences under "DailyBonusTimer". It drives both the
 * countdown in the timer view and whether the bonus button is enabled. Share bonuses are stored as
 * preference flags and hidden by refreshScreen once claimed, while the purchase and share buttons
 * stay blocked until an internet check succeeds.
 */
package com.fenvono.footballclubs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvono.api.Plugins;
import com.fenvono.api.billing.IabHelper;
import com.fenvono.api.billing.IabResult;
import com.fenvono.api.billing.Purchase;
import com.fenvono.api.config.BaseConfig;
import com.fenvono.api.config.LoadConfig;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.curl.HTTPListener;
import com.fenvono.api.curl.InternetListener;
import com.fenvono.api.plugins.Billing;
import com.fenvono.api.plugins.PluginDisableException;
import com.fenvono.api.plugins.Soc;
import com.fenvono.api.screen.Screen;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocAPIHelper;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocErrors;
import com.fenvono.api.soc.SocType;
import com.fenvono.api.soc.twitter.TW;
import com.fenvono.api.util.Utils;
import com.fenvono.api.view.UiTextView;
import com.fenvono.footballclubs.config.Config;
import com.fenvono.footballclubs.config.SocConfigHelper;
import com.fenvono.footballclubs.purchases.Purchases;
import com.google.android.gms.analytics.HitBuilders;

public class MoneyDialog extends GameDialog {

    /**
     * Fetches the link, message and image used for sharing. Its defaults are set in the
     * constructor, and the share click handler loads it again if it is not loaded yet.
     */
    private SocAPIHelper socHelper;
    private TextView Timer;
    /**
     * Countdown to the next daily bonus; null until startTimer first runs, and replaced on each
     * call.
     */
    private CountDownTimer cT;
    private Button DailyBonus;
    private Button Facebook;
    private Button Twitter;
    private LinearLayout Main;
    private LinearLayout LayoutFB;
    private LinearLayout LayoutTW;

    /**
     * The five coin pack blocks; buy_cN maps to Config.Purchases[N-1] in the click listener.
     */
    private FrameLayout BuyC1;
    private FrameLayout BuyC2;
    private FrameLayout BuyC3;
    private FrameLayout BuyC4;
    private FrameLayout BuyC5;

    /**
     * This dialog typed as GameDialog; refreshScreen calls refreshMain through it.
     */
    private GameDialog THAT = this;

    public MoneyDialog(Context context,String message,int icon) {
        super(context, message, icon);

        // Plugins are enabled before initialize because socShare and buyCoins look them up. A
        // PluginDisableException here is swallowed, so the dialog is still built.
        try {
            getBaseActivity().enablePlugin(Plugins.SOCAPI, SocConfigHelper.getInstance());
            ((SocAPI) getBaseActivity().getPlugin(Plugins.SOCAPI).getAPI()).setDebug(true);
            getBaseActivity().enablePlugin(Plugins.BILLINGAPI,new BaseConfig().putString("DEV_KEY", getResources().getString(R.string.DEV_KEY)));
        } catch (PluginDisableException e) {
        }
        socHelper = new SocAPIHelper(new HTTPHelper(getContext()), "type=0");

        // The Facebook-specific link set last overrides the general default link only for
        // SocType.FB.
        socHelper.setDefaultLink(Config.getConfig().getString("defaultSocLink"))
                .setDefaultMessage(getContext().getResources().getString(R.string.shareMessage))
                .setDefaultImage(Config.getConfig().getString("defaultSocIcon"))
                .setDefaultLink(SocType.FB, Config.getConfig().getString("defaultSocFbLink"));

        // Loads share data with no listener, so the outcome is only seen later through isLoaded in
        // the share click handler.
        socHelper.load(null);
        initialize();

        // Config may finish loading after initialize has drawn the screen, so both a fresh load
        // and an already loaded config redraw the bonus sections. Errors and lost connections
        // leave the screen as it is.
        Config.load(context, new LoadConfig.OnSuccessListener() {
            @Override
            public void onSuccess() {
                refreshScreen();
            }

            @Override
            public void alreadyLoaded() {
                refreshScreen();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onInternetConnectionFailed() {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so onTick no longer writes to the timer view once the window is
        // gone.
        if (cT != null) cT.cancel();
    }

    @Override
    public void dismiss() {
        // Undoes the plugin enabling done in the constructor; a new MoneyDialog enables them
        // again.
        super.dismiss();
        this.getBaseActivity().disablePlugin(Plugins.SOCAPI);
        this.getBaseActivity().disablePlugin(Plugins.BILLINGAPI);
    }

    private void initialize(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; addToContent attaches it only after listeners and timer state
        // are set.
        Main = (LinearLayout) inflater.inflate(R.layout.money, null);
        LayoutFB = (LinearLayout) Main.findViewById(R.id.fbBonus);
        LayoutTW = (LinearLayout) Main.findViewById(R.id.twBonus);
        Timer = (TextView) Main.findViewById(R.id.timer);
        DailyBonus = (Button) Main.findViewById(R.id.daily_bonus);

        BuyC1 = (FrameLayout) Main.findViewById(R.id.buy_c1);
        BuyC2 = (FrameLayout) Main.findViewById(R.id.buy_c2);
        BuyC3 = (FrameLayout) Main.findViewById(R.id.buy_c3);
        BuyC4 = (FrameLayout) Main.findViewById(R.id.buy_c4);
        BuyC5 = (FrameLayout) Main.findViewById(R.id.buy_c5);

        Facebook = (Button) Main.findViewById(R.id.facebook);
        Twitter = (Button) Main.findViewById(R.id.twitter);

        DailyBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server whether the daily bonus is available. A reply of "TRUE" grants
                // it. Any other reply is read as the seconds left: "3600" becomes 3,600,000 ms,
                // and the stored deadline becomes now plus that. A reply that is not an integer
                // makes parseInt throw NumberFormatException.
                getBaseActivity().getHTTP().helperFunc(new HTTPListener() {
                    @Override
                    public void onSuccess(String value) {
                        if (!value.equals("TRUE")){
                            // Multiplying by 1000L makes the product a long, so replies above
                            // 2,147,483 seconds do not overflow int.
                            final long dbTime = Integer.parseInt(value) * 1000L;
                            long currTime = System.currentTimeMillis();
                            ((GameActivity)getBaseActivity()).getSharedPrefs().edit().putLong("DailyBonusTimer", currTime+dbTime).commit();
                            // Posted to the UI thread because startTimer creates a CountDownTimer
                            // and updates views.
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startTimer(dbTime);
                                }
                            });
                        } else{
                            // The amount comes from Utils.randInt(60, 90), is passed to setMoney
                            // and is shown as a gain. The next bonus is then due 24 * 3600000 =
                            // 86,400,000 ms, that is 24 hours, later.
                            int randCoins = Utils.randInt(60, 90);
                            ((GameActivity)getBaseActivity()).setMoney(randCoins);

                            getBaseActivity().makeToast("+"+randCoins+" "+getResources().getString(R.string.coinsSmall));

                            long currTime = System.currentTimeMillis();
                            ((GameActivity)getBaseActivity()).getSharedPrefs().edit().putLong("DailyBonusTimer", currTime+(24 * 3600000)).commit();
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startTimer(24 * 3600000);
                                    refreshScreen();
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(String value) {

                    }
                    @Override
                    public void onInetConnectionFailed() {
                        // A lost connection blocks the buttons and closes the dialog through
                        // FailedInetConnection.
                        FailedInetConnection();
                    }
                }, getBaseActivity().getHTTP().getL(3), null, getBaseActivity().getHTTP().getU(3));
            }
        });

        // Shared by the Facebook and Twitter buttons; the clicked view's id picks the network in
        // socShare. If share data is not loaded yet, it loads first and shares once loading ends,
        // or shows the internet error toast.
        View.OnClickListener socListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if(!socHelper.isLoaded()){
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
                }else{
                    socShare(v.getId());
                }

            }
        };

        Facebook.setOnClickListener(socListener);
        Twitter.setOnClickListener(socListener);

        // Gives the coin pack blocks a pressed look. Down and move switch the block and its
        // buy_cN_text label to the bg_p_ drawables, and up and cancel restore the normal ones.
        View.OnTouchListener BuyTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    switch(v.getId())
                    {
                        case R.id.buy_c3:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c3_text);
                            text.setBackgroundResource(R.drawable.bg_p_buy);
                            v.setBackgroundResource(R.drawable.bg_p_purchase_block);
                            break;
                        }
                        case R.id.buy_c5:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c5_text);
                            text.setBackgroundResource(R.drawable.bg_p_buy);
                            v.setBackgroundResource(R.drawable.bg_p_purchase_block);
                            break;
                        }
                        case R.id.buy_c1:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c1_text);
                            text.setBackgroundResource(R.drawable.bg_p_buy);
                            v.setBackgroundResource(R.drawable.bg_p_purchase_block);
                            break;
                        }
                        case R.id.buy_c2:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c2_text);
                            text.setBackgroundResource(R.drawable.bg_p_buy);
                            v.setBackgroundResource(R.drawable.bg_p_purchase_block);
                            break;
                        }
                        case R.id.buy_c4:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c4_text);
                            text.setBackgroundResource(R.drawable.bg_p_buy);
                            v.setBackgroundResource(R.drawable.bg_p_purchase_block);
                            break;
                        }
                    }

                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    switch(v.getId())
                    {
                        case R.id.buy_c3:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c3_text);
                            text.setBackgroundResource(R.drawable.bg_buy);
                            v.setBackgroundResource(R.drawable.bg_purchase_block);
                            break;
                        }
                        case R.id.buy_c5:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c5_text);
                            text.setBackgroundResource(R.drawable.bg_buy);
                            v.setBackgroundResource(R.drawable.bg_purchase_block);
                            break;
                        }
                        case R.id.buy_c1:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c1_text);
                            text.setBackgroundResource(R.drawable.bg_buy);
                            v.setBackgroundResource(R.drawable.bg_purchase_block);
                            break;
                        }
                        case R.id.buy_c2:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c2_text);
                            text.setBackgroundResource(R.drawable.bg_buy);
                            v.setBackgroundResource(R.drawable.bg_purchase_block);
                            break;
                        }
                        case R.id.buy_c4:
                        {
                            UiTextView text = (UiTextView)findViewById(R.id.buy_c4_text);
                            text.setBackgroundResource(R.drawable.bg_buy);
                            v.setBackgroundResource(R.drawable.bg_purchase_block);
                            break;
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the view still handles it and
                // the click listener fires on release.
                return false;
            }
        };

        // Maps the tapped block to its product id, e.g. buy_c3 to Config.Purchases[2]; buy stays
        // null only for a view not listed here.
        View.OnClickListener BuyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buy = null;
                switch(v.getId())
                {
                    case R.id.buy_c3:
                    {
                        buy = Config.Purchases[2];
                        break;
                    }
                    case R.id.buy_c5:
                    {
                        buy = Config.Purchases[4];
                        break;
                    }
                    case R.id.buy_c1:
                    {
                        buy = Config.Purchases[0];
                        break;
                    }
                    case R.id.buy_c2:
                    {
                        buy = Config.Purchases[1];
                        break;
                    }
                    case R.id.buy_c4:
                    {
                        buy = Config.Purchases[3];
                        break;
                    }
                }

                // A disabled billing plugin makes buyCoins throw PluginDisableException, which is
                // ignored, so the tap does nothing.
                try {
                    buyCoins(buy);
                } catch (PluginDisableException e) {
                }
            }
        };

        // Each block gets both listeners: the touch one for the pressed look and the click one for
        // the purchase.
        BuyC1.setOnClickListener(BuyClickListener);
        BuyC1.setOnTouchListener(BuyTouchListener);
        BuyC2.setOnClickListener(BuyClickListener);
        BuyC2.setOnTouchListener(BuyTouchListener);
        BuyC3.setOnClickListener(BuyClickListener);
        BuyC3.setOnTouchListener(BuyTouchListener);
        BuyC4.setOnClickListener(BuyClickListener);
        BuyC4.setOnTouchListener(BuyTouchListener);
        BuyC5.setOnClickListener(BuyClickListener);
        BuyC5.setOnTouchListener(BuyTouchListener);

        // Buttons stay blocked while the progress indicator shows. A successful connection check
        // unblocks them, and a failed one shows the alert that closes the dialog.
        BlockButtons();
        getBaseActivity().showProgress();
        getBaseActivity().getHTTP().checkInternetConnection(new InternetListener() {
            @Override
            public void onSuccess() {
                getBaseActivity().hideProgress();
                unBlockButtons();
            }

            @Override
            public void onError() {
                getBaseActivity().hideProgress();
                FailedInetConnection();
            }
        });

        // Restores the countdown across openings of the dialog. A stored 0 (never claimed) or a
        // past deadline enables the bonus. Otherwise the timer runs for the time left: a deadline
        // 90,000 ms ahead shows about 00:01:30 at its first tick.
        long DailyBonusTime =((GameActivity)getBaseActivity()).getSharedPrefs().getLong("DailyBonusTimer",0);
        long currTime = System.currentTimeMillis();
        if (DailyBonusTime > currTime) {
            long timeToBonus = DailyBonusTime - currTime;
            startTimer(timeToBonus);
        } else {
            DailyBonus.setEnabled(true);
            Timer.setText("00:00:00");
        }

        // Sets the bonus amounts, or hides the share sections, from the current config and
        // preference flags before the layout is added.
        refreshScreen();

        addToContent(Main);

        final UiTextView freeBlock = (UiTextView) Main.findViewById(R.id.freeBlock);

        // Runs 800 ms later so that freeBlock has been laid out and its size and position are
        // known. It then replaces freeBlock with a fresh copy from layout_money_free_block, placed
        // inside sub_content and raised by half its height, and pushes scroll_content down by a
        // third of that height.
        freeBlock.postDelayed(new Runnable() {
            @Override
            public void run() {

                RelativeLayout sub_content = (RelativeLayout) findViewById(R.id.sub_content);

                int[] coords = Utils.getCoords(((GameActivity) getBaseActivity()).getMainView(), freeBlock, Screen.getInstance().getWIDTH(), Screen.getInstance().getHEIGHT());
                int[] coords1 = Utils.getCoords(((GameActivity) getBaseActivity()).getMainView(), sub_content, Screen.getInstance().getWIDTH(), Screen.getInstance().getHEIGHT());

                RelativeLayout.LayoutParams mylp = new RelativeLayout.LayoutParams(freeBlock.getWidth(), freeBlock.getHeight());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.scroll_content).getLayoutParams();
                params.setMargins(0, freeBlock.getHeight()/3, 0, 0);
                findViewById(R.id.scroll_content).setLayoutParams(params);

                // Offsets are relative to sub_content, with index 0 used as x and index 1 as y.
                // Example: freeBlock at x 120, y 400 with height 60, and sub_content at x 20, y
                // 100, give leftMargin 100 and topMargin 400 - (100 + 30) = 270.
                mylp.leftMargin = coords[0] - coords1[0];
                mylp.topMargin = coords[1] - (coords1[1] + freeBlock.getHeight()/2);

                UiTextView tmpView = (UiTextView) inflater.inflate(R.layout.layout_money_free_block, null);

                // The copy is shown in sub_content and the original freeBlock is taken out of its
                // own parent.
                sub_content.addView(tmpView, mylp);
                ((ViewGroup)freeBlock.getParent()).removeView(freeBlock);

            }
        }, 800);

    }

    /**
     * Shares to the network of the clicked button and pays the one-time bonus for it. Facebook
     * keys and views are the defaults, and a twitter id swaps all four. The final copies let the
     * callback capture the chosen values.
     */
    private void socShare(int viewID){

        String BonusKey = "FacebookBonus";
        String ConfigKey = "FbMoneyBonus";
        Button SocButton = Facebook;
        LinearLayout SocLayout = LayoutFB;

        if(viewID == R.id.twitter){
            BonusKey = "TwitterBonus";
            ConfigKey = "TwMoneyBonus";
            SocButton = Twitter;
            SocLayout = LayoutTW;
        }

        // Built from the Facebook builder on both paths. On the Twitter path its message becomes
        // the Twitter title and the analytics label.
        SocBuilder socBuilder = socHelper.getSocBuilder(SocType.FB)
                .setTitle(getBaseActivity().getResources().getString(R.string.app_name));

        try {
            final String finalBonusKey = BonusKey;
            final LinearLayout finalSocLayout = SocLayout;
            final Button finalSocButton = SocButton;
            final String finalConfigKey = ConfigKey;
            SocCallback socCallback = new SocCallback() {
                @Override
                public void onSuccess(String result) {

                    // The preference flag makes the bonus once only. The first success hides the
                    // section, disables the button, stores the flag and pays the amount under the
                    // config key, e.g. FbMoneyBonus; later successes only show the success toast.
                    if(!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean(finalBonusKey, false)){
                        finalSocLayout.setVisibility(View.GONE);
                        finalSocButton.setEnabled(false);

                        ((GameActivity)getBaseActivity()).getSharedPrefs().edit().putBoolean(finalBonusKey, true).commit();
                        ((GameActivity)getBaseActivity()).setMoney(Config.getConfig().getInt(finalConfigKey));

                        getBaseActivity().makeToast("+"+Config.getConfig().getInt(finalConfigKey)+" "+getResources().getString(R.string.coinsSmall));
                        refreshScreen();
                    }else{
                        getBaseActivity().makeToast(getResources().getString(R.string.success));
                    }
                }

                @Override
                public void onError(SocErrors error) {

                    // A share error stores no flag, so the bonus can still be claimed later.
                    getBaseActivity().makeToast(getResources().getString(R.string.snapi_error));

                }
            };
            if(viewID == R.id.facebook) {
                ((Soc) getBaseActivity().getPlugin(Plugins.SOCAPI)).getAPI().share(SocType.FB, socCallback, socBuilder);
            }
            else if(viewID == R.id.twitter) {
                SocBuilder twitterBuilder = socHelper.getSocBuilder(SocType.TW);

                twitterBuilder.setTitle(socBuilder.getMessage());

                // The click is logged to analytics only when the activity has a tracker.
                if(getBaseActivity().getTracker() != null)
                    getBaseActivity().getTracker().send(
                            new HitBuilders.EventBuilder().setCategory("sharing on " + SocType.TW)
                                    .setAction("click")
                                    .setLabel(socBuilder.getMessage())
                                    .build());

                // Twitter sharing goes through a TW share dialog built on the plugin's SocAPI
                // rather than through share().
                TW twShare = new TW((SocAPI) getBaseActivity().getPlugin(Plugins.SOCAPI).getAPI());
                twShare.shareDialog(socCallback, twitterBuilder);
            }

        } catch (PluginDisableException e) {
            e.printStackTrace();
        }
    }

    private void startTimer(long timeToCountdown){

        // Any running countdown is cancelled first, so only one timer writes to the timer view.
        if (cT != null){
            cT.cancel();
            cT = null;
        }

        cT = new CountDownTimer(timeToCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                DailyBonus.setEnabled(false);
                // Example: 3,725,000 ms left gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and
                // 1 hour, shown as 01:02:05 after zero-padding. Hours are taken modulo 24.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                String Hours = hours + "";
                if (Hours.length() == 1)
                    Hours = "0" + Hours;
                String Minutes = minutes + "";
                if (Minutes.length() == 1)
                    Minutes = "0" + Minutes;
                String Seconds = seconds + "";
                if (Seconds.length() == 1)
                    Seconds = "0" + Seconds;
                Timer.setText(Hours + ":" + Minutes + ":" + Seconds);
            }

            @Override
            public void onFinish() {
                DailyBonus.setEnabled(true);
                Timer.setText("00:00:00");
            }
        };
        cT.start();
    }

    /**
     * Blocks the buttons, including the daily bonus, and builds an alert. Both its OK button and
     * any other dismissal call close(), so the money dialog closes whichever way the alert goes.
     * Showing it is skipped while the activity is finishing.
     */
    public void FailedInetConnection() {
        BlockButtons();

        DailyBonus.setEnabled(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(getResources().getString(R.string.internet_connection))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        close();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
        if (!getBaseActivity().isFinishing())
            alertDialog.show();
    }

    /**
     * The daily bonus is disabled only while the stored deadline is ahead. The blocks use
     * setClickable rather than setEnabled, so their touch listener still gives the pressed look
     * while clicks stop.
     */
    private void BlockButtons(){
        if(((GameActivity) getBaseActivity()).getSharedPrefs().getLong("DailyBonusTimer", 0)>System.currentTimeMillis())
            DailyBonus.setEnabled(false);
        BuyC1.setClickable(false);
        BuyC2.setClickable(false);
        BuyC3.setClickable(false);
        BuyC4.setClickable(false);
        BuyC5.setClickable(false);
        Facebook.setEnabled(false);
        Twitter.setEnabled(false);
    }

    /**
     * Enables the daily bonus only once the deadline has passed, so a running countdown keeps it
     * off; a deadline exactly equal to now leaves it unchanged.
     */
    private void unBlockButtons(){
        if(((GameActivity) getBaseActivity()).getSharedPrefs().getLong("DailyBonusTimer", 0)<System.currentTimeMillis())
            DailyBonus.setEnabled(true);
        BuyC1.setClickable(true);
        BuyC2.setClickable(true);
        BuyC3.setClickable(true);
        BuyC4.setClickable(true);
        BuyC5.setClickable(true);
        Facebook.setEnabled(true);
        Twitter.setEnabled(true);
    }

    /**
     * Refreshes the shared dialog content, then shows each network's bonus amount only while that
     * bonus is unclaimed and its config value is above 0. Otherwise the section is hidden and the
     * button disabled. Called after config loads and after each claimed bonus.
     */
    private void refreshScreen(){

        THAT.refreshMain();

        if (!((GameActivity) getBaseActivity()).getSharedPrefs().getBoolean("FacebookBonus", false) && Config.getConfig().getInt("FbMoneyBonus") > 0)
            ((UiTextView)Main.findViewById(R.id.fbMoneyBonusText)).setText(String.valueOf(Config.getConfig().getInt("FbMoneyBonus")));
        else{
            LayoutFB.setVisibility(View.GONE);
            Facebook.setEnabled(false);
        }
        if (!((GameActivity)getBaseActivity()).getSharedPrefs().getBoolean("TwitterBonus", false) && Config.getConfig().getInt("TwMoneyBonus") > 0)
            ((UiTextView)Main.findViewById(R.id.twMoneyBonusText)).setText(String.valueOf(Config.getConfig().getInt("TwMoneyBonus")));
        else{
            LayoutTW.setVisibility(View.GONE);
            Twitter.setEnabled(false);
        }
    }

    /**
     * Launches the purchase flow for one product id. If billing is not ready, only a toast shows,
     * and an IllegalStateException from the launch asks the user to retry. The outcome goes to a
     * Purchases callback tagged "From MoneyDialog".
     */
    private void buyCoins(String product) throws PluginDisableException {

        Billing billing = (Billing) getBaseActivity().getPlugin(Plugins.BILLINGAPI);

        if (!billing.isReady()) {
            getBaseActivity().makeToast("Purchases requires Google Play Store (billing) on your Android.");
        } else {
            try {
                ((Billing) getBaseActivity().getPlugin(Plugins.BILLINGAPI)).getAPI().launchPurchaseFlow(getBaseActivity(), product, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        Purchases callback = new Purchases((GameActivity) getBaseActivity());

                        try {
                            // The plugin is looked up again when the result arrives. It throws
                            // PluginDisableException if disabled by then, for example by dismiss,
                            // and that case is reported as an error.
                            if(((Billing) getBaseActivity().getPlugin(Plugins.BILLINGAPI)).getAPI() == null){
                                callback.onError("BILLINGAPI is null", "From MoneyDialog");
                                return;
                            }
                        } catch (PluginDisableException e1) {
                            callback.onError("PluginDisableException", "From MoneyDialog");
                            return;
                        }

                        // -1005: the user cancelled the purchase
                        if (result.getResponse() == -1005) {
                            callback.onUserCancel(product, "From MoneyDialog");
                        } else if (!result.isSuccess()) {
                            callback.onError(product, "From MoneyDialog");
                        } else {
                            // The purchase is consumed after success so the same coin pack can be
                            // bought again. consumeAsync gets no listener, and a disabled plugin
                            // skips this step.
                            callback.onSuccess(purchase.getSku(), "From MoneyDialog");
                            try {
                                ((Billing) getBaseActivity().getPlugin(Plugins.BILLINGAPI)).getAPI().consumeAsync(purchase,null);
                            } catch (PluginDisableException e1) {
                            }
                        }
                    }
                }, "newKey");
            } catch (IllegalStateException e) {
                getBaseActivity().makeToast("Please retry in a few seconds.");
            }

        }
    }

}
