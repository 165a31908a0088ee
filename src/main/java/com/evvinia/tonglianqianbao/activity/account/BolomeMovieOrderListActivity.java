/*
 * Opens the partner's order list inside MerchantWebActivity. The launcher hands over the fixed
 * list URL together with the system id, service, method and extra JSON, and marks the load type as
 * the login type.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;

/**
 * 合作方"我的订单": 经统一登录打开合作方的订单列表页
 */
public class BolomeMovieOrderListActivity extends MerchantWebActivity {
    /** 订单列表页 (placeholder) */
    public static final String ORDER_LIST_URL = "https://wallet.example/html/order/list.html";

    /**
     * loadTypeKey and LOAD_TYPE_LOGIN come from MerchantWebActivity; together with the other extra
     * keys they select the login-based load that the class comment describes.
     */
    public static void start(Activity activity, String sysId, String service, String method, String extJson) {
        Intent intent = new Intent(activity, BolomeMovieOrderListActivity.class);
        intent.putExtra("sysid", sysId);
        intent.putExtra("serverUrl", ORDER_LIST_URL);
        intent.putExtra("service", service);
        intent.putExtra("method", method);
        intent.putExtra("extJson", extJson);
        intent.putExtra(loadTypeKey, LOAD_TYPE_LOGIN);
        activity.startActivity(intent);
    }
}
