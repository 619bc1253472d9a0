/*
 * Wraps view animations. The instance methods slide one view by the difference between two points
 * and report to an optional AnimationListener. The static hintScale pulses a view around its
 * centre and then calls back.
 */
package com.fenvono.footballclubs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class GameAnimation {
    private View view;
    private AnimationListener listener;
    public static final float startScale = 1.0f;
    public static final float endScale = 1.2f;
    public static final int scaleDuration = 100;

    // Animation callback
    public interface AnimCallback {
        void onEnd();
    }

    public GameAnimation(View v) {
        view = v;
        listener = null;
    }

    public GameAnimation(View v, AnimationListener l) {
        view = v;
        listener = l;
    }

    public void setAnimationListener(AnimationListener l) {
        listener = l;
    }

    /**
     * Only the offsets matter: moving from (10, 0) to (40, 20) translates by 30 and 20 from the
     * view's current place without changing its layout position.
     */
    public void moveView(float fromX, float toX, float fromY, float toY, int duration) {
        TranslateAnimation anim = new TranslateAnimation(
                0.0f, toX-fromX,
                0.0f, toY-fromY);

        anim.setDuration(duration);
        anim.setZAdjustment(Animation.ZORDER_TOP);
        // A null listener means no callbacks are made.
        anim.setAnimationListener(listener);

        view.startAnimation(anim);
    }

    public void moveView(float fromX, float toX, float fromY, float toY, int duration, boolean fill) {
        TranslateAnimation anim = new TranslateAnimation(
                0.0f, toX-fromX,
                0.0f, toY-fromY);

        anim.setDuration(duration);
        anim.setZAdjustment(Animation.ZORDER_TOP);
        anim.setFillEnabled(fill);
        anim.setAnimationListener(listener);

        view.startAnimation(anim);
    }

    /**
     * Each pulse grows the view from 1.0 to 1.2 in 100 ms and shrinks it back in another 100 ms,
     * with the second stage started from the first stage's end callback. With callProgramm false,
     * the pulse repeats once with true, so two pulses (400 ms) run before lst.onEnd. With true,
     * only one runs. lst may be null.
     */
    public static void hintScale(final View v, final AnimCallback lst, final boolean callProgramm) {
        Animation a = new ScaleAnimation(startScale, endScale, startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(scaleDuration);
        a.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation a2 = new ScaleAnimation(endScale, startScale, endScale, startScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a2.setDuration(scaleDuration);
                a2.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!callProgramm) {
                            hintScale(v, lst, true);
                        } else {if (lst != null) lst.onEnd();}
                    }
                });
                v.startAnimation(a2);
            }
        });
        v.startAnimation(a);
    }
}
