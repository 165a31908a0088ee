/*
 * Lets the user pick one amount from a resource list and submits it to turn on password-free
 * payment. startWithCipher passes a key and a cipher that submit forwards unchanged. initView
 * builds one item per option and preselects the one equal to the stored freeAmount. A tap keeps
 * exactly one item selected; on success the chosen value and passwordFree are written to
 * appConfig, and the screen closes.
 */
package com.evvinia.tonglianqianbao.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.FreeAmountAdapter;
import com.evvinia.tonglianqianbao.adapter.FreeAmountItem;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 小额免密金额: after the pay password is checked (PayPasswordActivity), choose the amount and
 * turn password-free on with setFreePassword (SFMM 1).
 */
public class FreeAmountActivity extends BaseActivity implements RequestCallback {

    private AipApplication app;
    /**
     * The adapter shares this list; the selection lives in the items' own flags, not in a separate
     * index.
     */
    private List<FreeAmountItem> items = new ArrayList<FreeAmountItem>();
    private FreeAmountAdapter adapter;

    /**
     * submit forwards key under ApiClient.KEY_ENCRYPT_KEY and cipher as ZFMM.
     */
    public static void startWithCipher(Activity activity, String key, String cipher) {
        Intent intent = new Intent(activity, FreeAmountActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("cipher", cipher);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_free_amount, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.free_amount_title);
        app = (AipApplication) getApplication();
        // Each option splits at "|" into display text and value, e.g. "100元|100" gives text "100元"
        // and value "100"; an option without "|" has no element [1].
        for (String option : getResources().getStringArray(R.array.free_amount_options)) {
            FreeAmountItem item = new FreeAmountItem();
            item.setText(option.split("\\|")[0]);
            item.setValue(option.split("\\|")[1]);
            // The comparison is textual, so value "100" matches freeAmount 100 while "100.0" would
            // not.
            item.setSelected(item.getValue().equals("" + app.appConfig.freeAmount));
            items.add(item);
        }
        adapter = new FreeAmountAdapter(this, items);
        ListView list = (ListView) findViewById(R.id.lv_free_amount);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other item, so at most one stays selected.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_free_amount_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        FreeAmountItem chosen = null;
        // There is no break, so if several items were selected the last would win; if none is,
        // chosen stays null.
        for (FreeAmountItem item : items) {
            if (item.isSelected()) {
                chosen = item;
            }
        }
        // With nothing chosen, the toast shows the title text and no request is sent.
        if (chosen == null) {
            showToast(getString(R.string.free_amount_title));
            return;
        }
        JsonParams params = new JsonParams();
        params.putString("YHBH", app.appConfig.userId);
        // SFMM is always 1 here, since this screen only turns the feature on.
        params.putInt("SFMM", 1);
        params.putString("MMJE", chosen.getValue());
        params.putString("ZFMM", getIntent().getStringExtra("cipher"));
        params.putString(ApiClient.KEY_ENCRYPT_KEY, getIntent().getStringExtra("key"));
        ApiClient.setFreePassword(this, params, new ApiResponseHandler(this, "setfreepass"));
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
        // Reads the current selection again instead of keeping the submitted item; Long.parseLong
        // throws if the value is not a whole number.
        for (FreeAmountItem item : items) {
            if (item.isSelected()) {
                app.appConfig.freeAmount = Long.parseLong(item.getValue());
            }
        }
        // Set only after the server accepts, so a failed request leaves appConfig unchanged.
        app.appConfig.passwordFree = true;
        finish();
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
