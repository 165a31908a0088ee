/*
 * Gives the add-card screen its title over PlainActivity's empty page and holds the key name for a
 * card-type extra.
 */
package com.evvinia.tonglianqianbao.activity.account;

import com.evvinia.tonglianqianbao.activity.base.PlainActivity;

/** 添加卡片: a plain screen with its title. */
public class AddShitongCardActivity extends PlainActivity {
    public AddShitongCardActivity() {
        super("添加卡片");
    }

    /**
     * Callers can pass a card type under this key; PlainActivity leaves such extras in the intent
     * unread.
     */
    public static final String EXTRA_CARD_TYPE = "cardType";
}
