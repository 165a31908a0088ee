/*
 * Shows the user's wealth-management summary: total assets, accumulated revenue and one list row
 * per product, with a risk-assessment row always placed first. Each time needRefresh is set,
 * onResume sends the product query. A success rebuilds assetList, which the adapter shares. It
 * then marks the data loaded and asks for the assessment result, which fills row 0. A failed query
 * puts in fallback rows and still asks for the assessment. The eye toggle masks or shows every
 * amount by flipping moneyHidden and copying it onto each row. Row taps open a page chosen by the
 * row's type and LCBK code.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.BillCountActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.BillSelectInfoVo;
import com.evvinia.tonglianqianbao.adapter.bean.PersonalAssetsVo;
import com.evvinia.tonglianqianbao.adapter.PersonalAssetsAdapter;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的理财
 */
public class XLBMyFinanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RequestCallback {
    // 总资产和累计收益
    private TextView tvTotalAsset, tvTotalRevenue;
    // 理财列表
    private ListView listView;
    // 眼睛按钮
    private ImageView ivEye;

    /**
     * Reads assetList directly, so any change to the list must be followed by
     * notifyDataSetChanged.
     */
    private PersonalAssetsAdapter adapter;
    private List<PersonalAssetsVo> assetList = new ArrayList<>();
    private AipApplication application;
    /**
     * Raw values from the last successful query, kept so the eye toggle can show them again after
     * masking.
     */
    private long totalAssets, totalRevenue;

    /**
     * 钱包是否有隐藏金额操作 true隐藏 false显示
     */
    private boolean moneyHidden = false;
    /**
     * Set only by a successful query that returned product rows. Until then, tapping a product row
     * shows the busy message instead of opening it.
     */
    private boolean loaded = false;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_xlb_my_finance, 3);
    }

    @Override
    public void initView() {
        application = (AipApplication) getApplication();

        getTitleBar().setTitle("我的理财");
        tvTotalAsset = (TextView) findViewById(R.id.tv_total_asset);
        tvTotalRevenue = (TextView) findViewById(R.id.tv_total_revenue);
        listView = (ListView) findViewById(R.id.lv_my_finance);
        Button rightBtn = getTitleBar().getRightBtn();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightBtn
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("交易明细");
        rightBtn.setOnClickListener(this);
        // 眼睛按钮
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        ivEye.setOnClickListener(this);

        adapter = new PersonalAssetsAdapter(ac, assetList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Makes the first onResume after creation run the query.
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        if (needRefresh) {
            // Cleared before querying, so later resumes don't query again unless something sets
            // the flag.
            needRefresh = false;
            queryFinance();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
            {
                // 交易明细
                Intent intent = new Intent(this, BillCountActivity.class);
                // Opens the transaction list with a preset "理财" filter. It also passes this
                // screen's simple class name as the source.
                intent.putExtra("filter", new BillSelectInfoVo(9, "理财", "#ffb400"));
                intent.putExtra("fromActivity", XLBMyFinanceActivity.class.getSimpleName());
                startActivity(intent);
                break;
            }
            case R.id.iv_eye:
                // Toggles between two states. Masking writes "****" to both totals and marks every
                // row hidden. Unmasking reformats the stored totals, so they show the values from
                // the last successful query.
                if (!moneyHidden) {
                    moneyHidden = true;
                    // 隐藏余额操作
                    ivEye.setImageResource(R.drawable.hlc_icon_off);
                    tvTotalAsset.setText("****");
                    tvTotalRevenue.setText("****");
                    for (PersonalAssetsVo vo : assetList) {
                        vo.setMoneyHide(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    moneyHidden = false;
                    // 显示余额操作
                    ivEye.setImageResource(R.drawable.hlc_icon_on);
                    tvTotalAsset.setText(MoneyUtil.formatMoney("" + totalAssets));
                    tvTotalRevenue.setText(MoneyUtil.formatMoney("" + totalRevenue));
                    for (PersonalAssetsVo vo : assetList) {
                        vo.setMoneyHide(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonalAssetsVo vo = assetList.get(position);
        // Rows flagged by isSFJR, or rows with no BJRDZ address, are handled in the app. All other
        // rows open their BJRDZ address in the merchant web page.
        if (vo.isSFJR() || StringUtil.isEmpty((Object) vo.getBJRDZ())) {
            // Type 1 is the assessment row that both list builders put at index 0. It works even
            // before loading finishes. It sets needRefresh so the list and grade reload when the
            // user comes back from the H5 test page.
            if (1 == vo.getType()) {
                // 风险等级评估
                needRefresh = true;
                AgreementH5Activity.start(ac, AgreementH5Activity.TYPE_URL,
                        AppConstants.LCFX_EXAM_URL + "/" + application.appConfig.userId + "/" + application.appConfig.phone);
                return;
            }
            if (!loaded) {
                AlertDialogHelper.showMessage(ac, "系统繁忙，请稍后再试");
                return;
            }

            // LCBK selects the product screen. B opens the welfare home and C opens the fixed-term
            // list. F opens the dedicated page only for LCB_PRODUCT_CODE, and otherwise the
            // flexible page. G opens the flexible page. Any other code does nothing on tap.
            if ("B".equals(vo.getLCBK())) {
                // 福利通
                XLBHomeActivity.start(ac);
            } else if ("C".equals(vo.getLCBK())) {
                // 定期理财
                DJSTransListActivity.start(ac, vo);
            } else if ("F".equals(vo.getLCBK())) {
                if (vo.getCPDM().equals(AppConstants.LCB_PRODUCT_CODE)) {
                    LCBFinanceInfoActivity.start(ac, vo.getCPJG(), vo.getLCSH(), vo.getCPDM());
                } else {
                    openActivity(MyFlexibleFinanceActivity.class);
                }
            } else if ("G".equals(vo.getLCBK())) {
                openActivity(MyFlexibleFinanceActivity.class);
            }
        } else {
            MerchantWebActivity.startWithUrl(ac, vo.getBJRDZ());
        }
    }

    /**
     * 理财数据请求失败时默认显示
     */
    private void loadDefaultAssets() {
        // Uses the same first row as a successful load, so the grade reply can still write into
        // position 0. loaded is cleared, so these product rows only show the busy message.
        loaded = false;
        // Fallback rows: the assessment row, then two product rows with "0" as their last
        // argument. The rows take the current moneyHidden so masking carries over.
        assetList.clear();
        assetList.add(new PersonalAssetsVo(1, "风险承受能力评估", "", "谨慎型（默认）\n主动评估更准确"));
        assetList.add(new PersonalAssetsVo(2, "福利通", "B", "0"));
        assetList.add(new PersonalAssetsVo(2, "定期理财", "C", "0"));
        for (PersonalAssetsVo vo : assetList) {
            vo.setMoneyHide(moneyHidden);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 风险评估
     */
    private void queryExamResult() {
        JsonParams params = new JsonParams();
        // Identifies the user by id and phone. The reply is routed back under the action id
        // "doQueryLCFXExamResult".
        params.put("YHBH", application.appConfig.userId);
        params.put("SHJ", application.appConfig.phone);
        ApiClient.queryLcfxExamResult(ac, params, new ApiResponseHandler(this, "doQueryLCFXExamResult"));
    }

    /**
     * 我的理财
     */
    private void queryFinance() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);
        // Its reply comes back to onRequestSuccess or onRequestError with the action id
        // "queryXLBMyFinance".
        ApiClient.queryXlbMyFinance(ac, params, new ApiResponseHandler(this, "queryXLBMyFinance"));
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
    public void onRequestSuccess(JsonParams response, String actionId) {
        if ("queryXLBMyFinance".equals(actionId)) {
            // Totals are updated before the list check, so they change even when CPDM is empty.
            // While amounts are hidden they stay masked.
            totalAssets = response.getLong("ZZC");
            totalRevenue = response.getLong("LJZSY");
            tvTotalAsset.setText(moneyHidden ? "****" : MoneyUtil.formatMoney("" + totalAssets));
            tvTotalRevenue.setText(moneyHidden ? "****" : MoneyUtil.formatMoney("" + totalRevenue));

            // 各个产品余额
            JsonArray cpdm = response.getJsonArray("CPDM");
            // A missing or empty CPDM array leaves the old rows, and the loaded flag, as they
            // were. The early return also skips the assessment query.
            if (StringUtil.isEmpty(cpdm) || cpdm.length() <= 0) {
                return;
            }
            // Rebuilds the list with the assessment row first and then one type-2 row per CPDM
            // entry, in reply order. This order is what lets the grade reply write into index 0.
            assetList.clear();
            assetList.add(new PersonalAssetsVo(1, "风险承受能力评估", "", "谨慎型（默认）\n主动评估更准确"));
            for (int i = 0; i < cpdm.length(); i++) {
                assetList.add(new PersonalAssetsVo(2, cpdm.getJsonParams(i)));
            }
            for (PersonalAssetsVo vo : assetList) {
                vo.setMoneyHide(moneyHidden);
            }
            adapter.notifyDataSetChanged();
            // Set only after the rows exist, so product taps open pages only for rows from a
            // successful reply. The assessment query is sent after this.
            loaded = true;

            queryExamResult();
        } else if ("doQueryLCFXExamResult".equals(actionId)) {
            // The assessment is only requested after one of the two list builders has run. This
            // check still keeps get(0) from throwing on an empty list.
            if (assetList.isEmpty()) {
                return;
            }

            PersonalAssetsVo vo = assetList.get(0);
            vo.setRiskGrade(riskGradeText(response.getString("LCFGLX"), response.getString("PCYXQZ")));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestError(JsonParams response, String actionId) {
        if ("queryXLBMyFinance".equals(actionId)) {
            loadDefaultAssets();
            queryExamResult();
        }
        // Shows the server message for every failed request, including a failed assessment query.
        AlertDialogHelper.showMessage(ac, response.getString("message"));
    }

    /**
     * Only shows a cancel toast. It does not change the list or the loaded flag.
     */
    public void onCancel(String actionId) {
        showToast(R.string.cancel);
    }

    /**
     * 风险等级 显示语句
     *
     * @param riskType       风险等级
     * @param expirationTime 评测有效期
     * @return 风险等级文本
     */
    private String riskGradeText(String riskType, String expirationTime) {
        // Falls back to the default cautious-type text in three cases: either input is empty, the
        // expiry can't be parsed, or riskType has no entry in RISK_TYPE_NAMES. Otherwise it
        // returns the mapped name followed by one of two suffixes. A past expiry gives an expired
        // notice. A future expiry gives "有效期至" plus the date in PATTERN_SHORT.
        String riskTypeText;
        if (StringUtil.isEmpty((Object) riskType) || StringUtil.isEmpty((Object) expirationTime)) {
            // 默认
            riskTypeText = "谨慎型（默认）\n主动评估更准确";
        } else {
            // 有效期
            Date expirationDate = DateUtil.parse(DateUtil.DATE_PATTERN, expirationTime);
            // 风险等级文本
            String riskTypeStr;
            if (StringUtil.isEmpty(expirationDate)) {
                // 默认
                riskTypeText = "谨慎型（默认）\n主动评估更准确";
            } else {
                // Compared against the device's current time, so an expiry earlier than now counts
                // as expired.
                if (expirationDate.before(new Date())) {
                    // 评测过期
                    riskTypeStr = "(历史评测已过期)\n请重新评测";
                } else {
                    // 评测有效期
                    riskTypeStr = "\n有效期至" + DateUtil.format(DateUtil.PATTERN_SHORT, expirationDate);
                }
                riskTypeText = AppConstants.RISK_TYPE_NAMES.get(riskType);
                if (StringUtil.isEmpty((Object) riskTypeText)) {
                    riskTypeText = "谨慎型（默认）\n主动评估更准确";
                } else {
                    riskTypeText += riskTypeStr;
                }
            }
        }
        return riskTypeText;
    }

    /**
     * Static, so its value lasts beyond one instance. onResume uses it to decide whether to
     * re-query.
     */
    public static boolean needRefresh = false;

    public static void start(Activity ac) {
        Intent intent = new Intent(ac, XLBMyFinanceActivity.class);
        ac.startActivity(intent);
    }
}
