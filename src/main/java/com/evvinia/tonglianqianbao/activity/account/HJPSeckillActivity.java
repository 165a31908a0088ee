package com.evvinia.tonglianqianbao.activity.account;

import com.bocsoft.ofa.activity.BaseActivity;

/**
 * Sets no layout and binds no views. Both hooks are empty.
 */
public class HJPSeckillActivity extends BaseActivity {
    @Override
    public void initLayout() {

    }

    @Override
    public void initView() {

    }
}
