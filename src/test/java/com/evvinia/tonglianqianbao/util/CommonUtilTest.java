/*
 * Checks that CommonUtil's preference helpers read and write the same store, under the same keys,
 * as SharedPrefUtil, so screens using either one see each other's values. Also checks phone
 * grouping and masking.
 */
package com.evvinia.tonglianqianbao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bocsoft.ofa.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void prefsMeetSharedPrefUtilUnderTheSameKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // SharedPrefUtil must be initialised with a context before its static get and put work.
        SharedPrefUtil.init(context);
        // The login screens save the user name here; the gesture screens read it through SharedPrefUtil.
        CommonUtil.putString(context, "username", "13800000000");
        assertEquals("13800000000", SharedPrefUtil.getString("username", ""));
        SharedPrefUtil.put("gesturePwd13800000000", "{\"phone\":\"13800000000\"}");
        assertEquals("{\"phone\":\"13800000000\"}", CommonUtil.getPref(context, "gesturePwd13800000000"));
        // A missing key reads as the empty string, not null.
        assertEquals("", CommonUtil.getPref(context, "missing"));
        // The card limit flag: absent means the limit is not reached.
        assertFalse(CommonUtil.getBoolean(context, "aipCardNumMaxim"));
        SharedPrefUtil.put("aipCardNumMaxim", true);
        assertTrue(CommonUtil.getBoolean(context, "aipCardNumMaxim"));
    }

    @Test
    public void phoneNumbersAreGroupedOrMasked() {
        // Eleven digits are grouped 3-4-4.
        assertEquals("138 1234 5678", CommonUtil.formatPhone("13812345678"));
        // The middle four of the eleven digits become asterisks.
        assertEquals("138****5678", CommonUtil.maskPhone("13812345678"));
        // A number shorter than eleven digits comes back as given.
        assertEquals("12345", CommonUtil.maskPhone("12345"));
    }
}
