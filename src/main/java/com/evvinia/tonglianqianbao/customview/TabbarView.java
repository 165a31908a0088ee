/*
 * Turns its child views into tabs: onViewAdded gives each child a click handler, setCheckedItem
 * leaves at most one child selected, and dispatchDraw paints a dot over each tab whose bit is set
 * in badges, after the children so the dots stay on top.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.BitSet;

/**
 * The bottom tab bar. Each child view given in the layout is a tab; the checked one is
 * setSelected(true), so its drawables and colours can follow the selected state. A tap on an
 * unchecked tab checks it and tells the listener; setCheckedItem checks a tab without telling
 * it. A badge is a red dot drawn at the top right of its tab.
 */
public class TabbarView extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onTabSelected(int position);
	}

	/**
	 * Bit i set means tab i shows a badge; bits at or past the child count are kept but not drawn.
	 */
	private final BitSet badges = new BitSet();

	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnCheckedChangeListener listener;

	public TabbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(Color.RED);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Replaces any click listener the child already had.
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View tab) {
				if (!tab.isSelected()) {
					// Looked up at click time, so the index follows the child's current place.
					int position = indexOfChild(tab);
					setCheckedItem(position);
					if (listener != null) {
						listener.onTabSelected(position);
					}
				}
			}
		});
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the child at position and deselects the others; -1 or an index past the end leaves
	 * none selected.
	 */
	public void setCheckedItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	public void showBadge(int position) {
		// A negative position makes BitSet throw IndexOutOfBoundsException.
		badges.set(position);
		invalidate();
	}

	public void hideBadge(int position) {
		badges.clear(position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float radius = 4 * getResources().getDisplayMetrics().density;
		for (int i = badges.nextSetBit(0); i >= 0 && i < getChildCount(); i = badges.nextSetBit(i + 1)) {
			View tab = getChildAt(i);
			// At density 3 the radius is 12 pixels, so the dot is centred three quarters of the
			// way across the tab and 24 pixels below its top.
			canvas.drawCircle(tab.getLeft() + tab.getWidth() * 0.75f, tab.getTop() + 2 * radius, radius, badgePaint);
		}
	}
}
