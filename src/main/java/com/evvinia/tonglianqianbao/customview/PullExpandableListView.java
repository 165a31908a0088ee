/*
 * Pull-to-refresh list whose inner view is an ExpandableListView made in createRefreshableView;
 * the adapter, click listeners and group expansion are passed to that inner list through
 * getRefreshableView.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evvinia.tonglianqianbao.list.pull.PullToRefreshBase;

/**
 * Pull-to-refresh around an ExpandableListView; the list calls go to the inner list.
 */
public class PullExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		return new ExpandableListView(context);
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
		getRefreshableView().setOnChildClickListener(listener);
	}

	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
		getRefreshableView().setOnGroupClickListener(listener);
	}

	public void expandGroupAt(int groupPosition) {
		// groupPosition indexes the groups of the adapter given to setAdapter.
		getRefreshableView().expandGroup(groupPosition);
	}
}
