/*
 * Checks that a SharedPrefUtil key written through one typed setter reads back through another,
 * and that values outlive a re-init with a different Context.
 */
package com.bocsoft.ofa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bocsoft.ofa.utils.json.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilTest {

    @Test
    public void aKeyWrittenInOneFormIsReadInTheOthers() {
        SharedPrefUtil.init(RuntimeEnvironment.getApplication());
        // Each put below uses a different setter, and the reads that follow cross those forms.
        SharedPrefUtil.put("isGuidePageView", false);
        SharedPrefUtil.putBoolean("notifiCouponMsgKey", Boolean.TRUE);
        SharedPrefUtil.putValue("13800000000gesture", 0L);
        SharedPrefUtil.put("username", "13800000000");
        JsonArray keys = new JsonArray();
        keys.put("{\"t\":\"2030-01-01\"}");
        SharedPrefUtil.putJsonArray("notifiUrgentMsgKeys", keys);

        assertFalse(SharedPrefUtil.getBoolean("isGuidePageView", true));
        assertTrue(SharedPrefUtil.getFlag("notifiCouponMsgKey"));
        // A boolean stored through putBoolean reads back as the text true, and the long 0 stored
        // through putValue reads back as the text 0.
        assertEquals("true", SharedPrefUtil.getString("notifiCouponMsgKey"));
        assertEquals("0", SharedPrefUtil.getValue("13800000000gesture"));
        assertEquals("13800000000", SharedPrefUtil.get("username", ""));
        assertEquals(1, SharedPrefUtil.getJsonArray("notifiUrgentMsgKeys").length());

        // Re-initialising with the base context still sees the earlier values, so storage is not
        // tied to the Context instance passed in.
        SharedPrefUtil.init(RuntimeEnvironment.getApplication().getBaseContext());
        assertEquals("13800000000", SharedPrefUtil.getString("username", ""));
        // Writing null makes a later getString return null rather than the old value.
        SharedPrefUtil.putString("username", null);
        assertNull(SharedPrefUtil.getString("username"));
        // A missing key gives the default, and a key holding a plain value gives null from
        // getJsonArray.
        assertTrue(SharedPrefUtil.getBoolean("missing", true));
        assertNull(SharedPrefUtil.getJsonArray("13800000000gesture"));
    }
}
