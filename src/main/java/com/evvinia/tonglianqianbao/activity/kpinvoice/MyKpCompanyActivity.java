/*
 * Lists the user's invoice companies below a fixed first row and saves the tapped company's name.
 * initView puts a placeholder at index 0, attaches the adapter and click handler, then queries
 * with the user id; the reply appends companies after the placeholder. A tap on any later row
 * stores the name and a from-cache flag under keys prefixed with the user's phone, then closes the
 * screen.
 */
package com.evvinia.tonglianqianbao.activity.kpinvoice;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.CompanySelectAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.KpCompanyVo;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票抬头: the user's invoice companies; choosing one stores it as the cached "_kpCompVo" that
 * FunctionDispatcher clears before opening this list.
 */
public class MyKpCompanyActivity extends BaseActivity implements RequestCallback {

    private AipApplication app;
    /**
     * Index 0 is always the placeholder from initView, so list positions and indexes match one to
     * one.
     */
    private List<KpCompanyVo> companies = new ArrayList<KpCompanyVo>();
    private CompanySelectAdapter adapter;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_my_kp_company, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.my_kp_company_title);
        app = (AipApplication) getApplication();
        // Row 0 is the adapter's add-company row.
        companies.add(new KpCompanyVo("", 0));
        adapter = new CompanySelectAdapter(this, companies);
        ListView list = (ListView) findViewById(R.id.lv_kp_company);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on row 0 stores nothing and leaves the screen open.
                if (position == 0) {
                    return;
                }
                // The key is the phone plus a suffix, e.g. phone "123" gives "123_kpCompVo".
                CommonUtil.putString(MyKpCompanyActivity.this, app.appConfig.phone + "_kpCompVo",
                        companies.get(position).getCompName());
                // This screen only ever writes true to the flag, always together with the name.
                CommonUtil.putBoolean(MyKpCompanyActivity.this, app.appConfig.phone + "_kpCompVo_fromCache", true);
                finish();
            }
        });
        // The query carries only the user id; the reply tag is queryKpCompanies.
        JsonParams params = new JsonParams();
        params.putString("YHBH", app.appConfig.userId);
        ApiClient.queryKpCompanies(this, params, new ApiResponseHandler(this, "queryKpCompanies"));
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
        JsonArray list = body.optJsonArray("list");
        // Appends after the placeholder; a reply without "list" leaves only row 0.
        for (int i = 0; list != null && i < list.length(); i++) {
            companies.add(new KpCompanyVo(list.getJsonParams(i)));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // Shows the server's message field in a dialog; the list keeps what it has.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
