/*
 * Checks the city picker: tapping a list entry ends the screen with RESULT_OK and a MerchantCityVo
 * under "selectCity", holding that city's province and name. It also walks every entry of
 * R.array.local_cities and requires both names to have non-empty codes in CityCodes.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.MerchantCityVo;
import com.evvinia.tonglianqianbao.constant.CityCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalCitySelectActivityTest {

    /** The chosen city goes back as "selectCity", with codes that ConvenienceFragment's request knows. */
    @Test
    public void choosingACityReturnsItWithKnownCodes() {
        LocalCitySelectActivity activity = Robolectric.buildActivity(LocalCitySelectActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_cities);
        int tangshan = 3;
        // Checking the item first makes the test fail on a reordered list before the tap picks a
        // different city.
        assertEquals("唐山市", list.getAdapter().getItem(tangshan));
        list.performItemClick(null, tangshan, tangshan);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        MerchantCityVo city = (MerchantCityVo) shadow.getResultIntent().getSerializableExtra("selectCity");
        assertEquals("河北省", city.getProvince());
        assertEquals("唐山市", city.getCityName());
        // The picker finishes itself after setting the result.
        assertTrue(activity.isFinishing());

        for (String entry : activity.getResources().getStringArray(R.array.local_cities)) {
            // Entries are stored as province|city; the pipe is escaped because split takes a
            // regex.
            String[] pc = entry.split("\\|");
            // The entry is the assertion message, so a failure names the city that has no code.
            assertFalse(entry, CityCodes.getProvinceCode(pc[0]).isEmpty() || CityCodes.getCityCode(pc[1]).isEmpty());
        }
    }
}
