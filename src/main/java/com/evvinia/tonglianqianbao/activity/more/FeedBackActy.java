/*
 * Shows a plain screen with a fixed title.
 */
package com.evvinia.tonglianqianbao.activity.more;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 意见反馈: a plain screen with its title. */
public class FeedBackActy extends PlainActivity {
    public FeedBackActy() {
        super("意见反馈");
    }
}
