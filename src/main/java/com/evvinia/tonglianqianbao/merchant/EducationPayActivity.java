/*
 * Opens a MerchantWebActivity page at a given URL, started for a result so the caller gets the
 * outcome under requestCode.
 */
package com.evvinia.tonglianqianbao.merchant;

import android.app.Activity;
import android.content.Intent;

/**
 * 缴费页(学杂费等): 在内置浏览器中打开功能参数给出的缴费页面, 页面经 awPay 发起支付
 */
public class EducationPayActivity extends MerchantWebActivity {

    public static void start(Activity activity, int requestCode, String url) {
        Intent intent = new Intent(activity, EducationPayActivity.class);
        intent.putExtra("serverUrl", url);
        // MerchantWebActivity reads this load type together with serverUrl.
        intent.putExtra(loadTypeKey, LOAD_TYPE_DIRECT_URL);
        activity.startActivityForResult(intent, requestCode);
    }
}
