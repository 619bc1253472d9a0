/*
 * Builds a vertical grid of letter buttons from a string in which "_" separates rows and each
 * character becomes one button. The constructor fixes the button height and margin. setButtonStyle
 * supplies the layout each button is inflated from. recreateLayout then sizes the buttons to the
 * given width and appends one horizontal row per part. Spaces become hidden placeholders, and
 * other characters get consecutive ids when firstButtonId is positive.
 */
package com.fenvono.footballclubs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvono.api.util.S;
import com.fenvono.api.util.Utils;

public class ButtonsLayout extends LinearLayout {

    private final int[] CustomButHeight = {33, 30};
    private final int[] CustomButMargin = {3, 2};
    private float ButH;
    private int ButM;
    private S S;

    private String buttons;
    private int firstButtonId;
    private int style;
    private boolean hideText;

    public ButtonsLayout(Context context, String buttons, int firstButtonId, boolean hideText) {
        super(context);

        S = new S(context);

        // orientation vertical
        setOrientation(LinearLayout.VERTICAL);

        // When S.getScreenHeight() returns less than 500, the second, smaller entries are used (30
        // and 2 instead of 33 and 3).
        if (S.getScreenHeight() < 500){
            ButH = S.dScale(CustomButHeight[1]);
            ButM = CustomButMargin[1];
        } else {
            ButH = S.dScale(CustomButHeight[0]);
            ButM = CustomButMargin[0];
        }
        // The S.dScale result is then treated as dp and converted to pixels, so ButH is the
        // largest button side recreateLayout will allow.
        ButH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ButH, getResources().getDisplayMetrics());

        this.buttons = buttons;
        this.firstButtonId = firstButtonId;
        this.hideText = hideText;
    }

    /**
     * Must be called before recreateLayout, because this value is passed to LayoutInflater.inflate
     * as the layout resource id for every button.
     */
    public void setButtonStyle(int style) {
        this.style = style;
    }

    // Create layout and fill it
    public LinearLayout recreateLayout(int lineWidth) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        String[] parts = buttons.split("_");

        int maxCharInLine = parts[0].length();
        int i;
        for (i=1; i<parts.length; i++) {
            if (parts[i].length() > maxCharInLine)
                maxCharInLine = parts[i].length();
        }
        // lineWidth/maxCharInLine is integer division. With lineWidth 700 and a longest row of 7,
        // the slot is 100, giving a 90 px button and a 5 px margin on each side. An empty buttons
        // string leaves maxCharInLine at 0, and this division throws ArithmeticException.
        float bukvaWidth = lineWidth/maxCharInLine;
        float btWidth = bukvaWidth*0.9f;
        int btMargin = (int)((bukvaWidth-btWidth)/2);
        // Buttons are capped at the height, so narrow grids get square ButH buttons and the fixed
        // margin instead of the proportional one.
        if (btWidth > ButH) {
            btWidth = ButH;
            btMargin = S.dScale(ButM);
        }

        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams((int)btWidth, (int)ButH);
        // Every row but the last gets a bottom margin of twice the side margin; blp2 leaves the
        // last row without it.
        blp.setMargins(btMargin, 0, btMargin, btMargin*2);

        LinearLayout.LayoutParams blp2 = new LinearLayout.LayoutParams((int)btWidth, (int)ButH);
        blp2.setMargins(btMargin, 0, btMargin, 0);

        LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        // button id numbers
        int buttonId = firstButtonId;

        for (i=0; i<parts.length; i++) {
            LinearLayout ln = new LinearLayout(getContext());

            for (int j=0; j<parts[i].length(); j++) {
                char Bukva = parts[i].charAt(j);

                Button but = (Button)inflater.inflate(style, null);
                if (!hideText) {
                    but.setText("" + Bukva);
                }
                // A space keeps its slot so columns line up, but it is transparent, disabled and
                // textless, and it takes no id. So "A B" gives ids firstButtonId and
                // firstButtonId+1.
                if (Bukva == ' ') {
                    Utils.setAlpha(but, 0.0f);
                    but.setEnabled(false);
                    but.setText("");
                } else if(firstButtonId > 0) {
                    but.setId(buttonId);
                    buttonId++;
                }

                if (i == parts.length-1){
                    ln.addView(but, blp2);
                }else {
                    ln.addView(but, blp);
                }
            }

            addView(ln, lp);
        }

        return this;
    }
}
