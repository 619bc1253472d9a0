/*
 * Builds a shareable image of a club's logo, its letter buttons and its answer buttons. It
 * inflates a layout off-screen, fills it and draws it into a bitmap. The work runs as a chain of
 * handler posts, and each step is queued only when the previous one runs, so views added in one
 * step have been through a message-loop pass before a later step measures them. The caller gets
 * the result only through callback.onSuccess. That result is a square bitmap of at most 614 pixels
 * a side, or null when drawing failed.
 */
package com.fenvono.footballclubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class InstagramBitmap {

    /**
     * Holds the full-size bitmap between its creation and its scaling. It is static, so every call
     * shares it, and each call resets it to null first.
     */
    private static Bitmap toReturn;

    /**
     * Must be called on a thread with a Looper, because the Handler created below binds to the
     * calling thread's queue. The method returns at once, and the bitmap arrives later through the
     * callback.
     */
    public static void createClusterBitmap(final Context context, final SuccessCallback callback, final Emoji brand, final String[] letters, final String[] answer, final int TYPE, final boolean RUS)
    {
        toReturn=null;
        // Layout params shared by both letter grids, so each one fills the Letters frame and is
        // centred in it.
        final FrameLayout.LayoutParams Flp_center_match=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Flp_center_match.gravity= Gravity.CENTER;

        // Inflated with no parent and measured with UNSPECIFIED specs, so every view takes its
        // natural size. The layout call then gives the root real bounds, which draw needs at the
        // end.
        final View cluster = LayoutInflater.from(context).inflate(R.layout.instagram_share, null);
        cluster.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cluster.layout(0, 0, cluster.getMeasuredWidth(), cluster.getMeasuredHeight());
        final FrameLayout Answer = (FrameLayout)cluster.findViewById(R.id.answer);
        final FrameLayout Letters = (FrameLayout)cluster.findViewById(R.id.letters);

        final ImageView ClubLogo = (ImageView) cluster.findViewById(R.id.carlogo);
        // The steps go through a handler: a view that is never attached runs none of its posts.
        final Handler handler = new Handler();

        // First step: sets the logo's colour and image, then measures toShare for the first time.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A bgColor of 1 to 7 picks logoBg1 to logoBg7; any other value, including 0 or a
                // negative one, falls back to logoBg8.
                int BACKGROUND;
                switch (brand.getBgColor()) {
                    case 1: BACKGROUND = R.color.logoBg1; break;
                    case 2: BACKGROUND = R.color.logoBg2; break;
                    case 3: BACKGROUND = R.color.logoBg3; break;
                    case 4: BACKGROUND = R.color.logoBg4; break;
                    case 5: BACKGROUND = R.color.logoBg5; break;
                    case 6: BACKGROUND = R.color.logoBg6; break;
                    case 7: BACKGROUND = R.color.logoBg7; break;
                    default: BACKGROUND=R.color.logoBg8; break;
                }
                ClubLogo.setBackgroundColor(ContextCompat.getColor(context, BACKGROUND));
                // The asset path is built from the brand id, so id 12 gives images/clubs_12.png.
                // Try-with-resources closes the stream after decoding.
                try (InputStream logo = context.getAssets().open("images/clubs_" + brand.getBrandID() + ".png")) {
                    Drawable d = Drawable.createFromStream(logo, null);
                    ClubLogo.setImageDrawable(d);
                } catch (IOException e) {
                    // A missing asset only logs the stack trace: the logo keeps its background
                    // colour with no image, and the chain goes on.
                    e.printStackTrace();
                }

                // The measured width of toShare is what every button grid below is sized against.
                final LinearLayout toShare = (LinearLayout)cluster.findViewById(R.id.toShare);
                toShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                toShare.layout(0, 0, toShare.getMeasuredWidth(), toShare.getMeasuredHeight());
                // This post only queues the next one, which moves the grid building one loop pass
                // later.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Builds the first letters grid, laid out to 90% of toShare's
                                // width. For a measured width of 600 that is 600 - 60 = 540
                                // pixels, cast to int.
                                final ButtonsLayout BT = new ButtonsLayout(context, Emoji.setStringToHalf(Emoji.getButtonsStringFromArray(letters)), 50, false);
                                BT.setButtonStyle(R.layout.layout_bukva);
                                BT.recreateLayout((int) (toShare.getMeasuredWidth() - (toShare.getMeasuredWidth() * 0.1)));
                                Letters.addView(BT, Flp_center_match);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Builds the first answer grid from brand.getAnswer(RUS)
                                        // with a different button layout. It is added without the
                                        // centring params.
                                        final ButtonsLayout BT = new ButtonsLayout(context, brand.getAnswer(RUS), 10, true);
                                        BT.setButtonStyle(R.layout.layout_bukva2);
                                        BT.recreateLayout((int) (toShare.getMeasuredWidth() - (toShare.getMeasuredWidth() * 0.1)));
                                        Answer.addView(BT);

                                        // Remeasures so that toShare's width reflects both grids;
                                        // the next step sizes its grids against this new value.
                                        toShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                        toShare.layout(0, 0, toShare.getMeasuredWidth(), toShare.getMeasuredHeight());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // BT1 and BT2 repeat the two grids using the width
                                                // read after the remeasure. They are built before
                                                // the old grids are removed, so that width is still
                                                // the one measured with grids in place.
                                                final ButtonsLayout BT1 = new ButtonsLayout(context, Emoji.setStringToHalf(Emoji.getButtonsStringFromArray(letters)), 50, false);
                                                BT1.setButtonStyle(R.layout.layout_bukva);
                                                BT1.recreateLayout((int) (toShare.getMeasuredWidth() - (toShare.getMeasuredWidth() * 0.1)));
                                                final ButtonsLayout BT2 = new ButtonsLayout(context, brand.getAnswer(RUS), 10, true);
                                                BT2.setButtonStyle(R.layout.layout_bukva2);
                                                BT2.recreateLayout((int) (toShare.getMeasuredWidth() - (toShare.getMeasuredWidth() * 0.1)));

                                                // Empties both frames so that only the second pair
                                                // of grids is drawn.
                                                Letters.removeAllViews();
                                                Answer.removeAllViews();

                                                // BT1 and BT2 are added in separate posts, letters
                                                // first and then answer.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Letters.addView(BT1, Flp_center_match);
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Answer.addView(BT2);
                                                                // Two more empty passes are queued before the final
                                                                // measure.
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // Final measure and layout with both new grids in
                                                                                // place; the width and height read below come from
                                                                                // here.
                                                                                toShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                                                                toShare.layout(0, 0, toShare.getMeasuredWidth(), toShare.getMeasuredHeight());
                                                                                handler.post(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        int height, width;

                                                                                        width=toShare.getMeasuredWidth();
                                                                                        height=toShare.getMeasuredHeight();
                                                                                        try {
                                                                                            // The bitmap takes toShare's size, but the whole
                                                                                            // cluster root is drawn into it, so anything outside
                                                                                            // those bounds is cut off. createBitmap throws on a
                                                                                            // zero width or height, and the catch turns that
                                                                                            // into a null result.
                                                                                            toReturn=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                                                                            Canvas canvas = new Canvas(toReturn);
                                                                                            cluster.draw(canvas);

                                                                                            // Each side is capped at 614, then both are set to
                                                                                            // the smaller one. For example, 700 x 500 becomes
                                                                                            // 614 x 500 and then 500 x 500, and 400 x 900
                                                                                            // becomes 400 x 614 and then 400 x 400.
                                                                                            if (width>614) { width=614; }
                                                                                            if (height>614) { height=614; }
                                                                                            if (width>height) { width=height; }
                                                                                            if (height>width) { height=width; }
                                                                                        } catch (Exception e) {
                                                                                            toReturn=null;
                                                                                        }
                                                                                        // The scaled copy is always square, so a non-square
                                                                                        // drawing is resized unevenly. Filtering is off, so
                                                                                        // pixels are picked without smoothing.
                                                                                        if (toReturn!=null) {
                                                                                            callback.onSuccess(Bitmap.createScaledBitmap(toReturn, width, height, false));
                                                                                        } else {
                                                                                            // On failure the callback still runs, with null, so
                                                                                            // callers must check for it.
                                                                                            callback.onSuccess(null);
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });

    }
}
