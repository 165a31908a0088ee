/*
 * Opens and closes the soft keyboard for a given view through the system InputMethodManager.
 */
package com.evvinia.tonglianqianbao.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputHelper {

    /** Focuses the field and opens the soft keyboard on it (once it is attached). */
    public static void showKeyboard(Context context, final View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        // Posted to run on a later turn of the UI thread, after the focus change above has been
        // processed.
        view.post(() -> imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window will do, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
