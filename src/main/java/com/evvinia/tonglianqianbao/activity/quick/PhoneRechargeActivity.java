/*
 * Loads the recharge offers for an 11-character phone number and lets the user pick exactly one
 * across the face-value grid and the data-pack list. It then posts an order and hands the returned
 * order number to PayManager. Both network calls report back to this activity as RequestCallback,
 * and the tag given to ApiResponseHandler tells onRequestSuccess which reply arrived. moneyItems
 * and flowItems are the very lists the two adapters show, so every refresh changes them in place
 * and then notifies both adapters.
 */
package com.evvinia.tonglianqianbao.activity.quick;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.PhoneRechargeAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.PhonePayItem;
import com.evvinia.tonglianqianbao.customview.PhonePayAdapter;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.pay.PayManager;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值: the offers for a phone number (face values in a grid, data packs in a list); the
 * chosen one becomes an order (createOrder) that PayManager pays.
 */
public class PhoneRechargeActivity extends BaseActivity implements RequestCallback {

    private AipApplication app;
    private EditText phoneEdit;
    /**
     * Shared with moneyAdapter, as flowItems is with flowAdapter; they are only cleared and
     * refilled, never replaced, or the views would keep a stale list.
     */
    private List<PhonePayItem> moneyItems = new ArrayList<PhonePayItem>();
    private List<PhonePayItem> flowItems = new ArrayList<PhonePayItem>();
    private PhoneRechargeAdapter moneyAdapter;
    private PhonePayAdapter flowAdapter;
    /**
     * The one selected offer from either list. It stays null until an enabled item is tapped, and
     * every new query resets it to null.
     */
    private PhonePayItem chosen;

    /** param: the phone number to fill in, or empty for the user's own. */
    public static void start(Activity activity, String param) {
        Intent intent = new Intent(activity, PhoneRechargeActivity.class);
        intent.putExtra("phone", param);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_phone_recharge, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.phone_recharge_title);
        app = (AipApplication) getApplication();
        moneyAdapter = new PhoneRechargeAdapter(this, moneyItems);
        GridView grid = (GridView) findViewById(R.id.gv_recharge);
        grid.setAdapter(moneyAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes moneyItems directly, so the adapter must show that
                // list in the same order.
                choose(moneyItems.get(position));
            }
        });
        flowAdapter = new PhonePayAdapter(this, flowItems);
        ListView list = (ListView) findViewById(R.id.lv_flow);
        list.setAdapter(flowAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(flowItems.get(position));
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 triggers a query, and every edit that reaches 11
                // queries again; shorter or longer text keeps the current offers.
                if (s.length() == 11) {
                    queryItems(s.toString());
                }
            }
        });
        String phone = getIntent().getStringExtra("phone");
        // setText fires the watcher added above, so an 11-character number loads its offers at
        // once. That number comes from the extra, or from appConfig.phone when the extra is null
        // or empty. The watcher must be added before this line for that to happen.
        phoneEdit.setText(phone == null || phone.length() == 0 ? app.appConfig.phone : phone);
    }

    private void queryItems(String phone) {
        chosen = null;
        JsonParams params = new JsonParams();
        params.putString("SJHM", phone);
        ApiClient.queryPhoneRechargeItems(this, params, new ApiResponseHandler(this, "queryPhoneRechargeItems"));
    }

    private void choose(PhonePayItem item) {
        // Taps on disabled offers are ignored and keep the current choice.
        if (!item.isEnabled()) {
            return;
        }
        chosen = item;
        // Selection is by identity across both lists, so choosing a data pack clears a selected
        // face value, and the other way round.
        for (PhonePayItem each : moneyItems) {
            each.setSelected(each == item);
        }
        for (PhonePayItem each : flowItems) {
            each.setSelected(each == item);
        }
        moneyAdapter.notifyDataSetChanged();
        flowAdapter.notifyDataSetChanged();
    }

    /**
     * Data packs cost their flow price and every other type its plain price. createOrder and the
     * payment both call this, so the ordered amount and the paid amount match.
     */
    private long price(PhonePayItem item) {
        return item.getType() == PhonePayItem.TYPE_FLOW ? item.getFlowPrice() : item.getPrice();
    }

    private void createOrder() {
        // With nothing chosen, only a toast appears and no request is sent.
        if (chosen == null) {
            showToast(getString(R.string.phone_recharge_choose));
            return;
        }
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("YWLX", "09");
        params.put("DDLX", "2");
        params.put("SJHM", phoneEdit.getText().toString());
        params.putInt("CZLX", chosen.getType());
        params.putLong("MZ", chosen.getMoney());
        params.put("LL", chosen.getFlow());
        params.putLong("DDJE", price(chosen));
        ApiClient.createOrder(this, params, new ApiResponseHandler(this, "onCreateOrderNo"));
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
        if ("onCreateOrderNo".equals(tag)) {
            // Pays the new order DDBH for the same price(chosen) that was sent as DDJE.
            new PayManager(this).startPay(body.getString("DDBH"), price(chosen), 0L, "", null,
                    getString(R.string.phone_recharge_title));
            // Returning here keeps the order reply out of the list rebuild below.
            return;
        }
        // Every other tag is read as the offer list. The old offers are dropped first, and because
        // queryItems already cleared chosen, no stale selection survives.
        moneyItems.clear();
        flowItems.clear();
        JsonArray list = body.optJsonArray("list");
        // A missing list leaves both lists empty. Each TYPE_FLOW entry goes to flowItems and
        // everything else to moneyItems, so three face values and two packs give a 3-cell grid and
        // a 2-row list.
        for (int i = 0; list != null && i < list.length(); i++) {
            PhonePayItem item = new PhonePayItem(list.getJsonParams(i));
            (item.getType() == PhonePayItem.TYPE_FLOW ? flowItems : moneyItems).add(item);
        }
        moneyAdapter.notifyDataSetChanged();
        flowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // Both requests share this handler, so a failed query and a failed order show the same
        // message dialog.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
