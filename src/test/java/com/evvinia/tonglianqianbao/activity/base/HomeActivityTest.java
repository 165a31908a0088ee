/*
 * Exercises HomeActivity. The "toPage" extra picks the first tab, the tab bar's children switch
 * the shown fragment, and back must be pressed twice to exit, the first press showing a hint
 * toast. Another test opens the convenience tab and waits for its six list rows. The last replaces
 * Geocoder with ShadowPlaces, which answers with one Address, sets a last GPS fix, and waits until
 * the server user's address and the push tags reflect that place. shown lists the visible
 * fragments by simple name for comparison.
 */
package com.evvinia.tonglianqianbao.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.ServerSession;
import com.evvinia.tonglianqianbao.fragment.CloudFragment;
import com.evvinia.tonglianqianbao.fragment.InsuranceListFragment;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.evvinia.tonglianqianbao.location.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The fragments of the home screen that are added and not hidden. */
    private static String shown(HomeActivity home) {
        // Names are joined with spaces and trimmed, so a single visible fragment gives just its
        // simple name.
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
        // toPage 3 must leave only CloudFragment shown.
        HomeActivity home = (HomeActivity) RunApp.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("toPage", 3));
        // The condition is never true, so this simply lets the app run for the whole 500 limit
        // before checking.
        RunApp.runUntil(() -> false, 500);
        assertEquals(CloudFragment.class.getSimpleName(), shown(home));

        ((ViewGroup) home.findViewById(R.id.tabbar_view)).getChildAt(1).performClick();
        // After the second tab is clicked, only InsuranceListFragment is shown.
        RunApp.runUntil(() -> false, 500);
        assertEquals(InsuranceListFragment.class.getSimpleName(), shown(home));

        // The same back event is sent twice: the first press only shows the hint and leaves the
        // activity open, the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.exit_app_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theFirstTapOnConvenienceShowsItsTilesAndRows() throws Exception {
        new ServerSession("13800000171", "123456");
        HomeActivity home = (HomeActivity) RunApp.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("toPage", 1));
        ((ViewGroup) home.findViewById(R.id.tabbar_view)).getChildAt(4).performClick();
        // The list belongs to the convenience tab, opened by the click on the tab bar's fifth
        // child.
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_hui_life)).getRefreshableView();
        // the local service grid, the company line, then the four 品值购 blocks
        ServerSession.await(() -> list.getAdapter().getCount() == 6);
        // The first tile of row 0's options grid must be the utilities entry.
        ViewGroup tiles = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_section_options);
        assertEquals("水电燃气", ((TextView) tiles.getChildAt(0)).getText().toString());
    }

    /** The device's geocoder: it knows the one place that {@link #place} names. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Static, so the test can set it before the activity asks the geocoder. When it is null,
         * every lookup returns an empty list.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and the limit, and returns at most the one configured place.
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = ShadowPlaces.class)
    public void aFixInAKnownPlaceReportsTheAddressAndSetsTheCityTagsWhileConvenienceIsNotOpen() throws Exception {
        ServerSession s = new ServerSession("13800000172", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // Clears the LocationHelper singleton by reflection, so a new one is built for this test's
        // application.
        Field helper = LocationHelper.class.getDeclaredField("instance"); // null in a fresh app process (an earlier Home keeps its application)
        helper.setAccessible(true);
        helper.set(null, null);
        // Removes earlier push tags, so the containsAll check below reflects only this run.
        JPushInterface.cleanTags(app, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.63);
        fix.setLongitude(118.18);
        // The last known GPS fix that the home screen will find. Its coordinates never reach
        // ShadowPlaces' answer.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowPlaces.place = new Address(Locale.CHINA);
        ShadowPlaces.place.setAdminArea("河北省");
        ShadowPlaces.place.setLocality("唐山市");
        // The province, city and district. The server address is expected as the city followed by
        // the district.
        ShadowPlaces.place.setSubLocality("路北区");

        HomeActivity home = (HomeActivity) RunApp.open(new Intent(app, HomeActivity.class).putExtra("toPage", 0));
        // Waits until the server's record of the user holds the city and district joined together.
        ServerSession.await(() -> "唐山市路北区".equals(s.user.address));
        // Waits until the push tags include one for the province and one for the city.
        ServerSession.await(() -> JPushInterface.getTags().containsAll(Arrays.asList("hebei", "tangshan")));
        // Calls the error callback after the fix has been handled, which must not throw.
        home.onError(); // a late error callback after the fix stopped the helper
    }
}
