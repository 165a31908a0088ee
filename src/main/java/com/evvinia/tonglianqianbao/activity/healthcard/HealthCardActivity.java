/*
 * Shows a health card's number and balance, its outpatient records and a two-level department
 * list. launch passes an optional card number and amount, and initView shows them at once when
 * present, wires three lists to their adapters and sends one query with the user id and the card
 * number. onRequestSuccess fills in the card when none was passed, appends records and departments
 * and selects the first department. selectKs keeps exactly one department marked and mirrors its
 * sub-departments into the right-hand list.
 */
package com.evvinia.tonglianqianbao.activity.healthcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.HospitalKsAdapter;
import com.evvinia.tonglianqianbao.adapter.HospitalSubKsAdapter;
import com.evvinia.tonglianqianbao.adapter.MenzhenListAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.HospitalKsBean;
import com.evvinia.tonglianqianbao.adapter.bean.HospitalSubKsBean;
import com.evvinia.tonglianqianbao.adapter.bean.MenzhenBean;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的健康卡: the card and its balance, the outpatient records, and the hospital departments
 * (choosing a department lists its sub-departments).
 */
public class HealthCardActivity extends BaseActivity implements RequestCallback {

    /**
     * Each list is handed to its adapter in initView and only changed in place, each change
     * followed by that adapter's notifyDataSetChanged.
     */
    private List<MenzhenBean> records = new ArrayList<MenzhenBean>();
    private List<HospitalKsBean> ksList = new ArrayList<HospitalKsBean>();
    private List<HospitalSubKsBean> subKsList = new ArrayList<HospitalSubKsBean>();
    private MenzhenListAdapter recordAdapter;
    private HospitalKsAdapter ksAdapter;
    private HospitalSubKsAdapter subKsAdapter;
    /**
     * Both views are found in initView before showCard can run, and showCard writes to both.
     */
    private TextView cardNoText;
    private TextView balanceText;

    /** accountNo may be null (opened from a function code): the reply then names the card. */
    public static void launch(Activity activity, String accountNo, long amount) {
        // The amount travels as a long and is read back with getLongExtra, which defaults to 0.
        Intent intent = new Intent(activity, HealthCardActivity.class);
        intent.putExtra("accountNo", accountNo);
        intent.putExtra("amount", amount);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_health_card, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.health_card_title);
        cardNoText = (TextView) findViewById(R.id.tv_card_no);
        balanceText = (TextView) findViewById(R.id.tv_card_balance);
        String accountNo = getIntent().getStringExtra("accountNo");
        // With a passed number the card is shown now and the reply leaves it alone; without one,
        // the reply's KH and YE fill it.
        if (accountNo != null) {
            showCard(accountNo, getIntent().getLongExtra("amount", 0L));
        }
        recordAdapter = new MenzhenListAdapter(this, records);
        ((ListView) findViewById(R.id.lv_menzhen)).setAdapter(recordAdapter);
        subKsAdapter = new HospitalSubKsAdapter(this, subKsList);
        ((ListView) findViewById(R.id.lv_subks)).setAdapter(subKsAdapter);
        ksAdapter = new HospitalKsAdapter(this, ksList);
        ListView ksView = (ListView) findViewById(R.id.lv_ks);
        ksView.setAdapter(ksAdapter);
        ksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectKs(position);
            }
        });
        JsonParams params = new JsonParams();
        params.putString("YHBH", ((AipApplication) getApplication()).appConfig.userId);
        // KH is sent as null when the screen was opened without a card number.
        params.putString("KH", accountNo);
        ApiClient.queryHealthCardRecords(this, params, new ApiResponseHandler(this, "queryHealthCardRecords"));
    }

    private void showCard(String accountNo, long amount) {
        cardNoText.setText(accountNo);
        // The long is turned into text before formatting, e.g. 12345 is passed as "12345".
        balanceText.setText(MoneyUtil.formatMoney("" + amount) + " 元");
    }

    /**
     * Marks only the tapped department, then replaces the sub-departments with that department's
     * own; position must lie within ksList.
     */
    private void selectKs(int position) {
        for (int i = 0; i < ksList.size(); i++) {
            ksList.get(i).setSelected(i == position);
        }
        subKsList.clear();
        subKsList.addAll(ksList.get(position).getSubKsList());
        ksAdapter.notifyDataSetChanged();
        subKsAdapter.notifyDataSetChanged();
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
        // Reads the Intent again, so this choice always matches the one initView made.
        if (getIntent().getStringExtra("accountNo") == null) {
            // YE falls back to 0 when the reply has none.
            showCard(body.getString("KH"), body.getLong("YE", 0));
        }
        // The null check in the loop condition covers a reply without MZJL.
        JsonArray list = body.optJsonArray("MZJL");
        // Records and departments are appended rather than replaced, so a second reply would add
        // to the rows already shown.
        for (int i = 0; list != null && i < list.length(); i++) {
            records.add(new MenzhenBean(list.getJsonParams(i)));
        }
        list = body.optJsonArray("KS");
        for (int i = 0; list != null && i < list.length(); i++) {
            ksList.add(new HospitalKsBean(list.getJsonParams(i)));
        }
        recordAdapter.notifyDataSetChanged();
        // selectKs also refreshes the department adapter; with no departments both department
        // lists stay empty.
        if (!ksList.isEmpty()) {
            selectKs(0);
        }
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // Shows the server's message field in a dialog; the screen stays open.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
