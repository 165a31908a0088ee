/*
 * Draws a 3x3 grid of circles and records, in order, the points a finger passes over. onTouchEvent
 * starts, extends and ends a pattern, and addPointAtFinger hit-tests the finger against each
 * point's centre. onDraw paints the chosen points, the lines between them and, while drawing, a
 * line to the finger. Touch handling and drawing share the pattern list, the error flag and the
 * finger position; the delayed clear Runnable resets them after clearPassword.
 */
package com.evvinia.tonglianqianbao.activity.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture lock. The points are numbered 0 to 8 row by row; a drawn pattern is the numbers
 * of the points it passes, in order (a point skipped over in a straight line is taken too), e.g.
 * "01258". On release a pattern of fewer than four points turns red and is reported with
 * onError, a longer one with onComplete.
 */
public class LocusPassWordView extends View {

	/**
	 * Called from onTouchEvent; each call is skipped while no listener is set.
	 */
	public interface GestureListener {
		/** A new pattern is started. */
		void onReset();

		/**
		 * password is the point numbers joined as digits and is always at least four long, e.g.
		 * "0124".
		 */
		void onComplete(String password);

		/**
		 * Called on release with one to three points; a release with no point calls nothing.
		 */
		void onError();
	}

	private static final int MIN_POINTS = 4;

	/**
	 * How long clearPassword keeps the red pattern before the clear Runnable wipes it.
	 */
	private static final long CLEAR_DELAY_MS = 500;

	/**
	 * Chosen points in drawn order with no duplicates, because addPointAtFinger checks contains
	 * before every add.
	 */
	private final List<Integer> pattern = new ArrayList<Integer>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Posted only by clearPassword and cancelled on ACTION_DOWN, so a pending clear cannot wipe a
	 * newly started gesture.
	 */
	private final Runnable clear = new Runnable() {
		@Override
		public void run() {
			pattern.clear();
			error = false;
			invalidate();
		}
	};

	private GestureListener listener;

	/**
	 * drawing is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL and enables the trailing
	 * line; error makes onDraw use red.
	 */
	private boolean touchEnabled = true, drawing, error;

	private float fingerX, fingerY;

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One listener only; a later call replaces the earlier one.
	 */
	public void setOnCompleteListener(GestureListener listener) {
		this.listener = listener;
	}

	/** Touch is ignored until clearPassword. */
	public void disableTouch() {
		touchEnabled = false;
	}

	/** Shows the pattern in red for a moment, then clears it, and accepts touch again. */
	public void clearPassword() {
		error = true;
		touchEnabled = true;
		invalidate();
		removeCallbacks(clear);
		postDelayed(clear, CLEAR_DELAY_MS);
	}

	/**
	 * Side of one cell; the grid is the largest square that fits, e.g. a 900x1200 view gives 300.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		// The grid is centred and the column is point % 3; for 900x1200, point 5 gives (900-900)/2
		// + 300*2.5 = 750.
		return (getWidth() - 3 * cell()) / 2 + cell() * (point % 3 + 0.5f);
	}

	private float centerY(int point) {
		// The row is point / 3; for 900x1200, point 5 gives (1200-900)/2 + 300*1.5 = 600.
		return (getHeight() - 3 * cell()) / 2 + cell() * (point / 3 + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go elsewhere and leaves the pattern and colour as they
		// are.
		if (!touchEnabled) {
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending clear so it cannot erase the gesture that is starting.
			removeCallbacks(clear);
			pattern.clear();
			error = false;
			drawing = true;
			if (listener != null) {
				listener.onReset();
			}
			addPointAtFinger();
			break;
		case MotionEvent.ACTION_MOVE:
			addPointAtFinger();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// No points means neither outcome, one to three points means error, and four or more
			// means complete. An error pattern stays red until the next touch down or a clear.
			error = !pattern.isEmpty() && pattern.size() < MIN_POINTS;
			if (listener != null && error) {
				listener.onError();
			} else if (listener != null && !pattern.isEmpty()) {
				// Pattern [3,4,5,2] becomes "3452"; each point is a single digit because points
				// run 0 to 8.
				StringBuilder password = new StringBuilder();
				for (int point : pattern) {
					password.append(point);
				}
				listener.onComplete(password.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			// A cancelled gesture is dropped without calling the listener.
			pattern.clear();
			break;
		default:
			break;
		}
		// Redraws after every handled event so the trailing line follows the finger.
		invalidate();
		return true;
	}

	private void addPointAtFinger() {
		// The hit radius is a third of a cell, and centres are at least a cell apart, so the
		// finger is near at most one point per event.
		for (int point = 0; point < 9; point++) {
			if (pattern.contains(point)
					|| Math.hypot(fingerX - centerX(point), fingerY - centerY(point)) > cell() / 3) {
				continue;
			}
			if (!pattern.isEmpty()) {
				// Two points two rows and/or two columns apart have a point between them.
				int last = pattern.get(pattern.size() - 1);
				// When both the row sums and the column sums are even, (last + point) / 2 is the
				// point midway between them, e.g. 0 and 8 give 4, and 2 and 8 give 5; adjacent
				// points such as 0 and 4 fail the row test.
				if ((last / 3 + point / 3) % 2 == 0 && (last % 3 + point % 3) % 2 == 0
						&& !pattern.contains((last + point) / 2)) {
					pattern.add((last + point) / 2);
				}
			}
			pattern.add(point);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle radius matches the hit radius in addPointAtFinger; the stroke width is an
		// eighth of it.
		float radius = cell() / 3;
		int color = error ? Color.RED : 0xFF3F8FE8;
		paint.setStrokeWidth(radius / 8);
		for (int point = 0; point < 9; point++) {
			boolean chosen = pattern.contains(point);
			paint.setColor(chosen ? color : Color.LTGRAY);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX(point), centerY(point), radius, paint);
			if (chosen) {
				paint.setStyle(Paint.Style.FILL);
				// A chosen point also gets a filled dot a third of the circle's radius.
				canvas.drawCircle(centerX(point), centerY(point), radius / 3, paint);
			}
		}
		paint.setColor(color);
		// Joins consecutive entries, so the list order is the drawn order.
		for (int i = 1; i < pattern.size(); i++) {
			int from = pattern.get(i - 1), to = pattern.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		// Only while the finger is down: a line from the last point to the finger.
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
	}
}
