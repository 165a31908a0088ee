// Stand-in for the outside ofa framework's title bar, as BaseActivity.getTitleBar() callers use it.
package com.bocsoft.ofa.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bocsoft.ofa.R;

/** The bar above a screen's layout (res/layout/ofa_title_bar.xml): btn_left, the title, btn_right (hidden until a screen shows it). */
public class TitleBar extends RelativeLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setTitle(int titleRes) {
        getTitleView().setText(titleRes);
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    public Button getLeftBtn() {
        return (Button) findViewById(R.id.btn_left);
    }

    public Button getRightBtn() {
        return (Button) findViewById(R.id.btn_right);
    }
}
