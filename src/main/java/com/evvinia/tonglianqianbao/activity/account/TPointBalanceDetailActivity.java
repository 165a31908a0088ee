/*
 * Declares an activity whose layout and view setup hooks do nothing, so it sets no content of its
 * own.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 我的T点余额明细界面
 */
public class TPointBalanceDetailActivity extends BaseActivity {
    @Override
    public void initLayout() {

    }

    @Override
    public void initView() {
    }
}
