/*
 * Saves login info and password-free info through the application's AppConfig. A fresh AppConfig
 * is then built and init'ed from the same application, showing the values survive a restart. clear
 * must empty both the live object and what a later init reads back.
 */
package com.evvinia.tonglianqianbao.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void savedLoginAndFreeInfoAreRestoredAtStartUntilCleared() throws Exception {
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        app.appConfig.saveLoginInfo(true, new JsonParams("{\"YHBH\":\"u1\",\"SJHM\":\"13800000000\",\"SFSM\":\"1\",\"SMDJ\":2}"));
        // The "1" flags must read back as booleans and the numeric fields as ints, as the asserts
        // below expect.
        app.appConfig.saveFreeInfo(true, new JsonParams("{\"SFMM\":\"1\",\"MMJE\":30000,\"SFSZ\":\"1\"}"));

        AppConfig restarted = new AppConfig();
        restarted.init(app);
        assertEquals("u1", restarted.userId);
        assertEquals("13800000000", restarted.phone);
        assertTrue(restarted.isRealName);
        assertEquals(2, restarted.authLevel);
        assertTrue(restarted.passwordFree);
        assertEquals(30000, restarted.freeAmount);
        assertTrue(restarted.payPasswordSet);

        // clear must reset the stored copy too: a second fresh AppConfig reads an empty userId and
        // no pay password.
        restarted.clear();
        assertEquals("", restarted.userId);
        assertFalse(restarted.passwordFree);
        AppConfig afterLogout = new AppConfig();
        afterLogout.init(app);
        assertEquals("", afterLogout.userId);
        assertFalse(afterLogout.payPasswordSet);
    }
}
