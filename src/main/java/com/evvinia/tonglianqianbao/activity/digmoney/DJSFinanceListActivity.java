/*
 * Shows a plain screen with a fixed title. start opens it from another activity and passes the
 * chosen product as the "product" extra, so FinanceProductVo must be a type an Intent can carry.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;

/** 定期理财: a plain screen with its title. */
public class DJSFinanceListActivity extends PlainActivity {
    public DJSFinanceListActivity() {
        super("定期理财");
    }

    /**
     * The product goes under the key "product"; this class never reads that extra itself.
     */
    public static void start(Activity activity, FinanceProductVo product) {
        activity.startActivity(new Intent(activity, DJSFinanceListActivity.class).putExtra("product", product));
    }
}
