/*
 * An empty activity whose layout and view setup do nothing; start just opens it with a plain
 * intent.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.bocsoft.ofa.activity.BaseActivity;

public class HJPSeckillActivity extends BaseActivity {
    @Override
    public void initLayout() {

    }

    @Override
    public void initView() {

    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HJPSeckillActivity.class));
    }
}
