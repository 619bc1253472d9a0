/*
 * Shows a horizontal row of images named by a comma-separated list, each loaded from the raw
 * resource "emoji_<name>". The constructor picks a base size from the screen. createLayout shrinks
 * that size when the row would not fit the given width.
 */
package com.fenvono.footballclubs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvono.api.util.S;

public class EmojiLayout extends LinearLayout {

    private final int[] CustomButHeight = {66, 60};
    private final int[] CustomButMargin = {6, 4};
    private float ButH;
    private int ButM;
    private S S;

    private String[] images;

    public EmojiLayout(Context context, String images) {
        super(context);

        S = new S(context);

        // orientation horizontal
        setOrientation(LinearLayout.HORIZONTAL);

        if (S.getScreenHeight() < 500) {
            ButH = S.dScale(CustomButHeight[1]);
            ButM = CustomButMargin[1];
        } else {
            ButH = S.dScale(CustomButHeight[0]);
            ButM = CustomButMargin[0];
        }
        ButH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ButH, getResources().getDisplayMetrics());

        this.images = images.split(",");
    }

    // Create layout and fill it
    public LinearLayout createLayout(int lineWidth) {
        int btMargin = S.dScale(ButM);
        // Example of shrinking: lineWidth 600 and 5 names that overflow give a 120 slot each, so
        // 108 px images with 6 px margins on each side. ButH is overwritten, so a later call
        // starts from the reduced size.
        int EmLWidth = ((int)ButH + btMargin*2) * images.length;

        if (EmLWidth > lineWidth) {
            float imgGeneralWidth = (lineWidth/images.length);
            btMargin = (int)(imgGeneralWidth*0.05f);
            ButH = imgGeneralWidth*0.9f;
        }

        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams((int)ButH, (int)ButH);
        lp.setMargins(btMargin, 0, btMargin, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        for (int i=0; i<images.length; i++) {
            int emojiLink = getResources().getIdentifier("@raw/emoji_" + images[i], null, getContext().getPackageName());
            // Names with no matching resource are skipped, but they were still counted when sizing
            // the slots above.
            if (emojiLink != 0) {
                ImageView em = new ImageView(getContext());
                em.setBackgroundResource(emojiLink);
                addView(em, lp);
            }
        }

        return this;
    }

}
