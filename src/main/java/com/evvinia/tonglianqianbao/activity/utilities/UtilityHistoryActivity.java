/*
 * A PlainActivity titled 缴费记录, with no launcher method of its own.
 */
package com.evvinia.tonglianqianbao.activity.utilities;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 缴费记录: a plain screen with its title. */
public class UtilityHistoryActivity extends PlainActivity {
    public UtilityHistoryActivity() {
        super("缴费记录");
    }
}
