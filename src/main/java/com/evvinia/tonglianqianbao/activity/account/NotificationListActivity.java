/*
 * Shows the stored notifications of one type for the current phone, page by page, from
 * NotificationDao. Each loaded page is placed in front of the current list, and pulling down from
 * the top loads the next page index. Items whose text or picture URL is missing trigger a detail
 * request, and a successful reply writes the content back to the store. Deleting only removes
 * items from the screen and collects their ids; the store deletes them in onDestroy. A counter
 * keeps a single loading dialog shown while several detail requests are running.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.adapter.NotificationAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;
import com.evvinia.tonglianqianbao.dao.NotificationDao;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;
import com.evvinia.tonglianqianbao.list.pull.PullToRefreshListView;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity implements RequestCallback {
    private AipApplication app;
    private NotificationDao notificationStore;
    private List<NotificationItem> items = new ArrayList<NotificationItem>();
    /**
     * Index of the last page loaded; starts at 0 and is increased before each pull-down query.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Ids removed on screen but not yet from the store; onDestroy passes them all to deleteByIds.
     */
    private List<String> deletedIds = new ArrayList<String>();

    private PullToRefreshListView pullListView;
    private NotificationAdapter listAdapter;
    private int messageType;
    private LinearLayout emptyHint;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_notification_list, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle("消息中心");

        app = (AipApplication) getApplication();
        emptyHint = (LinearLayout) findViewById(R.id.ll_nodata_hint);
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_notification);
        pullListView.setShowIndicator(false);
        pullListView.setOnRefreshListener(refreshListener);

        // Category type from the "mt" extra that start sets; -1 when the extra is missing.
        messageType = getIntent().getIntExtra("mt", -1);
        notificationStore = new NotificationDao(this);
        listAdapter = new NotificationAdapter(this, items);
        listAdapter.setItemClickListener(itemClickListener);
        pullListView.setAdapter(listAdapter);

        showItems(notificationStore.queryPage(app.appConfig.phone, messageType,
                pageIndex, pageSize));
        // Scrolls to the last row once the first page is shown.
        pullListView.getRefreshableView().setSelection(listAdapter.getCount()-1);
    }

    private void showItems(List<NotificationItem> notificationItems) {
        // Ends the pull-refresh animation 500 ms later through the handler, on every path,
        // including a null result.
        handler.sendEmptyMessageDelayed(0, 500);
        if (null == notificationItems) {
            updateEmptyView();
            return;
        }
        // A short page means there is no further page to pull. With pageSize 10, a page of 7 items
        // disables pulling, while a full page of 10 keeps pull-from-start on.
        if (notificationItems.size() < pageSize) {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Each item is inserted at index 0, so the page lands at the top of the list in reverse
        // order: a page [a, b, c] makes the list begin c, b, a.
        for (NotificationItem item : notificationItems) {
            items.add(0, item);
        }
        // Checks the whole list, not only the page just added.
        requestMissingDetails(items);
        listAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (items.isEmpty()) {
            pullListView.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            pullListView.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        }
    }

    private void confirmDelete(final int position) {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity);
        alertDialogHelper.showDoubleButtonDialog("确认删除", "取消", "确认",
                new AlertDialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftBtnListener() {

                    }

                    @Override
                    public void onRightBtnListener() {
                        // The id is recorded before the item is removed, because position refers
                        // to the current list.
                        deletedIds.add(items.get(position).getId());
                        items.remove(position);
                        listAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    }
                });
    }

    private NotificationAdapter.ItemClickListener itemClickListener = new NotificationAdapter.ItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            if (R.id.iv_delete == view.getId()) {
                confirmDelete(position);
            } else if (R.id.rl_detail == view.getId()) {
                // Opens whatever FunctionDispatcher maps the item's jump code and screen code to.
                new FunctionDispatcher(NotificationListActivity.this).requestFunctionMapping(items.get(position).getJumpCode(),items.get(position).getJumpScreenCode());
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    List<NotificationItem> notificationItems = notificationStore.queryPage(
                            app.appConfig.phone, messageType, ++pageIndex, pageSize);
                    showItems(notificationItems);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs after the delay that showItems posts.
            pullListView.onRefreshComplete();
        }
    };

    // 内容或图片缺失的消息需向服务端补取详情
    private void requestMissingDetails(List<NotificationItem> items) {
        for (NotificationItem item : items) {
            // Content type 1 needs content, type 2 needs a URL, and types 3 and 4 need both. Any
            // gap sends one detail request for that item.
            if (1 == item.getContentType() && StringUtil.isEmpty((Object) item.getContent())) {
                requestDetail(item.getId());
            } else if (2 == item.getContentType() && StringUtil.isEmpty((Object) item.getUrl())) {
                requestDetail(item.getId());
            } else if ((3 == item.getContentType() || 4 == item.getContentType())
                    && (StringUtil.isEmpty((Object) item.getContent()) || StringUtil.isEmpty((Object) item.getUrl()))) {
                requestDetail(item.getId());
            }
        }
    }

    private void requestDetail(String id) {
        JsonParams params = new JsonParams();
        params.putString("XXID", id);
        // Each request goes out on its own, so several may run at once; onRequestSuccess does not
        // check the tag passed here.
        ApiClient.getNotificationDetail(activity, params, new ApiResponseHandler(this, "doGetNotificationCount"));
    }

    @Override
    public void onRequestStart() {
        // Shows the dialog only for the first of overlapping requests and hides it when the count
        // returns to zero.
        if (0 == loadingCount) {
            showLoadingDialog();
        }
        loadingCount++;
    }

    @Override
    public void onRequestFinish() {
        loadingCount--;
        if (0 == loadingCount) {
            dismissLoadingDialog();
        }
    }

    private int loadingCount = 0;

    @Override
    public void onRequestSuccess(JsonParams res, String tag) {
        // Writes the returned text and picture URL to the store by message id; the items already
        // on screen are not changed here.
        notificationStore.updateContent(res.getString("XXID"), res.getString("XXNR"),
                res.getString("XXTP_URL"));
    }

    @Override
    public void onRequestError(JsonParams res, String tag) {

    }

    public void onError(String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleted items leave the store only here, after super.onDestroy.
        notificationStore.deleteByIds(app.appConfig.phone, deletedIds);
    }

    public static void start(Activity from, int messageType) {
        Intent intent = new Intent(from, NotificationListActivity.class);
        intent.putExtra("mt", messageType);
        from.startActivity(intent);
    }
}
