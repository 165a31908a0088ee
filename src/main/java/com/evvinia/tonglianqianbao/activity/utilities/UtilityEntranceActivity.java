/*
 * A PlainActivity titled 水电燃气缴费, with no launcher method of its own.
 */
package com.evvinia.tonglianqianbao.activity.utilities;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 水电燃气缴费: a plain screen with its title. */
public class UtilityEntranceActivity extends PlainActivity {
    public UtilityEntranceActivity() {
        super("水电燃气缴费");
    }
}
