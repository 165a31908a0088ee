/*
 * Lets the user pick what to add: a linked bank card, one of two card types for
 * AddShitongCardActivity, or a health card. Extras received at start, such as a return target and
 * payment or recharge amounts, are passed on only to the bank card flow. The health card path
 * first checks appConfig.isRealName and sends unverified users through the bank card flow, with
 * AddHealthyCardActivity as the return target. launch is the entry point that supplies the return
 * target.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;

/**
 * 添加账户或银行卡
 *
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout linkedCardLayout = null;
    private RelativeLayout cardType11Layout = null;
    private RelativeLayout cardType13Layout = null;
    private RelativeLayout healthCardLayout = null; // 健康卡
    /**
     * Return target and amounts from the starting intent; they stay null when no extras were given
     * and are forwarded unchanged to AddCardActivity.
     */
    private String toBackActivity = null;
    private String payMoney = null;
    private String rechargeMoney = null;
    private String rechargePhone = null;
    private boolean isPending = false;

    private AipApplication app;

    @Override
    public void initView() {
        getTitleBar().setTitle("添加账户或银行卡");
        app = (AipApplication) getApplication();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            toBackActivity = b.getString("toBackActivity");
            payMoney = b.getString("payMoney");
            rechargeMoney = b.getString("rechargeMoney");
            rechargePhone = b.getString("rechargePhone");
        }

        linkedCardLayout = (RelativeLayout) findViewById(R.id.add_account_001);
        linkedCardLayout.setOnClickListener(this);
        cardType11Layout = (RelativeLayout) findViewById(R.id.add_account_002);
        cardType11Layout.setOnClickListener(this);
        cardType13Layout = (RelativeLayout) findViewById(R.id.add_account_003);
        cardType13Layout.setOnClickListener(this);
        healthCardLayout = (RelativeLayout) findViewById(R.id.add_account_004);
        healthCardLayout.setOnClickListener(this);
    }


    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_add_account, 3);
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle is made per click, so extras from one row never leak into another.
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.add_account_001:
                // Sets a static, process-wide flag on FaceVerificationActivity before the card
                // flow opens.
                FaceVerificationActivity.fromAddAccount = true;

                b.putString("account", app.appConfig.userId);
                // Without a passed target, the simple class name is used, so launch(activity,
                // null) sends "AddAccountActivity". The health card path below uses getName, the
                // fully qualified name, instead.
                b.putString("toBackActivity",
                        StringUtil.isEmpty((Object) toBackActivity) ? AddAccountActivity.class.getSimpleName()
                                : toBackActivity);
                b.putString("payMoney", payMoney);
                b.putString("rechargeMoney", rechargeMoney);
                b.putString("rechargePhone", rechargePhone);
                openActivity(AddCardActivity.class, b, true);
                break;
            case R.id.add_account_002:
                // A stored boolean under aipCardNumMaxim blocks type 11 with a five-card limit
                // message; type 13 below has no such check.
                if (CommonUtil.getBoolean(context, "aipCardNumMaxim"))
                    AlertDialogHelper.showMessage(context, "最多支持5张通联卡同时绑定，已超出限制，请先解绑。");
                else {
                    b.putString(AddShitongCardActivity.EXTRA_CARD_TYPE, "11");
                    openActivity(AddShitongCardActivity.class, b, false);
                }

                break;
            case R.id.add_account_003:
                b.putString(AddShitongCardActivity.EXTRA_CARD_TYPE, "13");
                openActivity(AddShitongCardActivity.class, b, false);
                break;
            case R.id.add_account_004:
                // Without real-name verification the user is sent to add a bank card first, with
                // AddHealthyCardActivity as the return target. Cancelling does nothing.
                if (!app.appConfig.isRealName) {

                    new AlertDialogHelper(context).showDoubleButtonDialog("",
                            "", "您尚未完成实名认证，请先添加银行卡，完成实名认证", "取消", "确定",
                            new AlertDialogHelper.DoubleButtonListener() {

                                @Override
                                public void onRightBtnListener() {
                                    Bundle b = new Bundle();
                                    b.putString("toBackActivity",
                                            AddHealthyCardActivity.class
                                                    .getName());
                                    openActivity(AddCardActivity.class, b, true);
                                }

                                @Override
                                public void onLeftBtnListener() {

                                }
                            });

                } else {
                    // Verified users go straight to the health card screen, and this chooser is
                    // finished so back does not return here.
                    openActivity(AddHealthyCardActivity.class, b, false);
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Starts this screen with preActivity as the toBackActivity extra; a null preActivity falls
     * back to this class's simple name when the bank card row is tapped.
     */
    public static void launch(Activity activity, String preActivity) {
        Intent intent = new Intent(activity, AddAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toBackActivity", preActivity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
