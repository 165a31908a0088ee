/*
 * Robolectric test of the invoice company list. It opens the list for a ServerSession user and
 * waits for the server's companies to follow the add row. It then picks the first company and
 * checks that its name and a from-cache flag are saved under keys prefixed by the phone number,
 * and that the screen closes.
 */
package com.evvinia.tonglianqianbao.activity.kpinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.adapter.bean.KpCompanyVo;
import com.evvinia.tonglianqianbao.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyKpCompanyActivityTest {

    /** The user's invoice companies follow the add row; choosing one caches it for the invoice flow. */
    @Test
    public void choosingACompanyCachesIt() throws Exception {
        new ServerSession("13800000003", "123456");
        MyKpCompanyActivity activity = Robolectric.buildActivity(MyKpCompanyActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_kp_company);
        // Position 0 is the add row, so a count above 1 means the companies have arrived.
        ServerSession.await(() -> list.getAdapter().getCount() > 1);
        // The add row plus two companies.
        assertEquals(3, list.getAdapter().getCount());
        KpCompanyVo first = (KpCompanyVo) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        // The choice is saved under "<phone>_kpCompVo", and the saved value is the company name.
        assertEquals(first.getCompName(), CommonUtil.getPref(activity, "13800000003_kpCompVo"));
        assertTrue(CommonUtil.getBoolean(activity, "13800000003_kpCompVo_fromCache"));
        assertTrue(activity.isFinishing());
    }
}
