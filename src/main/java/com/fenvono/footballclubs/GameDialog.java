/*
 * Builds an in-activity dialog panel inflated from R.layout.dialog, with a title, an optional
 * icon, a close button and a content area that callers fill through addToContent. The close
 * button, close() and dismiss() all end in dismiss. That plays the button sound and calls
 * DialogCallback.onClose but does not detach the view, so removing it is left to the callback
 * owner. The context must be a GameActivity, since sounds are played through that cast.
 */
package com.fenvono.footballclubs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvono.api.BaseActivity;

public class GameDialog extends FrameLayout {
    private DialogCallback Callback;
    private BaseActivity baseActivity;
    private FrameLayout Dialog;
    private LinearLayout Content;
    private TextView Title;

    public interface DialogCallback {
        void onClose();
        void onRefreshMain();
    }

	public GameDialog(Context context, String title, int icon) {
		super(context);
        baseActivity = (BaseActivity)context;

        initialize(title);

        setIcon(icon);
	}

    public GameDialog(Context context, String title) {
        super(context);
        baseActivity = (BaseActivity)context;

        initialize(title);
    }

    public void hideIcon() {
        ImageView Icon = (ImageView)Dialog.findViewById(R.id.icon);
        if (Icon != null) {
            Icon.setVisibility(View.GONE);
        }
    }
    public void showIcon() {
        ImageView Icon = (ImageView)Dialog.findViewById(R.id.icon);
        if (Icon != null) {
            Icon.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(DialogCallback callback) {
        Callback = callback;
    }

    /**
     * Goes through the button's click listener, so it behaves exactly like a tap on close.
     */
    public void close() {
        ImageButton Close = (ImageButton)Dialog.findViewById(R.id.close);
        Close.performClick();
    }

    /**
     * Forwards to onRefreshMain only when a callback has been set; otherwise nothing happens.
     */
    public void refreshMain() {
        if (Callback != null) Callback.onRefreshMain();
    }

    /**
     * Inflates the panel and wires the close button to dismiss. It also plays the button sound, so
     * each constructed dialog makes that sound once.
     */
    private void initialize(String title) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dialog = (FrameLayout)inflater.inflate(R.layout.dialog, null);
        addView(Dialog);

        ImageButton Close = (ImageButton)Dialog.findViewById(R.id.close);
        Close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });
        Content = (LinearLayout)Dialog.findViewById(R.id.content);

        Title = (TextView)Dialog.findViewById(R.id.dl_title);
        // A null title hides the title view instead of leaving it blank.
        if (title != null) {
            Title.setText(title);
        } else {Title.setVisibility(View.GONE); }

        ((GameActivity)baseActivity).playSound(R.raw.button);
    }

	public void setIcon(int iconId) {
        ImageView Icon = (ImageView)Dialog.findViewById(R.id.icon);
        // An icon id of 0 hides the icon view; any other id replaces its image.
        if (iconId != 0) {
            Icon.setImageResource(iconId);
        } else { Icon.setVisibility(View.GONE); }
	}

    public void addToContent(View v) {
        Content.addView(v);
    }

    public void addToContent(View v, ViewGroup.LayoutParams lp) {
        Content.addView(v, lp);
    }

    public void clear() {
        Content.removeAllViews();
    }

    public void setTitle(String title) { Title.setText(title); }

	/**
	 * Plays the button sound and notifies onClose when a callback is set; the panel itself stays
	 * attached.
	 */
	public void dismiss() {
        ((GameActivity)baseActivity).playSound(R.raw.button);
        if (Callback != null) Callback.onClose();
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }
}
