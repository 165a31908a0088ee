/*
 * Supplies a ScrollView as the refreshable view and moves children added to this container into
 * it.
 */
package com.evvinia.tonglianqianbao.list.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** Pull-to-refresh around a ScrollView; the child given in a layout goes into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads, which inflation uses, end up here, so children
        // declared in a layout land in the ScrollView; the base class adds its own parts through
        // super.addView.
        getRefreshableView().addView(child, index, params);
    }
}
