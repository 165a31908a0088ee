/*
 * Shows one product's detail and its agreements. start packs five identifying strings into the
 * Intent, and initView shows the passed name at once, wires the agreement list and sends four of
 * those strings as the detail query. The reply comes back through the RequestCallback methods,
 * which replace the name and fill in the rate, the starting amount and the agreements. Tapping an
 * agreement opens its XMDZ in AgreementH5Activity as a URL page.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.adapter.ProtocolAdapter;
import com.evvinia.tonglianqianbao.adapter.bean.DJSProductDetailVo;
import com.evvinia.tonglianqianbao.adapter.bean.ProtocolVo;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 大金所定期产品详情: the product's detail and its agreements (each opens as a page).
 */
public class DJSProductDetailActivity extends BaseActivity implements RequestCallback {

    /**
     * This same list is handed to the adapter and read by the click handler, and onRequestSuccess
     * refills it in place.
     */
    private List<ProtocolVo> protocols = new ArrayList<ProtocolVo>();
    private ProtocolAdapter adapter;

    /**
     * CPMC is only displayed; the other four extras are sent as query parameters by initView.
     */
    public static void start(Activity activity, String cpmc, String cpdm, String cplx, String lcjg, String lcsh) {
        Intent intent = new Intent(activity, DJSProductDetailActivity.class);
        intent.putExtra("CPMC", cpmc);
        intent.putExtra("CPDM", cpdm);
        intent.putExtra("CPLX", cplx);
        intent.putExtra("LCJG", lcjg);
        intent.putExtra("LCSH", lcsh);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_djs_product_detail, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.djs_product_detail_title);
        ((TextView) findViewById(R.id.tv_product_name)).setText(getIntent().getStringExtra("CPMC"));
        adapter = new ProtocolAdapter(this, protocols);
        adapter.setListener(new ProtocolAdapter.OnProtocolClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes protocols directly, so the list must only change together with
                // notifyDataSetChanged to keep rows and items in step.
                AgreementH5Activity.start(DJSProductDetailActivity.this, AgreementH5Activity.TYPE_URL, protocols.get(position).getXMDZ());
            }
        });
        ((ListView) findViewById(R.id.lv_protocol)).setAdapter(adapter);
        JsonParams params = new JsonParams();
        // Each key is read back under the same name start stored it with; getStringExtra gives
        // null for a key that was never put.
        for (String key : new String[] {"CPDM", "CPLX", "LCJG", "LCSH"}) {
            params.putString(key, getIntent().getStringExtra(key));
        }
        // The reply arrives at this activity's RequestCallback methods under the tag
        // doLCBQueryProductDetail.
        ApiClient.queryLcbProductDetail(this, params, new ApiResponseHandler(this, "doLCBQueryProductDetail"));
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
        DJSProductDetailVo detail = new DJSProductDetailVo(body);
        ((TextView) findViewById(R.id.tv_product_name)).setText(detail.getCPMC());
        ((TextView) findViewById(R.id.tv_product_rate)).setText(detail.getCPLL() + "%");
        ((TextView) findViewById(R.id.tv_product_amount)).setText(MoneyUtil.formatMoney(detail.getQSJE()) + "元"); // 起售金额: fen
        // Clearing first means a repeated reply replaces the agreements rather than duplicating
        // them; the adapter is told only after the refill.
        protocols.clear();
        protocols.addAll(detail.getXyList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // Shows the server's message field in a dialog; the screen stays open.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
