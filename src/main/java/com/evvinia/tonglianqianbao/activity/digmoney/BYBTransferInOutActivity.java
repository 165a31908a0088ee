/*
 * Drives one screen that moves money into or out of a product, with the direction fixed by the
 * isTransferIn intent extra. Each onResume starts a chain of requests whose results all arrive in
 * onRequestSuccess, keyed by tag. The product detail fills userAsset; for transfer-in, the finance
 * product list then fills financeProduct, and the balance query fills isAccountOpened,
 * availableAmount and accountStatus. The confirm button first opens the product account if needed,
 * then runs validateAmount, then submits either through the pay-password dialog or with a password
 * captured earlier by onPasswordEntered. A successful transfer-in waits 4000 ms and queries the
 * order status before the result screen opens; a transfer-out opens it at once.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.AddCardActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;
import com.evvinia.tonglianqianbao.adapter.bean.LCBUserAssetVo;
import com.evvinia.tonglianqianbao.adapter.bean.LastBindBankCardInfoVo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.pay.PayManager;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.InputUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.evvinia.tonglianqianbao.util.PayPasswordHelper;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 半月宝转入转出页面
 *
 */
public class BYBTransferInOutActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RequestCallback, PayPasswordHelper.PayPasswordListener {

    /**
     * Static, so the value outlives this activity instance. When the balance is short,
     * validateAmount reads the flag and clears it, then re-queries the balance after a delay
     * instead of showing the recharge prompt.
     */
    public static boolean rechargeReturned = false;    // 充值是否返回

    private TextView tvPaymentName;                    // 支付方式名称
    private TextView tvRemainAmount;                   // 剩余金额
    private TextView tvKzcAmount;                      // 可转出金额
    private TextView tvSdAmount;                       // 锁定金额
    private Button btnRecharge;                        // 充值
    private Button btnTransferInOut;                   // 确认转入/转出
    private TextView tvPaymentTag;                     // 支付方式标签/转出到标签
    private TextView tvTransferMoneyTag;               // 转入金额/转出金额
    private TextView tvBybTimeTag;                     // 预计收益到账时间/预计到账时间
    private TextView tvTotalOut;                       // 全部转出按钮
    private TextView tvReceivTime;                     // 预计到账时间
    private LinearLayout llCheckbox;                   // 协议勾选
    private LinearLayout llRedeemHint;                 // 赎回提示
    private CheckBox cbAgreement;                      // 同意协议
    private TextView tvServiceAgreement01;
    private TextView tvServiceAgreement02;
    private TextView tvServiceAgreement03;

    private EditText amountInput;                      // 金额输入

    private String cpdm;                               // 产品代码
    private String jgbh;                               // 机构编号
    private String shbh;                               // 商户编号
    /**
     * Filled from QRFE in the doQueryLCBMyAsset callback and compared with amount in
     * validateAmount.
     */
    private long availableAmount;                      // 可用余额
    /**
     * Null until the doQueryLCBMyAsset callback stores ZHZT; validateAmount accepts only "1" and
     * gives "2" its own frozen-account message.
     */
    private String accountStatus;                      // 账户状态
    private AipApplication application;
    /**
     * Holds the converted amount from the latest validateAmount call. It is passed to the pay
     * dialog and copied into transferAmountText when a transfer succeeds.
     */
    private long amount;
    /**
     * payPassword and payToken are set only by onPasswordEntered and read only by
     * submitTransferNoPwd.
     */
    private String payPassword;
    private String payToken;

    private LCBUserAssetVo userAsset = null;           // 产品详细信息
    private FinanceProductVo financeProduct = null;    // 理财产品详细信息
    private boolean isAccountOpened = false;           // 是否已开通
    private boolean isTransferIn = true;               // 是否是转入

    /**
     * orderId through thirdStageTime are filled by the transfer success callbacks and handed
     * unchanged to the result screen, in the transfer-in case after the delayed order-status
     * query.
     */
    String orderId = "";                               // 交易订单
    String transferAmountText = "";                    // 交易金额
    String acceptTime = "";                            // 受理时间
    String secondStageTime = "";                       // 收益计算/转出确认时间
    String thirdStageTime = "";                        // 收益到账/资金到账时间
    /**
     * Once true, the confirm button calls submitTransferNoPwd with the stored password instead of
     * opening the pay dialog.
     */
    private boolean passwordEntered = false;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_byb_transfer_inout, 3);
    }

    @Override
    public void initView() {
        application = (AipApplication) getApplication();

        amountInput = (EditText) findViewById(R.id.etv_transfer_money_amount);
        // Every edit reaches afterTextChanged, which re-evaluates whether the confirm button is
        // enabled.
        amountInput.addTextChangedListener(this);
        tvPaymentName = (TextView) findViewById(R.id.tv_payment_name);
        tvRemainAmount = (TextView) findViewById(R.id.tv_payment_remain_amount);
        tvPaymentTag = (TextView) findViewById(R.id.tv_payment_tag);
        tvTransferMoneyTag = (TextView) findViewById(R.id.tv_transfer_money_tag);
        tvReceivTime = (TextView) findViewById(R.id.tv_receiv_time);
        tvTotalOut = (TextView) findViewById(R.id.tv_total_out);
        tvTotalOut.setOnClickListener(this);
        tvKzcAmount = (TextView) findViewById(R.id.tv_kzc_amount);
        tvSdAmount = (TextView) findViewById(R.id.tv_sd_amount);
        btnTransferInOut = (Button) findViewById(R.id.btn_transfer_inout);
        btnTransferInOut.setOnClickListener(this);
        btnRecharge = (Button) findViewById(R.id.btn_payment_recharge);
        btnRecharge.setOnClickListener(this);
        tvBybTimeTag = (TextView) findViewById(R.id.tv_byb_time_tag);
        tvTransferMoneyTag = (TextView) findViewById(R.id.tv_transfer_money_tag);

        llCheckbox = (LinearLayout) findViewById(R.id.ll_checkbox);
        llRedeemHint = (LinearLayout) findViewById(R.id.ll_redeem_hint);
        cbAgreement = (CheckBox) findViewById(R.id.cb_byb_agreement);
        cbAgreement.setOnClickListener(this);
        tvServiceAgreement01 = (TextView) findViewById(R.id.tv_service_agreement_01);
        tvServiceAgreement01.setOnClickListener(this);
        tvServiceAgreement02 = (TextView) findViewById(R.id.tv_service_agreement_02);
        tvServiceAgreement02.setOnClickListener(this);
        tvServiceAgreement03 = (TextView) findViewById(R.id.tv_service_agreement_03);
        tvServiceAgreement03.setOnClickListener(this);

        // Without extras the screen cannot know its mode or product codes, so it finishes
        // immediately.
        if (getIntent().getExtras() == null) {
            showToast("请传入正确数据");
            finish();
        } else {
            // Falls back to transfer-in when the extra is missing; the labels are set before the
            // codes are read, while the amount hints come later from the detail callback.
            isTransferIn = getIntent().getBooleanExtra("isTransferIn", true);
            updateViewsForMode();
            cpdm = getIntent().getStringExtra("CPDM");
            jgbh = getIntent().getStringExtra("JGBH");
            // The button update that follows leaves confirm disabled, because the input is empty
            // and neither userAsset nor financeProduct has loaded yet.
            shbh = getIntent().getStringExtra("SHBH");

            // 更新按钮可用状态
            updateSubmitButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so the product detail and
        // balance are fetched again each time. The loading dialog is dismissed in the detail
        // callback or in onRequestError.
        showLoadingDialog();
        // 查询产品详情
        queryProductDetail();
    }

    /**
     * 根据转入/转出模式更新界面
     */
    private void updateViewsForMode() {
        // Transfer-in keeps the recharge button visible; transfer-out shows the total-out shortcut
        // and hides the recharge button.
        if (isTransferIn) {
            getTitleBar().setTitle("转入");
            tvPaymentTag.setText("支付方式");
            tvPaymentName.setText("理财宝");
            tvTransferMoneyTag.setText("转入金额");
            btnTransferInOut.setText("确认转入");
            tvBybTimeTag.setText("预计收益到账时间");
            btnRecharge.setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setTitle("转出");
            tvPaymentTag.setText("转出到");
            tvPaymentName.setText("理财宝");
            tvRemainAmount.setText("赎回资金继续享受理财收益");
            tvTransferMoneyTag.setText("转出金额");
            tvTotalOut.setVisibility(View.VISIBLE);
            btnTransferInOut.setText("确认转出");
            tvBybTimeTag.setText("预计到账时间");
            btnRecharge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the agreement checkbox and the confirm button, is ignored until
        // the detail callback has set userAsset.
        if (StringUtil.isEmpty(userAsset)) return;
        switch (v.getId()) {
            case R.id.cb_byb_agreement:
                updateSubmitButton();
                break;
            case R.id.tv_service_agreement_01:
                // Each agreement link opens, in AgreementH5Activity, a URL carried by userAsset.
                AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, userAsset.getFXTS());
                break;
            case R.id.tv_service_agreement_02:
                AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, userAsset.getRGXY());
                break;
            case R.id.tv_service_agreement_03:
                AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, userAsset.getTZCN());
                break;
            case R.id.btn_right:
                AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, userAsset.getSYGZ());
                break;
            case R.id.tv_total_out:
                // 获取全部可转出金额
                amountInput.setText(MoneyUtil.fenToYuan(userAsset.getKZCJE() + "", false));
                break;
            case R.id.btn_payment_recharge:
                // 立即开通/立即充值; both need the 理财宝 product, ignored until it has loaded
                if (StringUtil.isEmpty(financeProduct)) {
                    break;
                }
                // The label comes from the doQueryLCBMyAsset callback: it shows the open-account
                // text when the balance account is not opened, and the recharge text otherwise.
                if ("立即开通".equals(btnRecharge.getText().toString())) {
                    queryLatestBindCard();
                } else {
                    // Sets LCBTransferInOutResultActivity.backToCaller, then launches
                    // LCBTransferInOutActivity in transfer-in mode with the codes taken from
                    // financeProduct.
                    LCBTransferInOutResultActivity.backToCaller = true;
                    LCBTransferInOutActivity.launch(activity, true, financeProduct.getLCJG(), financeProduct.getLCSH(), financeProduct.getCPDM(), true);
                }
                break;
            case R.id.tv_sd_amount:
                // 锁定记录
                BYBLockRecordActivity.launch(activity, false, jgbh, cpdm);
                break;
            case R.id.btn_transfer_inout:
                // An unopened product account is opened first; validation and payment then
                // continue from the doBYBOpenAccount callback.
                if (!userAsset.isSFKH()) {
                    // 开通半月宝账户
                    requestOpenAccount();
                } else {
                    // 确认转入/转出
                    if (validateAmount()) {
                        // validateAmount shows its own dialogs, so a false result simply stops
                        // here.
                        if (passwordEntered) {
                            submitTransferNoPwd();
                        } else {
                            payAndTransfer();
                        }
                    }
                }
                break;
        }
    }

    // 校验转入/转出金额
    private boolean validateAmount() {
        String amountText = amountInput.getText().toString().trim();
        // Each failing branch shows a dialog and falls through to return false; only the two
        // accepting branches return true.
        if (StringUtil.isEmpty((Object) amountText)) {
            AlertDialogHelper.showMessage(activity, "请输入金额");
        } else {
            // The result is stored in the amount field so the pay dialog and the success callbacks
            // can reuse it.
            amount = Long.parseLong(MoneyUtil.yuanToFen(amountText));
            if (amount == 0) {
                AlertDialogHelper.showMessage(activity, "请输入正确的金额");
            } else if (isTransferIn) {
                if (StringUtil.isEmpty(userAsset) || StringUtil.isEmpty(financeProduct)) {
                    AlertDialogHelper.showMessage(activity, "获取半月宝/理财宝信息有误，请稍后再试");
                } else if (amount < userAsset.getQSJE()) {
                    AlertDialogHelper.showMessage(activity, "起购金额" + MoneyUtil.fenToYuan(userAsset.getQSJE() + "", false) + "元");
                } else if (userAsset.getDZJE() != 0 && (amount - userAsset.getQSJE()) % userAsset.getDZJE() != 0) {
                    AlertDialogHelper.showMessage(activity, "起购金额" + MoneyUtil.fenToYuan(userAsset.getQSJE() + "", false) + "元," + MoneyUtil.fenToYuan(userAsset.getDZJE() + "", false) + "元递增");
                } else {
                    AlertDialogHelper dialogHelper = new AlertDialogHelper(activity);
                    // Checks run in this order: balance account opened, then enough available
                    // balance, then account status.
                    if (!isAccountOpened) {
                        // 未开通理财宝
                        dialogHelper.showSingleButtonDialog("本产品仅支持理财宝余额支付，请先开通理财宝并充值", "去开通", new AlertDialogHelper.SingleButtonListener() {
                            @Override
                            public void onOkListener() {
                                queryLatestBindCard();
                            }
                        });
                    }else if (isAccountOpened && availableAmount < amount) {
                        // If rechargeReturned is set, it is cleared, a toast is shown and the
                        // balance is queried again after 3000 ms; this call still returns false.
                        if (!rechargeReturned){
                            dialogHelper.showDoubleButtonDialog("本产品仅支持理财宝余额支付，请先为理财宝充值足够金额", "取消", "立即充值", new AlertDialogHelper.DoubleButtonListener() {
                                @Override
                                public void onRightBtnListener() {
                                    amountInput.clearFocus();
                                    // Focus is cleared, then InputUtil.recharge receives the
                                    // entered text, financeProduct and this activity as its
                                    // listener.
                                    InputUtil.recharge(activity, amountInput.getText().toString(), financeProduct, BYBTransferInOutActivity.this);
                                }

                                @Override
                                public void onLeftBtnListener() {

                                }
                            });
                        }else{
                            rechargeReturned = false;
                            showToast("充值结果在路上，请耐心等待");
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    queryLcbAsset();
                                }
                            }, 3000);
                        }
                    } else if (!accountStatus.equals("1")) {
                        // Any ZHZT value other than "1" or "2" gets the generic busy message.
                        if (accountStatus.equals("2")) {
                            AlertDialogHelper.showMessage(activity, "您的账户已冻结，请联系客服（95000）解冻后重新操作");
                        } else {
                            AlertDialogHelper.showMessage(activity, "系统繁忙，请稍后重试");
                        }
                    } else {
                        return true;
                    }
                }
            } else if (StringUtil.isEmpty(userAsset)) {
                AlertDialogHelper.showMessage(activity, "获取半月宝信息有误，请稍后再试");
            } else if (amount > userAsset.getKZCJE()) {
                AlertDialogHelper.showMessage(activity, "请输入正确的金额");
            } else {
                return true;
            }
        }
        return false;
    }

    // 查询半月宝产品详情
    private void queryProductDetail() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        params.put("SHBH", shbh);
        params.put("JGBH", jgbh);
        params.put("CPDM", cpdm);
        // The tag string given to ApiResponseHandler selects the branch taken in onRequestSuccess
        // and onRequestError.
        ApiClient.queryLcbProductDetail(activity, params, new ApiResponseHandler(this, "doLCBQueryProductDetail"));
    }

    // 开通账户
    private void requestOpenAccount() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        params.put("SHBH", shbh);
        params.put("JGBH", jgbh);
        params.put("CPDM", cpdm);
        // Sends the same code set as the detail query; success continues in the doBYBOpenAccount
        // branch.
        ApiClient.openBybAccount(activity, params, new ApiResponseHandler(this, "doBYBOpenAccount"));
    }

    // 查询理财宝账户信息
    private void queryLcbAsset() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        // Reads financeProduct.getLCJG, so financeProduct must already be loaded when this runs.
        params.put("JGBH", financeProduct.getLCJG());
        ApiClient.queryLcbMyAsset(activity, params, new ApiResponseHandler(this, "doQueryLCBMyAsset"));
    }

    // 免密转入
    private void submitTransferNoPwd() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        params.put("JGBH", jgbh);
        params.put("SHDD", ApiClient.generateOrderNo());
        params.put("CPMS", userAsset.getCPMC());
        params.put("CPBH", userAsset.getCPDM());
        // DDJE is rebuilt from the current input text rather than taken from the amount field.
        params.put("DDJE", MoneyUtil.yuanToFen(amountInput.getText().toString()));
        params.put("DDLX", "2");
        params.put("YWLX", "08");
        params.put("YWZL", "0814");
        params.put("ZFMM", payPassword);
        // KHCZ is CH here, the same value payAndTransfer sends for transfer-in.
        params.put("KHCZ", "CH");
        showLoadingDialog();
        // Sends the payToken stored by onPasswordEntered instead of a token issued by the pay
        // dialog.
        ApiClient.bybTransferInOut(activity, payToken, params, new ApiResponseHandler(this, "doBYBTransferInOutNoPwd"));
    }

    // 查询理财产品信息
    private void queryFinanceProduct() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        // CXRQ is today's date formatted with DATE_PATTERN.
        params.put("CXRQ", DateUtil.formatNow(DateUtil.DATE_PATTERN));
        ApiClient.queryFinanceProducts(activity, params, new ApiResponseHandler(this, "doFinanceProduct"));
    }

    // 查询最后一次绑卡信息
    private void queryLatestBindCard() {
        JsonParams params = new JsonParams();
        params.put("YHBH", application.appConfig.userId);// 用户编号
        // Reads financeProduct, which is loaded at every call site: the recharge button checks it,
        // and validateAmount reaches its open-account prompt only after its financeProduct check
        // passes.
        params.put("SHBH", financeProduct.getLCSH());
        params.put("BDKZ", "01");
        ApiClient.queryLatestBindBankCard(activity, params, new ApiResponseHandler(this, "doQueryLatestBindBankCard"));
    }

    // 输入支付密码后转入/转出
    private void payAndTransfer() {
        PayManager payManager = new PayManager(this);
        // PayManager calls onPwdChecked with the password and token only after the dialog accepts
        // the password; the request is built inside that callback.
        payManager.showPayDialog(amount, "请输入支付密码", 0L, "", new PayManager.PwdCheckListener() {

            @Override
            public void onPwdChecked(String oriPassword, String payToken) {
                // 调用购买接口
                JsonParams params = new JsonParams();
                params.put("YHBH", application.appConfig.userId);// 用户编号
                params.put("JGBH", jgbh);
                params.put("SHDD", ApiClient.generateOrderNo());
                params.put("CPMS", userAsset.getCPMC());
                params.put("CPBH", userAsset.getCPDM());
                params.put("DDJE", MoneyUtil.yuanToFen(amountInput.getText().toString()));
                params.put("DDLX", "2");
                params.put("YWLX", "08");
                params.put("YWZL", "0814");
                params.put("ZFMM", oriPassword);

                // KHCZ is the only request field that depends on the direction.
                if (isTransferIn) {
                    params.put("KHCZ", "CH");
                } else {
                    params.put("KHCZ", "WH");
                }

                showLoadingDialog();
                // The result arrives under the doBYBTransferInOut tag, whose handling also
                // branches on isTransferIn.
                ApiClient.bybTransferInOut(activity, payToken, params, new ApiResponseHandler(BYBTransferInOutActivity.this, "doBYBTransferInOut"));
            }
        });
    }

    // 查询交易结果，转入需要查询
    private void queryOrderStatus(String orderId) {
        JsonParams params = new JsonParams();
        // TLDD is the order id returned by the transfer response.
        params.put("TLDD", orderId);// 交易订单
        ApiClient.queryBybOrderStatus(activity, params, new ApiResponseHandler(this, "doBYBOrderStatus"));
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public void onRequestSuccess(JsonParams params, String tag) {
        if ("doBYBOpenAccount".equals(tag)) {
            // 开通半月宝成功，校验金额后支付
            dismissLoadingDialog();
            // After the account opens, validation runs again before the pay dialog is shown.
            if (validateAmount()) {
                payAndTransfer();
            }
        } else if ("doLCBQueryProductDetail".equals(tag)) {
            // 半月宝详情
            dismissLoadingDialog();
            userAsset = new LCBUserAssetVo(params);

            if (userAsset == null) {
                AlertDialogHelper.showMessage(activity, "查询该产品信息为空");
            } else {
                if (isTransferIn) {
                    // The hint shows the minimum amount and the step, both converted with
                    // fenToYuan.
                    amountInput.setHint("起购金额" + MoneyUtil.fenToYuan(userAsset.getQSJE() + "", false) + "元," + MoneyUtil.fenToYuan(userAsset.getDZJE() + "", false) + "元递增");
                    // tvReceivTime shows SYDZ for transfer-in and ZJDZ for transfer-out.
                    tvReceivTime.setText(userAsset.getSYDZ());
                    // 不显示赎回提示
                    llRedeemHint.setVisibility(View.GONE);
                    // 查询理财产品信息
                    queryFinanceProduct();
                } else {
                    tvRemainAmount.setText("赎回资金继续享受理财宝收益");
                    amountInput.setHint("最多可转出" + MoneyUtil.fenToYuan(userAsset.getKZCJE() + "", false) + "元");
                    // 显示赎回提示
                    llRedeemHint.setVisibility(View.VISIBLE);
                    tvKzcAmount.setText(Html.fromHtml("可转出金额：<font color='#ff7000'>" + MoneyUtil.fenToYuan(userAsset.getKZCJE() + "", false) + "</font>元"));
                    // Only a positive SDJE makes the locked amount clickable, drawn in a different
                    // color and opening the lock records.
                    if (userAsset.getSDJE() > 0) {
                        tvSdAmount.setText(Html.fromHtml("锁定金额：<font color='#0380d8'>" + MoneyUtil.fenToYuan(userAsset.getSDJE() + "", false) + "</font>元"));
                        tvSdAmount.setOnClickListener(this);
                    } else {
                        tvSdAmount.setText(Html.fromHtml("锁定金额：<font color='#ff7000'>" + MoneyUtil.fenToYuan(userAsset.getSDJE() + "", false) + "</font>元"));
                    }
                    tvReceivTime.setText(userAsset.getZJDZ());
                }

                // 如果未开通并且在转入，显示同意协议，否则不显示
                if (!userAsset.isSFKH() && isTransferIn) {
                    // The agreement row appears only for an unopened product during transfer-in,
                    // which is the only case where updateSubmitButton requires the checkbox.
                    llCheckbox.setVisibility(View.VISIBLE);
                } else {
                    llCheckbox.setVisibility(View.GONE);
                }
            }

        } else if ("doQueryLatestBindBankCard".equals(tag)) {
            // 查询最后一次绑卡信息，跳转绑卡页面
            LastBindBankCardInfoVo infoVo = new LastBindBankCardInfoVo(params);
            // If the last binding has no card number, the user goes to AddCardActivity with the
            // financeProduct data; otherwise the existing card is passed to LCBBindCardActivity.
            if (StringUtil.isEmpty((Object) infoVo.getYHKH())) {
                Bundle bundle = new Bundle();
                bundle.putString("account", application.appConfig.userId);
                bundle.putString("CJF_SHBH", financeProduct.getLCSH());
                bundle.putString("merberCode", "LCB");
                bundle.putSerializable("lcb_finance", financeProduct);
                bundle.putString("toBackActivity", BYBTransferInOutActivity.class.getSimpleName());
                openActivity(AddCardActivity.class, bundle, false);
            } else {
                LCBTransferInOutResultActivity.backToCaller = true;
                LCBBindCardActivity.launch(activity, infoVo, financeProduct.getLCJG(), financeProduct.getLCSH(), financeProduct.getCPDM());
            }
        } else if ("doFinanceProduct".equals(tag)) {
            //  得到理财产品信息，查询理财宝账户
            JsonArray productVos = params.getJsonArray("LCCP");
            // An absent or empty LCCP list ends the chain here, with no message and no balance
            // query.
            if (!StringUtil.isEmpty(productVos) && productVos.length() > 0) {
                for (int i = 0; i < productVos.length(); i++) {
                    FinanceProductVo financeProductVo = new FinanceProductVo(2, productVos.getObject(i));
                    // Keeps entries whose LCBK is F in any case and whose code equals
                    // LCB_PRODUCT_CODE; when several match, the last one wins.
                    if ("F".equalsIgnoreCase(financeProductVo.getLCBK()) && AppConstants.LCB_PRODUCT_CODE.equals(financeProductVo.getCPDM())) {
                        financeProduct = financeProductVo;
                    }
                }

                // While financeProduct is still null the balance query is skipped, and the
                // transfer-in confirm button stays disabled.
                if (financeProduct == null) {
                    AlertDialogHelper.showMessage(activity, "查询理财宝信息为空");
                } else {
                    queryLcbAsset();
                }
            }
        } else if ("doQueryLCBMyAsset".equals(tag)) {
            // 查询账户开通状态
            isAccountOpened = params.getString("SFKH").equals("1");
            // QRFE falls back to 0 when absent, which makes any positive amount fail the balance
            // check.
            availableAmount = params.getLong("QRFE", 0L);
            accountStatus = params.getString("ZHZT");
            btnRecharge.setVisibility(View.VISIBLE);

            if (isAccountOpened) {
                btnRecharge.setText("立即充值");
                tvRemainAmount.setText("可用余额" + MoneyUtil.fenToYuan(availableAmount + "", false) + "元");
            } else {
                tvRemainAmount.setText("暂未开通");
                btnRecharge.setText("立即开通");
            }
            // Re-evaluates the button now that financeProduct and the balance account data are
            // known.
            updateSubmitButton();
        } else if ("doBYBTransferInOut".equals(tag)) {
            // 转入/转出成功
            XLBMyFinanceActivity.needRefresh = true;
            // transferAmountText comes from the amount field, not from the raw input text.
            orderId = params.getString("TLDD");
            transferAmountText = amount + "";
            acceptTime = params.getString("SLSJ");
            // 如果是转入，需要查询交易结果
            if (isTransferIn) {
                // For transfer-in the stage times are JSSY and SYDZ, and the result screen waits
                // for a status query 4000 ms later.
                secondStageTime = params.getString("JSSY");
                thirdStageTime = params.getString("SYDZ");
                // 查询是否完成
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        queryOrderStatus(orderId);
                    }
                }, 4000);
            } else {
                // Transfer-out needs no status query: ZCQR and ZJDZ are used and the result screen
                // opens immediately.
                secondStageTime = params.getString("ZCQR");
                thirdStageTime = params.getString("ZJDZ");
                XLBTransferInOutResultActivity.start(activity, !isTransferIn, userAsset.getCPMC(), orderId, transferAmountText, acceptTime, secondStageTime, thirdStageTime);
                finish();
            }
        } else if ("doBYBOrderStatus".equals(tag)) {
            // 查询转入结果成功，跳转结果页面
            String status = params.getString("DDZT");
            // The result screen is built from the fields saved by the transfer callback, and then
            // this screen finishes.
            XLBTransferInOutResultActivity.start(activity, !isTransferIn, userAsset.getCPMC(), orderId, transferAmountText, acceptTime, secondStageTime, thirdStageTime);
            finish();
        } else if ("doBYBTransferInOutNoPwd".equals(tag)) {
            // 无密转入成功，查询交易结果
            XLBMyFinanceActivity.needRefresh = true;
            // Follows the transfer-in branch of doBYBTransferInOut, including the 4000 ms delay
            // before the status query.
            orderId = params.getString("TLDD");
            transferAmountText = amount + "";
            acceptTime = params.getString("SLSJ");
            secondStageTime = params.getString("JSSY");
            thirdStageTime = params.getString("SYDZ");
            // 查询是否完成
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    queryOrderStatus(orderId);
                }
            }, 4000);
        }
    }

    @Override
    public void onRequestError(JsonParams params, String tag) {
        // Every failure closes the loading dialog first.
        dismissLoadingDialog();
        if ("doBYBOpenAccount".equals(tag)) {
            // 开通半月宝失败，提示联系客服
            AlertDialogHelper.showMessage(activity, "您的账户存在异常，请联系客服95000");
        } else {
            // All other failures show the server's message field.
            AlertDialogHelper.showMessage(activity, params.getString("message"));
        }
    }

    public void onRequestCancel(String tag) {
        showToast(R.string.cancel);
    }

    /**
     * 更新转入/转出按钮是否可用
     */
    private void updateSubmitButton() {
        // Transfer-in needs input, a loaded financeProduct, and either an opened product account
        // or a checked agreement. userAsset is non-null here because financeProduct is requested
        // only after the detail callback has built userAsset.
        if (isTransferIn) {
            if (!StringUtil.isEmpty(amountInput.getText()) && !StringUtil.isEmpty(financeProduct)) {
                if (userAsset.isSFKH() || (cbAgreement.isChecked())) {
                    btnTransferInOut.setEnabled(true);
                } else {
                    btnTransferInOut.setEnabled(false);
                }
            } else {
                btnTransferInOut.setEnabled(false);
            }
        } else {
            // Transfer-out needs input, a loaded userAsset and a nonzero CYZC.
            if (!StringUtil.isEmpty(amountInput.getText()) && !StringUtil.isEmpty(userAsset) && userAsset.getCYZC() != 0) {
                btnTransferInOut.setEnabled(true);
            } else {
                btnTransferInOut.setEnabled(false);
            }
        }
    }

    /**
     * The extra keys must match those read in initView.
     */
    public static void launch(Activity activity, boolean isTransferIn, String JGBH, String SHBH, String CPDM, boolean isRecharged) {
        // Starts this screen; isTransferIn selects the mode, and the codes become cpdm, jgbh and
        // shbh.
        Intent intent = new Intent(activity, BYBTransferInOutActivity.class);
        intent.putExtra("isTransferIn", isTransferIn);
        intent.putExtra("JGBH", JGBH);
        intent.putExtra("SHBH", SHBH);
        intent.putExtra("CPDM", CPDM);
        intent.putExtra("isRecharged", isRecharged);
        activity.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitButton();
    }

    @Override
    public void onPasswordEntered(String password, String pwdToken) {
        // Stores the password and token so that the next confirm goes through submitTransferNoPwd,
        // then refreshes the balance.
        payPassword = password;
        payToken = pwdToken;
        passwordEntered = true;
        // 查询理财宝账户信息
        queryLcbAsset();
    }

    @Override
    public void onPasswordSetSuccess() {
        // 查询理财宝账户信息
        queryLcbAsset();
    }

    @Override
    public void onPasswordResetSuccess() {
        // 查询理财宝账户信息
        queryLcbAsset();
    }
}
