/*
 * Checks that AlertDialogHelper can show a new message after its previous dialog's window vanished
 * along with its activity without being dismissed. The helper keeps a static isShowing flag, so
 * the test resets it first. It then expects a second activity's message to appear in a new,
 * showing dialog that carries the second text.
 */
package com.evvinia.tonglianqianbao.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evvinia.cihealthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    @Test
    public void aDialogTornDownWithItsScreenLetsLaterMessagesShow() {
        AlertDialogHelper.isShowing = false; // static: none left open by an earlier test
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AlertDialogHelper.showMessage(first.get(), "one");
        // Idling the main looper runs the posted work so the dialog is really shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog old = ShadowDialog.getLatestDialog();
        // The screen rotates: a device removes the activity's windows, the dialog's too, with no
        // dismiss (Robolectric's destroy removes only the activity's own window).
        old.getWindow().getWindowManager().removeViewImmediate(old.getWindow().getDecorView());
        // The dialog's window is already gone at this point and it was never dismissed when its
        // activity is destroyed.
        first.destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialogHelper.showMessage(second, "two");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // A different, showing dialog proves the helper did not treat the vanished one as still
        // open.
        assertNotSame(old, shown);
        assertTrue(shown.isShowing());
        assertEquals("two", ((TextView) shown.findViewById(R.id.toast_tv_hint)).getText().toString());
    }
}
