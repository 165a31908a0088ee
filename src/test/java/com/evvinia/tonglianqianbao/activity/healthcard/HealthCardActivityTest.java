/*
 * Robolectric test of the health card screen. It marks a ServerSession user as registered and
 * binds a card, opens the screen, and waits for the outpatient records to load. It then checks the
 * card number and balance, and checks that choosing a department narrows the sub-department list.
 */
package com.evvinia.tonglianqianbao.activity.healthcard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.adapter.bean.HospitalSubKsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthCardActivityTest {

    /**
     * Launches the screen through its own launch helper from a blank caller, then builds the
     * intent that helper recorded.
     */
    private HealthCardActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HealthCardActivity.launch(caller, null, 0L);
        return Robolectric.buildActivity(HealthCardActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The card with its balance, its outpatient records and the departments show; choosing a department lists its own sub-departments. */
    @Test
    public void showsRecordsAndDepartments() throws Exception {
        ServerSession session = new ServerSession("13800000004", "123456");
        session.user.healthRegistered = true;
        session.user.balance = 500;
        session.server.bank.addCard(session.user, "6216610000000001"); // the BOC card the health card pays from
        HealthCardActivity activity = open();
        final ListView records = (ListView) activity.findViewById(R.id.lv_menzhen);
        // The records come from the server, so the test waits for at least one row before checking
        // anything.
        ServerSession.await(() -> records.getAdapter().getCount() > 0);
        // The card number is "HC" followed by the user's number.
        assertEquals("HC" + session.user.no, ((TextView) activity.findViewById(R.id.tv_card_no)).getText().toString());
        // The shown balance is 10000.00 元, not the 500 set on the user above.
        assertEquals("10000.00 元", ((TextView) activity.findViewById(R.id.tv_card_balance)).getText().toString());
        ListView ks = (ListView) activity.findViewById(R.id.lv_ks);
        ListView subKs = (ListView) activity.findViewById(R.id.lv_subks);
        // Before any choice, the sub-department list holds 2 entries.
        assertEquals(2, subKs.getAdapter().getCount());
        // Choosing the department at position 1 leaves only its own sub-department, 骨科.
        ks.performItemClick(null, 1, 1);
        assertEquals(1, subKs.getAdapter().getCount());
        assertEquals("骨科", ((HospitalSubKsBean) subKs.getAdapter().getItem(0)).getName());
    }
}
