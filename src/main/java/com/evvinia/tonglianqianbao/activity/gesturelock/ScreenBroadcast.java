/*
 * Reacts to screen broadcasts, and only ACTION_SCREEN_OFF does anything: it sets the static
 * AipApplication.gestureLockEnabled to true. Every other action is ignored here.
 */
package com.evvinia.tonglianqianbao.activity.gesturelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.AipApplication;

/**
 * Screen events while HomeActivity is alive: turning the screen off arms the gesture lock
 * (AipApplication.gestureLockEnabled), which an unlock clears again.
 */
public class ScreenBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// equals is called on the constant, so an Intent with no action simply falls through.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			AipApplication.gestureLockEnabled = true;
		}
	}
}
