/*
 * Base screen for the screens that only show a title. Each subclass passes its fixed title to the
 * constructor. initLayout sets the shared empty layout, and initView writes the title into the
 * title bar.
 */
package com.evvinia.tonglianqianbao.activity.base;

import com.bocsoft.ofa.activity.BaseActivity;
import com.evvinia.cihealthy.R;

/**
 * The plain screen shared by the screens that have no job of their own yet: its title over an
 * empty page. The extras that the callers pass stay in the screen's intent.
 */
public class PlainActivity extends BaseActivity {
    private final String title;

    /**
     * Protected so that only subclasses can create it, each with its own title.
     */
    protected PlainActivity(String title) {
        this.title = title;
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_plain, 3);
    }

    @Override
    public void initView() {
        // Sets the stored title as plain text rather than a string resource.
        getTitleBar().setTitle(title);
    }
}
