/*
 * Puts a ListView over the given adapter in a dialog without a title; its row click handler
 * dismisses the dialog and then forwards the click to the caller's listener.
 */
package com.evvinia.tonglianqianbao.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The choice menu: a dialog listing the rows of one adapter (ChoiceMenuAdapter or
 * ChoiceProAdapter). A tap on a row dismisses the menu and reports the row.
 */
public class MenuDialog extends Dialog {

	/** The row views of the choice menu adapters. */
	static class ViewHolder {
		TextView text;
	}

	public MenuDialog(Context context, ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
		super(context);
		// Comes before setContentView, because window features must be requested before content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// There is no null check, so a listener must be given or a tap throws
				// NullPointerException.
				listener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(list);
	}
}
