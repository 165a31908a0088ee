/*
 * A broadcast receiver whose onReceive returns at once, so any intent delivered to it has no
 * effect.
 */
package com.evvinia.tonglianqianbao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
