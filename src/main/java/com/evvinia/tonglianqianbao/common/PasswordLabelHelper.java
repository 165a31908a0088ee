/*
 * Builds view animations for the password steps: shake swings a view sideways a few times, while
 * slideOut and slideIn move a step across its parent's width, set its visibility and pass the
 * caller's listener on, so the next step can be started from it.
 */
package com.evvinia.tonglianqianbao.common;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.evvinia.tonglianqianbao.fragment.BaseStyle;

/** Animations of the password steps: a shake for a short entry, slides between steps. */
public class PasswordLabelHelper {

    public static void shake(Activity activity, View view) {
        // CycleInterpolator(5) runs the 0-to-10 pixel shift as five sine cycles within 500 ms, so
        // the view swings between 10 pixels right and 10 pixels left.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        view.startAnimation(shake);
    }

    /** Rigth (forward): the step leaves to the left; Left (back): it leaves to the right. Hidden at the end. */
    public static void slideOut(View view, BaseStyle.TranslateType type, Animation.AnimationListener listener) {
        slide(view, 0, type == BaseStyle.TranslateType.Rigth ? -1 : 1, View.GONE, listener);
    }

    /** Rigth (forward): the step comes in from the right; Left (back): from the left. */
    public static void slideIn(View view, BaseStyle.TranslateType type, Animation.AnimationListener listener) {
        slide(view, type == BaseStyle.TranslateType.Rigth ? 1 : -1, 0, View.VISIBLE, listener);
    }

    private static void slide(View view, float fromX, float toX, int visibility, Animation.AnimationListener listener) {
        // X values are fractions of the parent's width: 1 starts one full width to the right and
        // -1 one full width to the left; y stays at 0.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slide.setDuration(300);
        slide.setAnimationListener(listener);
        view.setVisibility(visibility);
        view.startAnimation(slide);
    }
}
