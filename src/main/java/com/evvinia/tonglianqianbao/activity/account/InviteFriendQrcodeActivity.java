/*
 * Gives the invite-friends screen its title over PlainActivity's empty page, along with a
 * launcher.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 邀请好友: a plain screen with its title. */
public class InviteFriendQrcodeActivity extends PlainActivity {
    public InviteFriendQrcodeActivity() {
        super("邀请好友");
    }

    /**
     * Passes no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendQrcodeActivity.class));
    }
}
