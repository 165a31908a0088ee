/*
 * Builds and shows a bottom sheet in one call: show stacks text rows in a vertical layout, wires
 * each item row to dismiss the sheet and report its index, and pins the window to the bottom at
 * full width.
 */
package com.evvinia.tonglianqianbao.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen: an optional title, one row per item and a
 * cancel row.
 */
public class ActionSheetDialog extends Dialog {

	public interface OnItemClickListener {
		void onClick(int which);
	}

	/**
	 * Private, so show is the only way to get a sheet, and the sheet always comes back already
	 * showing.
	 */
	private ActionSheetDialog(Context context) {
		super(context);
	}

	/**
	 * A tap on item i dismisses the sheet and calls onClick(i); the cancel row (cancelText, or
	 * "取消" when null) only dismisses it. A null or empty title shows no title row.
	 */
	public static ActionSheetDialog show(Context context, String title, String[] items, String cancelText,
			final OnItemClickListener listener) {
		final ActionSheetDialog dialog = new ActionSheetDialog(context);
		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundColor(Color.WHITE);
		if (title != null && title.length() > 0) {
			sheet.addView(row(context, title, null));
		}
		// items must not be null; an empty array leaves only the title row and the cancel row.
		for (int i = 0; i < items.length; i++) {
			final int which = i;
			sheet.addView(row(context, items[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, so the sheet is already closing when the listener runs.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(which);
					}
				}
			}));
		}
		sheet.addView(row(context, cancelText != null ? cancelText : "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(sheet);
		// Set after setContentView and before show; full width with wrap-content height makes the
		// window a bottom sheet.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	private static TextView row(Context context, String text, View.OnClickListener listener) {
		TextView row = new TextView(context);
		// Converts 14 dp to pixels, truncated: at density 2.0 this is 28 pixels on each side.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setOnClickListener(listener);
		return row;
	}
}
