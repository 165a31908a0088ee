/*
 * Shows a message in a short toast on the given context and returns without waiting.
 */
package com.evvinia.tonglianqianbao.tip;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {

    public static void showTip(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
