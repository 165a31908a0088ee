/*
 * Gives the bill-statistics screen its title and holds the static flag that other pages set when a
 * payment changes the bills.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 账单统计: a plain screen with its title. */
public class BillCountActivity extends PlainActivity {
    public BillCountActivity() {
        super("账单统计");
    }

    /** Set by pages whose payment changes the bills. */
    public static boolean needRefresh;
}
