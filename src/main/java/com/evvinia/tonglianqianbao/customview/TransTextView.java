/*
 * Rotates through a list of texts on a timer: the next Runnable shows the following text and
 * reposts itself every INTERVAL_MS until removeCallbacks stops it, while index remembers the text
 * on screen.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line notice that shows its texts in turn: while scrolling, the next text slides in from
 * below every three seconds, and after the last one the first comes again.
 */
public class TransTextView extends TextView {

	private static final long INTERVAL_MS = 3000;

	private final List<String> texts = new ArrayList<String>();

	private int index;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with three texts and index 2, show(3) picks 3 % 3 = 0, which is the
			// first text.
			show(index + 1);
			postDelayed(this, INTERVAL_MS);
		}
	};

	public TransTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the first text at once. */
	public void setTexts(List<String> texts) {
		this.texts.clear();
		this.texts.addAll(texts);
		show(0);
	}

	/** A single text stays put. */
	public void startScroll() {
		// Removes any pending post first, so a second start does not run two timers.
		stopScroll();
		if (texts.size() > 1) {
			postDelayed(next, INTERVAL_MS);
		}
	}

	public void stopScroll() {
		removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it does not keep reposting once the view is detached.
		stopScroll();
		super.onDetachedFromWindow();
	}

	private void show(int position) {
		if (texts.isEmpty()) {
			setText("");
			return;
		}
		index = position % texts.size();
		setText(texts.get(index));
		if (position > 0) {
			// Slides in from one view height below; before layout the height is 0, so the text
			// changes without moving.
			Animation slideIn = new TranslateAnimation(0, 0, getHeight(), 0);
			slideIn.setDuration(300);
			startAnimation(slideIn);
		}
	}
}
