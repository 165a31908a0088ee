/*
 * Checks the phone-recharge screen for the number given in the "phone" extra. Once the offers
 * arrive, the grid holds three offers and the flow list one. Picking the unavailable third offer
 * and pressing recharge opens no new dialog. Picking the second offer places an order, and the
 * order's payment shows a password popup window. Comparing the latest dialog by identity is how
 * the test tells that no request was sent.
 */
package com.evvinia.tonglianqianbao.activity.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeActivityTest {

    /** The number's offers load; an unavailable one can't be chosen; the chosen one becomes an order whose payment opens. */
    @Test
    public void chosenOfferBecomesAnOrderToPay() throws Exception {
        new ServerSession("13800000005", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRechargeActivity.class);
        intent.putExtra("phone", "13900000000");
        PhoneRechargeActivity activity = Robolectric.buildActivity(PhoneRechargeActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_recharge);
        // Counting at once would see the adapter still empty, so the test waits for the reply to
        // fill the grid.
        ServerSession.await(() -> grid.getAdapter().getCount() > 0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_flow)).getAdapter().getCount());

        // Nothing is ordered for an unavailable offer: the loading dialog stays the latest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Positions are zero-based: 2 is the third offer, the unavailable one, and 1 below is the
        // second.
        grid.performItemClick(null, 2, 2);
        activity.findViewById(R.id.btn_recharge).performClick();
        // Any order request would show a new loading dialog, so the same, already hidden dialog
        // shows none was made.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(loading.isShowing());

        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_recharge).performClick();
        // The order is made and the payment's password window opens.
        ServerSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
