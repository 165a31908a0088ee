package com.evvinia.tonglianqianbao.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.fragment.CloudFragment;
import com.evvinia.tonglianqianbao.fragment.InsuranceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The fragments of the home screen that are added and not hidden. */
    private static String shown(HomeActivity home) {
        StringBuilder names = new StringBuilder();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                names.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void opensTheTabOfToPageSwitchesTabsAndExitsOnASecondBack() {
        WalletServer.start();
        HomeActivity home = (HomeActivity) RunApp.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("toPage", 3));
        RunApp.runUntil(() -> false, 500);
        assertEquals(CloudFragment.class.getSimpleName(), shown(home));

        ((ViewGroup) home.findViewById(R.id.tabbar_view)).getChildAt(1).performClick();
        RunApp.runUntil(() -> false, 500);
        assertEquals(InsuranceListFragment.class.getSimpleName(), shown(home));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.exit_app_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
