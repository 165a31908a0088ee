/*
 * Turns a function code or resource id into navigation, most often by starting an activity.
 * dispatchFunction and dispatchResourceId build a FunctionBean, and so does the server's
 * function-mapping reply; each hands it to dispatchAction, which stores it in pendingAction. Beans
 * whose open type is "1" or "2" open their H5 URL in a web page. Any other bean is resolved to an
 * R.id by its code name and switched on, sometimes after checking app.appConfig or stored flags.
 * Some cases instead send a request, and onRequestSuccess picks up the flow by apicode. Those
 * replies read the shared pendingAction and functionCode fields, so a newer dispatch made before a
 * reply arrives replaces what the reply sees.
 */
package com.evvinia.tonglianqianbao.activity.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.presenter.LoginUrlPresenter;
import com.evvinia.tonglianqianbao.activity.account.AbleEvviniaActivity;
import com.evvinia.tonglianqianbao.activity.account.AccountDetailActivity;
import com.evvinia.tonglianqianbao.activity.account.AddAccountActivity;
import com.evvinia.tonglianqianbao.activity.account.AddCardActivity;
import com.evvinia.tonglianqianbao.activity.account.AddEmailActivity;
import com.evvinia.tonglianqianbao.activity.account.AddShitongCardActivity;
import com.evvinia.tonglianqianbao.activity.account.BalanceAccountActivity;
import com.evvinia.tonglianqianbao.activity.account.BillCountActivity;
import com.evvinia.tonglianqianbao.activity.account.BudgetDetailActivity;
import com.evvinia.tonglianqianbao.activity.account.CloudSettingActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSecondActivity;
import com.evvinia.tonglianqianbao.activity.account.IMEMQrcodeCaptureActivity;
import com.evvinia.tonglianqianbao.activity.account.InviteFriendQrcodeActivity;
import com.evvinia.tonglianqianbao.activity.account.LoginPasswordSettingActivity;
import com.evvinia.tonglianqianbao.activity.account.HJPSeckillActivity;
import com.evvinia.tonglianqianbao.activity.account.MyCouponsListActivity;
import com.evvinia.tonglianqianbao.activity.account.NewPhoneActivity;
import com.evvinia.tonglianqianbao.activity.account.PayCodeSettingActivity;
import com.evvinia.tonglianqianbao.activity.account.PayPasswordActivity;
import com.evvinia.tonglianqianbao.activity.account.PaycodeActivity;
import com.evvinia.tonglianqianbao.activity.account.PersonDataActivity;
import com.evvinia.tonglianqianbao.activity.account.QRCodeBusinessCardActivity;
import com.evvinia.tonglianqianbao.activity.account.ResettingBySafetyVerificationActivity;
import com.evvinia.tonglianqianbao.activity.account.ShitongCardActivity;
import com.evvinia.tonglianqianbao.activity.account.SxjProductIntroduceActivity;
import com.evvinia.tonglianqianbao.activity.account.TlPaycodeActivity;
import com.evvinia.tonglianqianbao.activity.account.TonglianCardActivity;
import com.evvinia.tonglianqianbao.activity.account.TPointBalanceActivity;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.coupons.MainCouponsActivity;
import com.evvinia.tonglianqianbao.activity.digmoney.HLCSupportCardListActivity;
import com.evvinia.tonglianqianbao.activity.account.AddHealthyCardActivity;
import com.evvinia.tonglianqianbao.activity.healthcard.HealthCardActivity;
import com.evvinia.tonglianqianbao.activity.kpinvoice.MyKpCompanyActivity;
import com.evvinia.tonglianqianbao.activity.merchant.PayCodeMerchantActivity;
import com.evvinia.tonglianqianbao.activity.merchant.PayCodeMerchantCategoryActivity;
import com.evvinia.tonglianqianbao.activity.more.FeedBackActy;
import com.evvinia.tonglianqianbao.activity.more.PasswordSettingActivity;
import com.evvinia.tonglianqianbao.activity.more.ResettingBySecuritySmsActivity;
import com.evvinia.tonglianqianbao.activity.more.SafetyActivity;
import com.evvinia.tonglianqianbao.activity.more.SafetyLoginLogActivity;
import com.evvinia.tonglianqianbao.activity.quick.CashOutActivity;
import com.evvinia.tonglianqianbao.activity.quick.OilRechargeActivity;
import com.evvinia.tonglianqianbao.activity.quick.PhoneRechargeActivity;
import com.evvinia.tonglianqianbao.activity.quick.RechargeActivity;
import com.evvinia.tonglianqianbao.activity.trans.TransAccountActivity;
import com.evvinia.tonglianqianbao.activity.trans.TransToAccountActivity;
import com.evvinia.tonglianqianbao.activity.utilities.UtilityEntranceActivity;
import com.evvinia.tonglianqianbao.activity.utilities.UtilityHistoryActivity;
import com.evvinia.tonglianqianbao.adapter.bean.FunctionBean;
import com.evvinia.tonglianqianbao.helper.ImagePickHelper;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.merchant.EducationPayActivity;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.pay.PayCombinationActivity;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.zhongan.finance.bridge.SledCollectJSInterface;
import com.zhongan.finance.business.FinanceWebMainActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能码打开页面规则
 * <p/>
 * <ol>
 * <li>识别功能码的打开方式,可使用intent打开指定activity或使用url打开H5页面</li>
 * </ol>
 */
public class FunctionDispatcher implements RequestCallback {
    /**
     * Host page used as the intent context and for toasts, dialogs and the loading dialog shown
     * around every request this object sends.
     */
    private BaseActivity activity;
    /**
     * Read for user id, phone, name and the real-name and password-free flags. The constructor
     * casts getApplication(), so the host's application must be an AipApplication or construction
     * throws ClassCastException.
     */
    private AipApplication app;
    /**
     * 待处理的动作
     */
    private FunctionBean pendingAction;
    /**
     * 功能码
     */
    private String functionCode = "";
    /**
     * Set together with functionCode by requestFunctionMapping. It is null when the request came
     * through dispatchFunctionCode.
     */
    private String subFunctionCode = "";

    /**
     * 构造函数
     *
     * @param activity
     */
    public FunctionDispatcher(BaseActivity activity) {
        // The dispatcher holds this activity for its whole life, and every page it opens is
        // started from it.
        this.activity = activity;
        this.app = (AipApplication) activity.getApplication();
    }

    /**
     * 跳转
     *
     * @param functionCode 功能码
     * @param actionUrl    actionUrl
     * @param params       params
     */
    public void dispatchFunction(String functionCode, String actionUrl,
                                 String params) {
        // 功能码判空
        if (StringUtil.isEmpty((Object) functionCode)) {
            // An empty code only shows a toast: no bean is built and the shared fields keep their
            // earlier values.
            activity.showToast("功能码不能为空");

        } else {
            // Kept in the shared field that the mapping reply also reads when it rebuilds a bean,
            // so this overwrites the code of any mapping request still in flight.
            this.functionCode = functionCode;
            // Only the code is set here, so dispatchAction must find the id by resource name,
            // which happens when the bean's resource id is -1.
            FunctionBean action = new FunctionBean();
            action.setCode(functionCode);
            // 跳转判空
            if (!StringUtil.isEmpty((Object) actionUrl))
                action.setParam(actionUrl);
            // The extra is later read as a String in two places: COM0001 treats it as the
            // agreement URL, and the utility-tags reply treats it as the area name.
            if (!StringUtil.isEmpty((Object) params))
                action.setExtra(params);
            dispatchAction(action);
        }

    }

    /**
     * 请求跳转
     *
     * @param functionCode
     */
    public void dispatchFunctionCode(String functionCode) {
        // A null sub code means no ZGNBH field is sent.
        requestFunctionMapping(functionCode, null);
    }

    /**
     * 请求跳转
     *
     * @param functionCode
     * @param subFunctionCode
     */
    public void requestFunctionMapping(String functionCode,
                                       String subFunctionCode) {
        // 判空
        if (StringUtil.isEmpty((Object) functionCode)) {
            activity.showToast("功能码不能为空");
        } else {
            this.functionCode = functionCode;
            this.subFunctionCode = subFunctionCode;
            JsonParams params = new JsonParams();
            // The request carries the user id, the function code and an optional sub code. The
            // reply is tagged "doFunctionMappingParams": success rebuilds a bean and dispatches
            // it, and an error goes through showResultMessage.
            params.put("YHBH", app.appConfig.userId);
            params.put("GNBH", functionCode);
            if (!StringUtil.isEmpty((Object) subFunctionCode))
                params.put("ZGNBH", subFunctionCode);
            ApiClient.getFunctionMapping(activity, params, new ApiResponseHandler(this,
                    "doFunctionMappingParams"));
        }

    }

    /**
     * 跳转
     *
     * @param resourceID
     */
    public void dispatchResourceId(int resourceID) {
        // Only the resource id is set. dispatchAction uses it directly unless it is -1, and cases
        // that read code, param or URL see the bean's defaults.
        FunctionBean action = new FunctionBean();
        action.setResourceId(resourceID);
        dispatchAction(action);
    }

    /**
     * 跳转处理
     * <p/>
     *
     * @param action
     */
    public void dispatchAction(FunctionBean action) {
        // Stored before anything else because several cases, and the replies to requests started
        // here, read the action from this field rather than from the argument.
        pendingAction = action;

        // getIdentifier returns 0 when no id resource has that name, and 0 matches no case, so
        // unknown codes fall to default. For example, code "ACCT1007" resolves to R.id.ACCT1007
        // and opens BalanceAccountActivity.
        int id = action.getResourceId() == -1 ? activity.getResources().getIdentifier(
                action.getCode(), "id", activity.getPackageName()) : action
                .getResourceId();
        // Open type is checked before the id, so even a code with its own case opens as H5 when
        // the server marks it "1" or "2".
        if ("1".equals(pendingAction.getOpenType())
                || "2".equals(pendingAction.getOpenType())) {
            // 跳转H5资源
            if (pendingAction.getH5Url() != null && pendingAction.getH5Url().length() > 0) {
                // A non-empty H5 URL is opened as-is in the web page.
                MerchantWebActivity.startWithUrl(activity,
                        pendingAction.getH5Url());
            } else {
                // Open type asks for H5 but no URL was given, so only a dialog is shown.
                AlertDialogHelper.showMessage(activity, "对不起，当前版本不支持该功能");
            }
        } else {
            // Cases are matched by R.id values generated from the code names. A code that is not
            // in the list, or that resolves to 0, reaches default.
            switch (id) {
                case R.id.ACCT0001:
                    // This case and the FIN0001, HJP0001 and LIFE0001 cases close every activity
                    // first, then start HomeActivity with a different integer argument (3, 2, 1
                    // and 0).
                    app.finishAllActivities();
                    HomeActivity.start(activity, 3);
                    break;
                case R.id.ACCT0002:
                    RechargeActivity.start(activity);
                    break;
                case R.id.ACCT0003: // 提现
                    // 未实名认证不允许提现
                    if (!app.appConfig.isRealName) {
                        // Cash-out stops here for users who are not real-named, with no request
                        // sent.
                        activity.showToast("您尚未绑实名认证，不能提现。");
                    } else {
                        // Real-named users first get the server time; the "getServerTime" reply
                        // decides between a closed-hours dialog and CashOutActivity.
                        requestService("getServerTime");
                    }
                    break;
                case R.id.ACCT0008:
                    AddCardActivity.launch(activity);
                    break;
                case R.id.ACCT1004:
                    Bundle shitongCardArgs = new Bundle();
                    // The same bind page is opened with a card type string: "13" here and "11"
                    // under ACCT1003.
                    shitongCardArgs.putString(AddShitongCardActivity.EXTRA_CARD_TYPE, "13");
                    openPageWithBundle(AddShitongCardActivity.class, shitongCardArgs, false);
                    break;
                case R.id.ACCT1003:
                    // CloudFragment sets the flag when five cards are bound. return
                    // leaves without opening the bind page, which has the same effect as break
                    // here, since nothing follows the switch.
                    if (CommonUtil.getBoolean(activity, "aipCardNumMaxim")) {
                        // The stored flag is read with CommonUtil.getBoolean, and while it is set
                        // the bind page never opens.
                        AlertDialogHelper.showMessage(activity, "最多支持5张储值卡同时绑定，已超出限制，请先解绑。");
                        return;
                    }
                    Bundle storedValueCardArgs = new Bundle();
                    storedValueCardArgs.putString(AddShitongCardActivity.EXTRA_CARD_TYPE, "11");
                    openPageWithBundle(AddShitongCardActivity.class, storedValueCardArgs, false);
                    break;
                case R.id.ACCT1005: // 绑定健康卡
                    if (!app.appConfig.isRealName) {
                        // Users who are not real-named are offered the bank card page first. It is
                        // told to come back to AddHealthyCardActivity afterwards, and the current
                        // page is finished. The cancel button does nothing.
                        new AlertDialogHelper(activity).showDoubleButtonDialog("", "", "您尚未完成实名认证，请先添加银行卡，完成实名认证", "取消", "确定", new AlertDialogHelper.DoubleButtonListener() {
                            @Override
                            public void onRightBtnListener() {
                                // The current page is finished once the bank card page starts,
                                // because the last argument is true.
                                Bundle b = new Bundle();
                                b.putString("toBackActivity", AddHealthyCardActivity.class.getName());
                                openPageWithBundle(AddCardActivity.class, b, true);
                            }

                            @Override
                            public void onLeftBtnListener() {
                            }
                        });
                    } else {
                        openPage(AddHealthyCardActivity.class);
                    }
                    break;
                case R.id.ACCT1006:// 银行卡列表
                    // The action's param is passed through along with a fixed true flag.
                    HLCSupportCardListActivity.start(activity, action.getParam(), true);
                    break;
                case R.id.ACCT1007:// 我的余额
                    openPage(BalanceAccountActivity.class);
                    break;
                case R.id.ACCT1008:// 我的积分
                    TPointBalanceActivity.launch(activity, -2L);
                    break;
                case R.id.ACCT1009:
                    TonglianCardActivity.launch(activity);
                    break;
                case R.id.ACCT1010:
                    openPage(ShitongCardActivity.class);
                    break;
                case R.id.ACCT1011: // 我的健康卡
                    HealthCardActivity.launch(activity, null, 0L);
                    break;
                case R.id.ACCT1013: // 实名认证
                    openPage(MyAuthenticationRevisionActivity.class);
                    break;
                case R.id.ACCT1014: // 实名认证
                    openPage(MyAuthenticationRevisionActivity.class);
                    break;
                case R.id.ACCT1015: // 实名认证
                    openPage(MyAuthenticationRevisionActivity.class);
                    break;
                case R.id.ACCT1016: // 查看交易明细
                    openPage(AccountDetailActivity.class);
                    break;
                // Real-named users get their bank card queried and land on
                // ResettingBySafetyVerificationActivity. Others get an SMS sent and land on
                // ResettingBySecuritySmsActivity with the SMS serial.
                case R.id.ACCT1019:
                    if (app.appConfig.isRealName) {
                        queryBankCard();
                    } else {
                        sendSmsCode();
                    }
                    break;
                case R.id.ACCT1020: // 支付密码设置
                    // toGoActivity names the page PayPasswordActivity should continue to. ACCT1025
                    // uses the same page with NewPhoneActivity as the target and a different type
                    // string.
                    Bundle payPasswordArgs = new Bundle();
                    payPasswordArgs.putString("toGoActivity", PayPasswordActivity.class.getName());
                    payPasswordArgs.putString("type", "0x001");
                    openPageWithBundle(PayPasswordActivity.class, payPasswordArgs, false);
                    break;
                case R.id.ACCT1022: // 登录密码设置
                    // Same effect as openPage, since finish is false.
                    openPageMaybeFinish(LoginPasswordSettingActivity.class, false);
                    break;
                // Matched but opens nothing, which also keeps this code away from default's web
                // fallback.
                case R.id.ACCT1023:
                    break;
                case R.id.ACCT1024: // 安全中心
                    openPage(SafetyActivity.class);
                    break;
                case R.id.ACCT1025:
                    Bundle newPhoneArgs = new Bundle();
                    newPhoneArgs.putString("toGoActivity", NewPhoneActivity.class.getName());
                    newPhoneArgs.putString("type", "0x004");
                    openPageWithBundle(PayPasswordActivity.class, newPhoneArgs, false);
                    break;
                case R.id.ACCT1026:
                    openPage(AbleEvviniaActivity.class);
                    break;
                case R.id.ACCT1028:
                    openPage(AddEmailActivity.class);
                    break;
                case R.id.ACCT1029: // 支付详情
                    Bundle payDetailArgs = new Bundle();
                    payDetailArgs.putString("type", "1");
                    openPageWithBundle(BudgetDetailActivity.class, payDetailArgs, false);
                    break;
                case R.id.ACCT1030: // 收款详情
                    Bundle receiptDetailArgs = new Bundle();
                    receiptDetailArgs.putString("type", "2");
                    openPageWithBundle(BudgetDetailActivity.class, receiptDetailArgs, false);
                    break;
                case R.id.ACCT1031: // 我的卡券
                    MyCouponsListActivity.start(activity);
                    break;
                case R.id.COM0001: // 协议
                    // The extra must be non-empty and a String; otherwise the case does nothing.
                    if (pendingAction != null && !StringUtil.isEmpty(pendingAction.getExtra()) && pendingAction.getExtra() instanceof String) {
                        AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, (String) pendingAction.getExtra());
                    }
                    break;
                case R.id.FIN0001:
                    app.finishAllActivities();
                    HomeActivity.start(activity, 2);
                    break;
                case R.id.FIN0005:
                    SxjProductIntroduceActivity.launch(activity);
                    break;
                case R.id.FIN0006:
                    SxjProductIntroduceActivity.launch(activity);
                    break;
                case R.id.LIFE1003: // 我的名片
                    openPage(QRCodeBusinessCardActivity.class);
                    break;
                case R.id.FIN0007: // 我的资产
                    // Both finance cases hand off to FinanceResponseHandler, which sends its own
                    // request; FIN0009 differs only by setting fromTransList first.
                    new FinanceResponseHandler(activity, app).requestAssetsInfo();
                    break;
                case R.id.THIR0007:

                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.THIR0008:
                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.FIN0008: // 我的基金
                    new FinanceResponseHandler(activity, app).requestFinanceProducts();
                    break;
                case R.id.FIN0009: // 查看交易
                    FinanceResponseHandler handler = new FinanceResponseHandler(activity, app);
                    // Set before the request so the handler sees it when its reply arrives.
                    handler.fromTransList = true;
                    handler.requestFinanceProducts();
                    break;
                case R.id.HJP0001:
                    // Without a category the app goes back to HomeActivity; with one it opens
                    // HJPSecondActivity for that category.
                    if (StringUtil.isEmpty((Object) action.getCategory())) {
                        app.finishAllActivities();
                        HomeActivity.start(activity, 1);
                    } else {
                        HJPSecondActivity.start(activity, action.getCategory());
                    }
                    break;
                case R.id.HJP0002:
                    HJPSeckillActivity.start(activity);
                    break;
                case R.id.LIFE0001:
                    app.finishAllActivities();
                    HomeActivity.start(activity, 0);
                    break;
                case R.id.SETT0002: // 意见反馈
                    openPage(FeedBackActy.class);
                    break;
                case R.id.SETT0003:// 密码设置
                    openPage(PasswordSettingActivity.class);
                    break;
                case R.id.SETT0005:// 安全登录管理
                    openPage(SafetyLoginLogActivity.class);
                    break;
                case R.id.SETT0008:// 个人设置
                    openPage(PersonDataActivity.class);
                    break;
                case R.id.SETT0009:// 邀请联系人
                    openPage(InviteFriendQrcodeActivity.class);
                    break;
                case R.id.SETT0010:// 用户服务协议
                    AgreementH5Activity.start(activity, 10005, null);
                    break;
                case R.id.SETT0011:// 触屏支付设置
                    openPage(PayCodeSettingActivity.class);
                    break;
                case R.id.SETT0015:
                    openPage(CloudSettingActivity.class);
                    break;
                case R.id.SETT0012:// 关于
                    MerchantWebActivity.startWithUrl(activity, AppConstants.ABOUT_URL);
                    break;
                case R.id.SETT0013:// 账单统计
                    openPage(BillCountActivity.class);
                    break;
                case R.id.SETT0014:// 辅助账户
                    openPage(AddAccountActivity.class);
                    break;
                case R.id.LIFE0002: // 付款码
                    Map<String, String> mapPaycode = new HashMap<String, String>();
                    mapPaycode.put("local", "付款码");
                    // Records an analytics event with a "local" label before navigating; LIFE0003,
                    // LIFE0009 and LIFE0014 do the same.
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "wode", mapPaycode);
                    // The first-use flag depends on the password-free mode: one global key when
                    // password-free, otherwise a key ending with the phone. Both default to true.
                    // Example: passwordFree false and no stored "paycodeFirstAndNofree"+phone
                    // gives true, so PayPasswordActivity opens instead of the pay code page.
                    if ((app.appConfig.passwordFree && SharedPrefUtil.getBoolean("paycodeFirstAndFree", true))
                            || (!app.appConfig.passwordFree && SharedPrefUtil.getBoolean("paycodeFirstAndNofree" + app.appConfig.phone, true))) {
                        PayPasswordActivity.start(activity);
                    } else {
                        TlPaycodeActivity.start(activity);
                    }
                    break;
                case R.id.LIFE0008: // 手机话费充值
                    PhoneRechargeActivity.start(activity, action.getParam());
                    break;
                case R.id.LIFE0010: // 线下扫码付款
                    // When the city flag is set, the static cityLocated field is set before the
                    // category page opens; otherwise the plain merchant page opens.
                    if (SharedPrefUtil.getFlag("isCityLocated")) {
                        PayCodeMerchantCategoryActivity.cityLocated = true;
                        openPage(PayCodeMerchantCategoryActivity.class);
                    } else {
                        openPage(PayCodeMerchantActivity.class);
                    }
                    break;
                case R.id.LIFE0011:
                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.LIFE0012:
                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.LIFE0016:
                    openPage(TransToAccountActivity.class);
                    break;
                case R.id.LIFE0021: // 加油充值
                    OilRechargeActivity.start(activity, action.getParam());
                    break;
                case R.id.LIFE0009: // 付款码
                    Map<String, String> mapMerchantPaycode = new HashMap<String, String>();
                    mapMerchantPaycode.put("local", "付款码");
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "wode", mapMerchantPaycode);
                    if ((app.appConfig.passwordFree && SharedPrefUtil.getBoolean("paycodeFirstAndFree", true))
                            || (!app.appConfig.passwordFree && SharedPrefUtil.getBoolean("paycodeFirstAndNofree" + app.appConfig.phone, true))) {
                        Bundle args = new Bundle();
                        args.putString("toGoActivity", PayPasswordActivity.class.getName());
                        // Goes to PayPasswordActivity with PaycodeActivity's class name as the
                        // target and the merchant param. When the first-use flags are false it
                        // opens PaycodeActivity directly with the same param.
                        PayPasswordActivity.startWithTarget(activity, PaycodeActivity.class.getName(), pendingAction.getParam());
                    } else {
                        PaycodeActivity.startWithMerchant(activity, pendingAction.getParam());
                    }
                    break;
                case R.id.LIFE0035:
                    // LIFE0035 and LIFE0006 start the same page with different integer arguments,
                    // 1003 and 1002.
                    EducationPayActivity.start(activity, 1003, pendingAction.getParam());
                    break;
                case R.id.LIFE0006: // 学杂费
                    // Unlike LIFE0035, this case also puts the param in a static constant and sets
                    // PayCombinationActivity's fromEducationPay flag before starting.
                    AppConstants.educationPayParam = pendingAction.getParam();
                    PayCombinationActivity.fromEducationPay = true;
                    EducationPayActivity.start(activity, 1002, pendingAction.getParam());
                    break;
                case R.id.LIFE0034:
                    // The image picker only runs on API 19 and above; older systems just get a
                    // dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        new ImagePickHelper(activity).launch(pendingAction.getParam(), app.appConfig.userId,
                                100);
                    } else {
                        AlertDialogHelper.showMessage(activity, "要求系统Android4.4及以上才可使用");
                    }
                    break;
                case R.id.LIFE0003: // 转账
                    Map<String, String> mapTransfer = new HashMap<String, String>();
                    mapTransfer.put("local", "转账");
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "wode", mapTransfer);
                    TransAccountActivity.start(activity);
                    break;
                case R.id.LIFE0005:
                    Bundle gameArgs = new Bundle();
                    gameArgs.putInt(MerchantWebActivity.loadTypeKey,
                            MerchantWebActivity.LOAD_TYPE_GAME);
                    openPageWithBundle(MerchantWebActivity.class, gameArgs,
                            false);
                    break;
                case R.id.LIFE0007:
                    Bundle clinicArgs = new Bundle();
                    clinicArgs.putInt(MerchantWebActivity.loadTypeKey,
                            MerchantWebActivity.LOAD_TYPE_CLINIC);
                    openPageWithBundle(MerchantWebActivity.class, clinicArgs,
                            false);
                    break;
                case R.id.LIFE0014: // 扫一扫
                    // The four phone-prefixed invoice keys are cleared before scanning; LIFE0032
                    // clears the same four before its page.
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpMerchantId", "");
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpMerchantName", "");
                    CommonUtil.putBoolean(activity, app.appConfig.phone + "_kpCompVo_fromCache", false);
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpCompVo", "");
                    Map<String, String> mapScan = new HashMap<String, String>();
                    mapScan.put("local", "扫一扫");
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "wode", mapScan);
                    IMEMQrcodeCaptureActivity.start(activity);
                    break;
                case R.id.LIFE0032: // 开票抬头
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpMerchantId", "");
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpMerchantName", "");
                    CommonUtil.putBoolean(activity, app.appConfig.phone + "_kpCompVo_fromCache", false);
                    CommonUtil.putString(activity, app.appConfig.phone + "_kpCompVo", "");
                    openPageMaybeFinish(MyKpCompanyActivity.class, false);
                    break;
                case R.id.LIFE0033: // 领取优惠券
                    openPage(MainCouponsActivity.class);
                    break;
                case R.id.LIFE0030: // 水电燃气缴费
                    // The param is stored under this key, then the user's tags are requested. The
                    // "doGetTagsById" reply chooses between the history and entrance pages.
                    CommonUtil.putString(activity, "SDM _SYSID", pendingAction.getParam());
                    queryUserTags();
                    break;
                case R.id.LIFE0031:
                    Bundle cardApplyArgs = new Bundle();
                    cardApplyArgs.putInt(MerchantWebActivity.loadTypeKey,
                            MerchantWebActivity.LOAD_TYPE_CARD_APPLY);
                    openPageWithBundle(MerchantWebActivity.class, cardApplyArgs,
                            false);
                    break;
                case R.id.LIFE0036:

                    Map<String, String> mapZhongAnRepay = new HashMap<String, String>();
                    mapZhongAnRepay.put("local", "众安马上还");
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "huilicai", mapZhongAnRepay);
                    // Identity fields are added only for real-named users. The map is serialized
                    // and handed to the bridge through a static setter before
                    // FinanceWebMainActivity starts, so the bridge must be set before the page
                    // loads.
                    JsonParams zaParams = new JsonParams();
                    zaParams.put("channel", "YOUR_CHANNEL");
                    zaParams.put("UID", app.appConfig.userId);
                    zaParams.put("partnerNo", "YOUR_PARTNER_NO");
                    if (app.appConfig.isRealName) {
                        zaParams.put("userName", app.appConfig.userName);
                        zaParams.put("userPhone", app.appConfig.phone);
                        zaParams.put("certNo", app.appConfig.certNo);
                        zaParams.put("certType", "1");
                    }
                    SledCollectJSInterface.setParams(zaParams.toString());
                    Intent financeIntent = new Intent(activity,
                            FinanceWebMainActivity.class);
                    activity.startActivity(financeIntent);
                    break;
                case R.id.LIFE0037:
                    HJPSecondActivity.start(activity, pendingAction.getCategory());
                    break;
                case R.id.LIFE0038:
                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.LIFE0039:
                    MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                            pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                            pendingAction.getMode());
                    break;
                case R.id.LIFE0040:
                    // This case only constructs the presenter; nothing else happens here.
                    new LoginUrlPresenter(activity, app.appConfig.phone);
                    break;
                case R.id.LIFE0041:
                    String bandUnitedUrl;
                    // The test flag picks the host, and the user's phone is appended as the
                    // userparam1 query value.
                    if (AppConstants.Env.IS_TEST) {
                        bandUnitedUrl = "http://203.0.113.10/ets/html/wallet/BandUnited/index.html?userparam1="
                                + app.appConfig.phone;
                    } else {
                        bandUnitedUrl = "https://wallet.example/ets/html/wallet/BandUnited/index.html?userparam1="
                                + app.appConfig.phone;
                    }
                    MerchantWebActivity.startWithUrl(activity, bandUnitedUrl);
                    break;
                case R.id.LIFE0043:
                    // The URL is passed without an empty check, unlike default.
                    MerchantWebActivity.startWithUrl(activity, pendingAction.getUrl());
                    break;
                default:
                    // Unknown codes open a service page only when both param and URL are
                    // non-empty; otherwise nothing happens and no message is shown.
                    if (!StringUtil.isEmpty((Object) pendingAction.getParam()) && !StringUtil.isEmpty((Object) pendingAction.getUrl())) {
                        MerchantWebActivity.startWithService(activity, pendingAction.getParam(),
                                pendingAction.getUrl(), pendingAction.getTitle(), pendingAction.getQuery(),
                                pendingAction.getMode());
                    }
                    break;
            }
        }
    }

    /**
     * Used only for mapping errors. A message starting with "http" opens as an agreement page. The
     * empty check comes first, so a null message skips startsWith and goes to the dialog.
     */
    private void showResultMessage(String message) {
        if (!StringUtil.isEmpty((Object) message) && message.startsWith("http")) {
            AgreementH5Activity.start(activity, AgreementH5Activity.TYPE_URL, message);

        } else {
            AlertDialogHelper.showMessage(activity, message);
        }
    }

    /**
     * Always calls getServerTime; apicode is only the tag the reply is routed by.
     */
    private void requestService(String apicode) {
        JsonParams params = new JsonParams();
        ApiClient.getServerTime(activity, params, new ApiResponseHandler(this,
                apicode));
    }

    /**
     * The reply is handled under "doGetTagsById" in onRequestSuccess.
     */
    private void queryUserTags() {
        JsonParams map = new JsonParams();
        map.put("userId", app.appConfig.userId);
        ApiClient.getTagsById(activity, map, new ApiResponseHandler(this, "doGetTagsById"));

    }

    /**
     * The reply carries the card number, bank name, account type and mobile number, which are read
     * under "getPwdBankCard".
     */
    private void queryBankCard() {
        JsonParams params = new JsonParams();
        params.put("USER_ID", app.appConfig.userId);
        ApiClient.getPwdBankCard(activity, params, new ApiResponseHandler(this,
                "getPwdBankCard"));

    }

    /**
     * The reply's FSLS value is forwarded to the SMS reset page under "sendSM".
     */
    private void sendSmsCode() {
        JsonParams params = new JsonParams();
        params.put("SJHM", app.appConfig.phone);
        params.put("DXLX", "qb24");
        params.put("YHBH", app.appConfig.userId);
        ApiClient.sendSms(activity, params, new ApiResponseHandler(this,
                "sendSM"));
    }

    /**
     * Paired with onRequestFinish, so every request sent with this callback shows the loading
     * dialog until it ends.
     */
    @Override
    public void onRequestStart() {
        activity.showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams params, String apicode) {
        if ("getServerTime".equals(apicode)) {
            // The server timestamp is parsed, cut to "HH:mm" and parsed again, so it shares a date
            // base with the two bounds below and only hour and minute are compared. Example: 08:15
            // lies between 7:00 and 23:30, so CashOutActivity opens.
            String serverTime = params.getString("HTSJ");
            Date now = DateUtil.parse("HH:mm", DateUtil.format(
                    "HH:mm", DateUtil.parse(DateUtil.DATE_TIME_PATTERN,
                            serverTime)));
            // 提现仅在7:00-23:30开放
            {
                Date earliestDate = DateUtil.parse("HH:mm", "7:00");
                Date latestDate = DateUtil.parse("HH:mm", "23:30");
                // before and after are strict, so exactly 7:00 and 23:30 are allowed, and since
                // seconds are dropped 23:30:59 counts as 23:30.
                if (now.before(earliestDate) || now.after(latestDate)) {
                    new AlertDialogHelper(activity).showSingleButtonDialog("", "", "试运营阶段提现开放时间\n7:00-23:30", "知道了", new AlertDialogHelper.SingleButtonListener() {
                        @Override
                        public void onOkListener() {

                        }
                    });
                } else {
                    CashOutActivity.start(activity);
                }
            }
        } else if ("doGetTagsById".equals(apicode)) {
            // 有填写过缴费号的记录时进入历史页
            boolean hasTags = false;
            // hasTags is true only when some entry has a non-empty billKey: the first one stops
            // both loops with true. Entries without tagItems or with empty billKeys leave it
            // false, whatever their order. An empty list gives false.
            int listSize = params.getJsonArray("historys").length();
            // An empty list skips both loops and leaves hasTags false.
            if (listSize != 0) {
                hasTags = false;
                // The label lets the inner loop leave both loops at the first non-empty billKey.
                out:
                for (int i = 0; i < params.getJsonArray("historys").length(); i++) {

                    for (int j = 0; j < params.getJsonArray("historys")
                            .getObject(i).getJsonArray("tagItems").length(); j++) {
                        if (StringUtil.isEmpty((Object) params
                                .getJsonArray("historys").getObject(i)
                                .getJsonArray("tagItems").getObject(j)
                                .getString("billKey"))) {
                            hasTags = false;
                        } else {
                            hasTags = true;
                            break out;
                        }
                    }
                    if (hasTags) {
                        break;
                    }
                }
            }

            // The area id stays empty; only the area name varies.
            String areaId = "";
            {
                // Defaults to the fixed city name. The extra replaces it only when it is a
                // non-empty String other than the "选择城市" placeholder.
                String areaName = "上海市";
                if (pendingAction != null && !StringUtil.isEmpty(pendingAction.getExtra()) && !"选择城市".equals(pendingAction.getExtra()) && pendingAction.getExtra() instanceof String) {
                    areaName = (String) pendingAction.getExtra();
                } else {
                    areaName = "上海市";
                }
                // Both branches write the area name and id to preferences. The entrance page also
                // gets them in its bundle, and the history page does not. areaId is always
                // empty here.
                if (hasTags) {
                    openPage(UtilityHistoryActivity.class);
                    CommonUtil.putString(activity, "SDMAreaName", areaName);
                    CommonUtil.putString(activity, "SDMAreaId", areaId);
                } else {
                    Bundle areaArgs = new Bundle();
                    CommonUtil.putString(activity, "SDMAreaName", areaName);
                    CommonUtil.putString(activity, "SDMAreaId", areaId);
                    areaArgs.putString("mAreaName", areaName);
                    areaArgs.putString("mAreaId", areaId);
                    openPageWithBundle(UtilityEntranceActivity.class,
                            areaArgs, false);
                }
            }
        } else if ("doFunctionMappingParams".equals(apicode)) {
            // The bean is built from the reply, but its code comes from the functionCode field,
            // not from the reply. Its open type then decides between H5 and the switch in
            // dispatchAction.
            FunctionBean newFunction = new FunctionBean(params);
            newFunction.setCode(functionCode);
            dispatchAction(newFunction);

        } else if ("getPwdBankCard".equals(apicode)) {
            Bundle bundle = new Bundle();
            // Card fields are copied from the reply, and the name comes from the local config.
            bundle.putString("bankcard", params.getString("CARD_NO"));
            bundle.putString("bankname", params.getString("BANK_NAME"));
            bundle.putString("banktype", params.getString("ACCOUNT_TYPE"));
            String userName = app.appConfig.userName;
            bundle.putString("name", userName);
            String userPhone = params.getString("MOBILE_NO");
            // Falls back to the phone in the local config when the reply has no mobile number.
            if (StringUtil.isEmpty((Object) userPhone)) {
                userPhone = app.appConfig.phone;
            }
            bundle.putString("phone", userPhone);
            openPageWithBundle(ResettingBySafetyVerificationActivity.class, bundle, false);
        } else if ("sendSM".equals(apicode)) {
            Bundle smsArgs = new Bundle();
            // The SMS serial from the reply is passed on for the reset page to use.
            smsArgs.putString("FSLS", params.getString("FSLS"));
            openPageWithBundle(ResettingBySecuritySmsActivity.class, smsArgs, false);
        }

    }

    @Override
    public void onRequestError(JsonParams params, String apicode) {
        // Mapping errors may carry a URL, which showResultMessage opens as a page; every other
        // error only shows its message in a dialog.
        if ("doFunctionMappingParams".equals(apicode)) {
            showResultMessage(params.getString("message"));
        } else {
            AlertDialogHelper.showMessage(activity, params.getString("message"));
        }
    }

    /**
     * Does nothing for any apicode.
     */
    public void onPrompt(String apicode) {

    }

    // ------------------------------------------------------------------------
    // 页面跳转等协助方法

    /**
     * 类似跳页的统一入口
     *
     * @param cls 目标页的class对象
     */
    protected void openPage(Class<?> cls) {
        // Same as openPageMaybeFinish with finish false.
        openPageMaybeFinish(cls, false);
    }

    /**
     * 类似跳页的统一入口
     *
     * @param cls    目标页的class对象
     * @param finish 是否销毁本页面
     */
    protected void openPageMaybeFinish(final Class<?> cls, final boolean finish) {
        // Posted through runOnUiThread so request callbacks can call it; on the UI thread
        // Activity.runOnUiThread runs the task at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, cls);
                activity.startActivity(intent);
                // The host is finished only after the new page has been started.
                if (finish) {
                    activity.finish();
                }
            }
        });

    }

    /**
     * 跳转带bundle
     *
     * @param cls
     * @param args
     * @param finish
     */
    private void openPageWithBundle(final Class<?> cls, final Bundle args,
                                    final boolean finish) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, cls);
                // A null bundle is allowed and starts the page without extras.
                if (args != null) {
                    intent.putExtras(args);
                }
                activity.startActivity(intent);
                if (finish) {
                    activity.finish();
                }
            }
        });
    }
}
