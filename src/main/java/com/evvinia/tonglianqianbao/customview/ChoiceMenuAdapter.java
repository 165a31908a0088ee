/*
 * Binds a list of StringPair values to list rows, one row per pair showing only its sub text. It
 * reuses MenuDialog.ViewHolder and the same row layout as ChoiceProAdapter, and keeps the list it
 * was given rather than a copy.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.StringPair;

import java.util.ArrayList;

class ChoiceMenuAdapter extends BaseAdapter {

	Context context;

	ArrayList<StringPair> items;

	public ChoiceMenuAdapter(Context context, ArrayList<StringPair> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuDialog.ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row carries its holder in its
		// tag, so the lookup runs once per row view.
		if (convertView == null) {
			holder = new MenuDialog.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog_menu_layout_choicepro_item, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.choicepro_text);
			convertView.setTag(holder);
		} else {
			holder = (MenuDialog.ViewHolder) convertView.getTag();
		}
		StringPair item = items.get(position);
		// Appending an empty string makes the value a String, so a null sub text is shown as the
		// word null.
		holder.text.setText(item.getSubText() + "");
		return convertView;
	}
}
