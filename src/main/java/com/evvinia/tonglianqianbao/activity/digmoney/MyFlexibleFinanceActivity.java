/*
 * Shows a plain screen with a fixed title and no launch helper.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 活期理财: a plain screen with its title. */
public class MyFlexibleFinanceActivity extends PlainActivity {
    public MyFlexibleFinanceActivity() {
        super("活期理财");
    }
}
