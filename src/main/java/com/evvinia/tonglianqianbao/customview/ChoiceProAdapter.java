/*
 * Binds a list of ChoiceProItem values to list rows showing each item's name, inflating the same
 * row layout and MenuDialog.ViewHolder as ChoiceMenuAdapter. The list passed in is kept as the
 * same reference, so edits to it appear once the list view redraws.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.ChoiceProItem;

import java.util.ArrayList;

class ChoiceProAdapter extends BaseAdapter {

	Context context;

	ArrayList<ChoiceProItem> items;

	public ChoiceProAdapter(Context context, ArrayList<ChoiceProItem> items) {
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
		// A recycled row already holds its ViewHolder in its tag, so inflating and findViewById
		// run only for new rows.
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
		ChoiceProItem item = items.get(position);
		// Appending an empty string makes the value a String, so a null name is shown as the word
		// null.
		holder.text.setText(item.getName() + "");
		return convertView;
	}
}
