/*
 * Robolectric test that creates a ServerSession for a phone number and password, then opens the
 * product detail screen for product DQ0090, passed in the "CPDM" extra. It waits for the agreement
 * list to load from the server and checks the product name, rate and minimum amount. It then
 * clicks the button on the second agreement row and expects an AgreementH5Activity to start with
 * that agreement's page URL.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJSProductDetailActivityTest {

    /** The product's detail (rate, minimum in yuan) and agreements show; an agreement opens as its page. */
    @Test
    public void showsDetailAndOpensAnAgreement() throws Exception {
        ServerSession session = new ServerSession("13800000006", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DJSProductDetailActivity.class);
        intent.putExtra("CPDM", "DQ0090");
        DJSProductDetailActivity activity = Robolectric.buildActivity(DJSProductDetailActivity.class, intent).setup().get();
        final ListView protocols = (ListView) activity.findViewById(R.id.lv_protocol);
        // The agreement list fills only when the server answers, so the test waits for a non-empty
        // adapter; counting straight away would see zero rows.
        ServerSession.await(() -> protocols.getAdapter().getCount() > 0);
        assertEquals(2, protocols.getAdapter().getCount());
        assertEquals("定期理财90天", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("5.1%", ((TextView) activity.findViewById(R.id.tv_product_rate)).getText().toString());
        assertEquals("1000.00元", ((TextView) activity.findViewById(R.id.tv_product_amount)).getText().toString());

        // getView builds the row for index 1 on its own, so its button's click handler runs
        // without the row being on screen.
        protocols.getAdapter().getView(1, null, protocols).findViewById(R.id.btn_protocol).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementH5Activity.class.getName(), opened.getComponent().getClassName());
        // Agreement pages live at the server root, so "/api" is stripped from the session's base
        // URL before the page path is appended.
        assertEquals(session.server.url().replace("/api", "") + "/agreements/dq0090-risk.html", opened.getStringExtra("url"));
    }
}
