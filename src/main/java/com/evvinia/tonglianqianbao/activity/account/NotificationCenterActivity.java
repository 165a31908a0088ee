/*
 * Shows six fixed notification categories for the current phone, each flagged when NotificationDao
 * reports status 1 for its type. onResume rebuilds the list from the store every time the screen
 * comes back, so a category's flag changes after it has been opened. Tapping a category opens
 * NotificationListActivity for that type and, if the category was flagged, writes status 2 for it
 * in the store.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.NotificationTypeAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationType;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.bocsoft.ofa.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterActivity extends BaseActivity {
    private AipApplication app;
    /**
     * Shared with the adapter, so loadItems refills this same list object and onResume only needs
     * notifyDataSetChanged.
     */
    private List<NotificationType> items = new ArrayList<NotificationType>();
    private NotificationDao notificationStore;

    ListView listView;
    private NotificationTypeAdapter adapter;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_notification_center, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle("消息中心");
        app = (AipApplication) getApplication();

        listView = (ListView) findViewById(R.id.lv_notification_type);
        adapter = new NotificationTypeAdapter(activity, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list screen starts before the status update, and the flag shown here
                // refreshes only on the next onResume.
                NotificationListActivity.start(activity, items.get(position).getType());
                if (items.get(position).hasNew()) {
                    notificationStore.updateStatus(app.appConfig.phone,
                            items.get(position).getType(), 2);
                }
            }
        });

        // Created after the click listener is set; the listener only reads it on a tap, which
        // comes after initView has finished.
        notificationStore = new NotificationDao(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initView having created the adapter and the store before the first resume.
        loadItems();
        adapter.notifyDataSetChanged();
    }

    private void loadItems() {
        // The types returned for status 1 decide which entries are flagged. For example, a result
        // of [2, 6] flags only the second and sixth entries.
        List<Integer> types = notificationStore.queryTypes(app.appConfig.phone, 1);
        // Cleared first so that repeated resumes don't append duplicate entries.
        items.clear();
        items.add(new NotificationType("理财产品预告",
                "在这里预告最新的赚钱产品，你的小金库来源！",
                R.drawable.noti_lcpjnotice, 1,
                types.contains(1)));
        items.add(new NotificationType("特价活动预告",
                "打折的小道消息都在这里，别怪我没提醒哟！",
                R.drawable.noti_sale, 2,
                types.contains(2)));
        items.add(new NotificationType("缴费服务提醒",
                "物业费、党费，所有缴费的通知都在这里！",
                R.drawable.noti_payment, 3,
                types.contains(3)));
        items.add(new NotificationType("勋章升级提醒",
                "会员等级又升级啦，赶快查看您的会员特权吧！",
                R.drawable.noti_medal, 4,
                types.contains(4)));
        items.add(new NotificationType("企业服务通知",
                "公司每月发福利（或狗粮），来这里查看吧！",
                R.drawable.noti_enterprise, 5,
                types.contains(5)));
        items.add(new NotificationType("系统消息通知",
                "关于钱包升级、更新的重要通知，千万别错过哟！",
                R.drawable.noti_list, 6,
                types.contains(6)));
    }

    public static void start(Activity from) {
        Intent intent = new Intent(from, NotificationCenterActivity.class);
        from.startActivity(intent);
    }
}
