/*
 * Checks that the notification center flags the categories that have unread messages for the
 * logged-in phone, and that opening a category clears its flag. Rows go into NotificationDao
 * before the screen opens, so the screen's first load sees them. flags reads hasNew from every
 * adapter item in order; after a tap the screen is paused and resumed so it loads the flags again.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationType;
import com.evvinia.tonglianqianbao.dao.NotificationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

    @Test
    public void flagsCategoriesWithNewMessagesAndOpeningOneMarksItRead() throws Exception {
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        // Only rows stored under this phone count, which the third row below relies on.
        app.appConfig.phone = "13800000001";
        NotificationDao dao = new NotificationDao(app);
        dao.insert("13800000001", new NotificationItem(new JsonParams("{\"id\":\"a\",\"mt\":2,\"dt\":1}")));
        dao.insert("13800000001", new NotificationItem(new JsonParams("{\"id\":\"b\",\"mt\":5,\"dt\":1}")));
        // This row belongs to another phone and must not flag any category.
        dao.insert("13900000000", new NotificationItem(new JsonParams("{\"id\":\"c\",\"mt\":6,\"dt\":1}")));

        ActivityController<NotificationCenterActivity> c =
                Robolectric.buildActivity(NotificationCenterActivity.class).setup();
        ListView list = c.get().findViewById(R.id.lv_notification_type);
        // The mt 2 and mt 5 rows of the current phone flag positions 1 and 4; the other phone's
        // row flags nothing.
        assertEquals(List.of(false, true, false, false, true, false), flags(list));

        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), opened.getComponent().getClassName());
        // Position 1 opens the list for mt 2, passed as the "mt" extra.
        assertEquals(2, opened.getIntExtra("mt", -1));
        // Pause and resume make the screen load again, so the category just opened loses its flag
        // while position 4 keeps its own.
        c.pause().resume();
        assertEquals(List.of(false, false, false, false, true, false), flags(list));
    }

    /**
     * Collects hasNew in adapter order, so the lists compared above line up with the screen's
     * rows.
     */
    private static List<Boolean> flags(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((NotificationType) list.getAdapter().getItem(i)).hasNew());
        }
        return out;
    }
}
