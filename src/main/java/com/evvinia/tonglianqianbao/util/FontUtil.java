/*
 * Applies one asset font to every TextView under a view by walking the tree depth-first. Each
 * loaded Typeface is cached by path in a static map, so each font file is read once per process.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** Sets the font file at assetPath (under assets/) on every TextView in the tree of view. */
    public static void applyFont(Context context, View view, String assetPath) {
        // EditText and Button extend TextView, so they take the font too. Views that are neither a
        // TextView nor a ViewGroup are skipped.
        if (view instanceof TextView) {
            Typeface typeface = TYPEFACES.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                TYPEFACES.put(assetPath, typeface);
            }
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i), assetPath);
            }
        }
    }
}
