/*
 * Lets the user turn small-amount password-free payment on or off and choose the merchant tied to
 * the pay code. onResume reads app.appConfig.passwordFree and freeAmount and sets the toggle, the
 * amount row and the hint from them, so the screen matches the stored setting whenever it returns
 * to the front. Turning the setting off updates the screen at once and sends a request; the
 * success callback confirms it in appConfig and the error callbacks undo it on screen. Turning it
 * on sends no request here: it opens PayPasswordActivity with FreeAmountActivity as the next
 * screen.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.merchant.PayCodeMerchantActivity;
import com.evvinia.tonglianqianbao.activity.merchant.PayCodeMerchantCategoryActivity;
import com.evvinia.tonglianqianbao.activity.more.FreeAmountActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;

/**
 * 
 * @ClassName: PayCodeSettingActivity.java
 * @Description: 付款码设置页面
 */
public class PayCodeSettingActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
    private ImageView toggleIcon = null; // 小额免密开关
    private RelativeLayout freePwdLayout; // 小额免密布局
    private TextView freePwdHint, freePwdInfo;
    private RelativeLayout merchantLayout; // 所属商户
    /**
     * Tracks what the toggle currently shows; set by onResume, by each tap and by the error
     * callbacks.
     */
    private boolean freePwdEnabled = false; // 是否打开小额免密
    private AipApplication app;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_pay_code_setting, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.pay_code_setting_title);
        app = (AipApplication) getApplication();
		toggleIcon = (ImageView) findViewById(R.id.pay_code_setting_01);
		freePwdLayout = (RelativeLayout) findViewById(R.id.rl_free_pwd);
		freePwdHint = (TextView) findViewById(R.id.tv_free_pwd_hint);
		freePwdInfo = (TextView) findViewById(R.id.tv_free_pwd_info);
		merchantLayout = (RelativeLayout) findViewById(R.id.pay_code_setting_03);
		merchantLayout.setOnClickListener(this);
		toggleIcon.setOnClickListener(this);
        freePwdLayout.setOnClickListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (app.appConfig.passwordFree) {
            freePwdEnabled = true;
            freePwdLayout.setVisibility(View.VISIBLE);
            freePwdHint.setVisibility(View.VISIBLE);
            toggleIcon.setImageResource(R.drawable.safe_icon_off);
            // freeAmount is turned into a string, formatted by MoneyUtil and shown with "元/笔". The
            // same formatted value fills the hint resource.
            freePwdInfo.setText(MoneyUtil.formatMoney("" + app.appConfig.freeAmount) + "元/笔");
            String freePwdHintStr = getString(R.string.bay_code_setting_amount_hint);
            freePwdHint.setText(String.format(freePwdHintStr, MoneyUtil.formatMoney("" + app.appConfig.freeAmount)));
        } else {
            freePwdEnabled = false;
            freePwdLayout.setVisibility(View.GONE);
            freePwdHint.setVisibility(View.GONE);
            toggleIcon.setImageResource(R.drawable.safe_icon_on);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_code_setting_01) {
            // Turning the setting off changes the screen before the request is sent; if the
            // request fails, onRequestError or onError turn the toggle back on.
            if (freePwdEnabled) {  // 关闭小额免密
                freePwdEnabled = false;
                toggleIcon.setImageResource(R.drawable.safe_icon_on);
                freePwdLayout.setVisibility(View.GONE);
                freePwdHint.setVisibility(View.GONE);
                requestFreePassword();
            } else { // 打开小额免密
                // Shown as on before anything is saved. When this screen returns to the front,
                // onResume sets the toggle again from app.appConfig.passwordFree.
                freePwdEnabled = true;
                toggleIcon.setImageResource(R.drawable.safe_icon_off);
                freePwdLayout.setVisibility(View.VISIBLE);
                freePwdHint.setVisibility(View.VISIBLE);

                Bundle b = new Bundle();
                b.putString("toGoActivity", FreeAmountActivity.class.getName());
                b.putString("title", "开启小额免密");
                b.putString("btn_label", "下一步");
                openActivity(PayPasswordActivity.class, b, false);
            }
        } else if (v.getId() == R.id.rl_free_pwd) {
            // Starts the same password flow, with the same extras, as turning the setting on.
            Bundle b = new Bundle();
            b.putString("toGoActivity", FreeAmountActivity.class.getName());
            b.putString("title", "开启小额免密");
            b.putString("btn_label", "下一步");
            openActivity(PayPasswordActivity.class, b, false);
        }else if (v.getId()==R.id.pay_code_setting_03){
			 // The category screen opens only when the stored isCityLocated flag is true, and its
			 // static fromSetting flag is set first.
			 if (SharedPrefUtil.getBoolean("isCityLocated")) {
				 PayCodeMerchantCategoryActivity.fromSetting=true;
				 openActivity(PayCodeMerchantCategoryActivity.class);
			 }else {
				 openActivity(PayCodeMerchantActivity.class);
			 }
		}
    }

    private void requestFreePassword() {
        JsonParams params = new JsonParams();
        params.putString("YHBH", app.appConfig.userId);
        // SFMM is sent as 0 because this request is only made when turning the setting off.
        params.putInt("SFMM",0);
        ApiClient.setFreePassword(activity, params, new ApiResponseHandler(this, "setfreepass"));
    }

    @Override
    public void onRequestSuccess(JsonParams res, String tag) {
        // Only the setfreepass reply updates appConfig, the paycodeFirstAndFree preference and
        // PaycodeActivity.needRefresh.
        if("setfreepass".equals(tag)) {
            app.appConfig.passwordFree = false;
            SharedPrefUtil.put("paycodeFirstAndFree", Boolean.valueOf(true));
            PaycodeActivity.needRefresh = true;
        }
    }

    @Override
    public void onRequestError(JsonParams res, String tag) {
        // The server's message is shown for any failed request; only setfreepass also restores the
        // toggle.
        AlertDialogHelper.showMessage(activity, res.getString("message"));
        if ("setfreepass".equals(tag)) {
            freePwdEnabled = true;
            toggleIcon.setImageResource(R.drawable.safe_icon_off);
            freePwdLayout.setVisibility(View.VISIBLE);
            freePwdHint.setVisibility(View.VISIBLE);
        }
    }

    public void onError(String tag) {
        // A network error shows a toast and puts the toggle back on, as free-password still is.
        showToast(R.string.cancel);
        if ("setfreepass".equals(tag)) {
            freePwdEnabled = true;
            toggleIcon.setImageResource(R.drawable.safe_icon_off);
            freePwdLayout.setVisibility(View.VISIBLE);
            freePwdHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestStart() {
        // Shows one loading dialog for the request that requestFreePassword starts.
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }
}
