/*
 * Drives the whole app under Robolectric as a start command rather than a check. run starts the
 * wallet server and launches the launcher activity, then keeps starting each activity the app asks
 * for, printing every screen's class and visible text, and finally any open dialog. The static
 * current controller is the one activity kept resumed. next advances the main looper in step with
 * real time so worker threads can answer, and gives up once QUIET_MS pass with no new activity.
 */
package com.evvinia.tonglianqianbao;

import static org.robolectric.Shadows.shadowOf;

import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import walletserver.WalletServer;

/**
 * The start command: {@code mvn test -Dtest=RunApp} (surefire runs it only when named). Robolectric
 * plays the Android host: the wallet server stand-in is started, the manifest's launcher activity
 * is launched, each activity that the app starts is started in turn while the main looper runs in
 * step with the clock, and each screen's class and visible text are printed, until the app waits
 * for input.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** How long the app may stay quiet before it is taken to wait for input. */
	public static final long QUIET_MS = 3000;

	/**
	 * The controller of the resumed activity. start pauses and stops it before setting up the next
	 * one, so only one activity is ever resumed.
	 */
	private static ActivityController<? extends Activity> current;

	@Test
	public void run() {
		System.out.println("server: " + WalletServer.start().url());
		Activity screen = launch();
		// The loop ends when next finds no new activity within QUIET_MS.
		while (screen != null) {
			System.out.println("== " + screen.getClass().getName() + "\n" + text(screen.getWindow().getDecorView()));
			screen = next();
		}
		// A dialog opened on the last screen is not an activity, so it is printed separately.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog\n" + text(dialog.getWindow().getDecorView()));
		}
		System.out.println("== waiting for input");
	}

	/** Starts the activity that the manifest marks MAIN/LAUNCHER. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that the intent names, as the first screen. */
	public static Activity open(Intent intent) {
		// Dropping the controller means no earlier activity is paused. The dialog helper's static
		// flag is cleared because statics keep their value across screens.
		current = null;
		AlertDialogHelper.isShowing = false;
		return start(intent);
	}

	/** Runs the main looper with the clock until the app starts an activity, which is then started; null after QUIET_MS of quiet. */
	public static Activity next() {
		final Intent[] started = new Intent[1];
		runUntil(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component name target other apps. They are printed and skipped,
			// and the next started intent is tried.
			while (intent != null && intent.getComponent() == null) {
				System.out.println("(intent for outside the app: " + intent + ")");
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			started[0] = intent;
			return intent != null;
		}, QUIET_MS);
		// Null means the app stayed quiet for QUIET_MS.
		return started[0] == null ? null : start(started[0]);
	}

	/** Runs the main looper, 50 ms of clock per 50 ms of real time, until done or the time is up; says whether done. */
	public static boolean runUntil(BooleanSupplier done, long ms) {
		// Each round moves the looper's clock 50 ms, then sleeps 50 ms of real time. Delayed posts
		// fire on schedule while worker threads get real time to reply; with 3000 ms that is at
		// most about 60 rounds.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked after every step, so a result is seen within one round.
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not done.
				return false;
			}
		}
		return false;
	}

	/** Pauses the current activity (destroys it when it finished) and creates, starts and resumes the one the intent names. */
	private static Activity start(Intent intent) {
		if (current != null) {
			current.pause().stop();
			// Only an activity that called finish is destroyed. Others stay stopped, as on a back
			// stack.
			if (current.get().isFinishing()) {
				current.destroy();
			}
		}
		try {
			// The intent must name an explicit component, and asSubclass fails if that class is
			// not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup creates, starts and resumes the activity and makes it visible, so its views
			// can be read at once.
			current = Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return current.get();
	}

	/** The text of the shown text views under the view (an empty field shows its hint in brackets), and the descriptions of shown images. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		// isShown also requires every ancestor to be visible and attached, so text inside hidden
		// containers is left out.
		if (view.isShown() && view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
			if (text.length() > 0) {
				out.append("  ").append(text).append('\n');
			}
		} else if (view.isShown() && view.getContentDescription() != null) {
			out.append("  [").append(view.getContentDescription()).append("]\n");
		}
		// Children are visited depth first in layout order, so the output follows the view tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
