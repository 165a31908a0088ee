/*
 * Gives the income-and-expense detail screen its title over PlainActivity's empty page.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 收支详情: a plain screen with its title. */
public class BudgetDetailActivity extends PlainActivity {
    public BudgetDetailActivity() {
        super("收支详情");
    }
}
