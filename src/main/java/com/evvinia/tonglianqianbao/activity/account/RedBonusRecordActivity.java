/*
 * Loads and lists the user's exchange records. initView queries the server with the user number
 * and a record type taken from the "isCash" extra. The records come back in the "list" array and
 * are turned into RedBonusItem objects in records, which the adapter shows. The loading dialog
 * follows the request's start and finish callbacks.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.RedBonusAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.RedBonusItem;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录: the user's exchanged red-bonus (isCash) or points codes.
 */
public class RedBonusRecordActivity extends BaseActivity implements RequestCallback {

    /**
     * Owned by this screen and shared with the adapter; it is filled in place so the adapter keeps
     * seeing the same list.
     */
    private List<RedBonusItem> records = new ArrayList<RedBonusItem>();
    private RedBonusAdapter adapter;

    public static void start(Activity activity, boolean isCash) {
        Intent intent = new Intent(activity, RedBonusRecordActivity.class);
        intent.putExtra("isCash", isCash);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_red_bonus_record, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.red_bonus_record_title);
        // The adapter must be created before the query starts, because onRequestSuccess notifies
        // it.
        adapter = new RedBonusAdapter(this, records);
        ((ListView) findViewById(R.id.lv_red_bonus_record)).setAdapter(adapter);
        JsonParams params = new JsonParams();
        params.putString("YHBH", ((AipApplication) getApplication()).appConfig.userId);
        // A true or missing isCash gives DHLX 1, and false gives 2.
        params.putInt("DHLX", getIntent().getBooleanExtra("isCash", true) ? 1 : 2);
        // The handler reports to this activity's callbacks under the tag "queryExchangeRecords".
        ApiClient.queryExchangeRecords(this, params, new ApiResponseHandler(this, "queryExchangeRecords"));
    }

    @Override
    public void onRequestStart() {
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams body, String tag) {
        // Clears first, so each response replaces the list instead of adding to it.
        records.clear();
        JsonArray list = body.optJsonArray("list");
        // A missing "list" leaves the list empty, and an empty array does the same.
        for (int i = 0; list != null && i < list.length(); i++) {
            records.add(new RedBonusItem(list.getJsonParams(i)));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // The server's "message" text is shown, and the list is left as it was.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
