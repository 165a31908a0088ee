/*
 * Shows a plain screen with a fixed title. start opens it and passes the chosen asset as the
 * "asset" extra, so PersonalAssetsVo must be a type an Intent can carry.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;
import com.evvinia.tonglianqianbao.adapter.bean.PersonalAssetsVo;

/** 定期理财交易: a plain screen with its title. */
public class DJSTransListActivity extends PlainActivity {
    public DJSTransListActivity() {
        super("定期理财");
    }

    /**
     * This class never reads the "asset" extra itself.
     */
    public static void start(Activity activity, PersonalAssetsVo asset) {
        activity.startActivity(new Intent(activity, DJSTransListActivity.class).putExtra("asset", asset));
    }
}
