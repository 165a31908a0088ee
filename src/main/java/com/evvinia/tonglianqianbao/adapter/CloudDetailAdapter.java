/*
 * Builds the rows of the life-service transaction list, where each CloudDetailItem is either a
 * transaction detail or a monthly summary. Both kinds share one layout: getView shows the section
 * for the item's type and hides the others, and because views are recycled each type sets every
 * section's visibility itself. Detail rows take type, state, time and amount text from the item,
 * and the amount is colored by whether it contains a minus sign. Month rows show the month text
 * with its income and expense totals.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.util.FontUtil;

import java.util.List;

/**
 * 生活服务交易明细适配器
 * 
 */
public class CloudDetailAdapter extends BaseAdapter {

	private List<CloudDetailItem> items = null;
	private Context context = null;

	public CloudDetailAdapter(Context context, List<CloudDetailItem> items) {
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
		CloudDetailHolder holder = null;

		if (convertView == null) {
			holder = new CloudDetailHolder();
			// The layout holds both the detail rows and the month header; which one is visible is
			// decided per item below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_line_cloud_detail, null);

			// The font is applied once per inflated row; recycled rows keep it.
			FontUtil.applyFont(context, convertView, "font/scyahei.ttf");

			holder.detailRow1 = (LinearLayout) convertView.findViewById(R.id.ime_cloud_detail_001);
			holder.detailRow2 = (LinearLayout) convertView.findViewById(R.id.ime_cloud_detail_002);
			holder.detailRow4 = (LinearLayout) convertView.findViewById(R.id.ime_cloud_detail_004);

			holder.monthLayout = (RelativeLayout) convertView.findViewById(R.id.ime_cloud_detail_003);

			holder.monthView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_month);

			holder.incomeView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_income);
			holder.expensesView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_expenses);

			holder.typeView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_type);
			holder.stateView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_state);
			holder.valueView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_value);
			holder.amountView = (TextView) convertView.findViewById(R.id.ime_cloud_detail_amount);

			convertView.setTag(holder);
		} else {
			holder = (CloudDetailHolder) convertView.getTag();
		}

		CloudDetailItem detailItem = items.get(position);
		// Type is an Integer, unboxed for comparison against the int constants.
		if (detailItem.getType() == CloudDetailItem.TYPE_DETAIL) {

			holder.monthLayout.setVisibility(View.GONE);

			holder.detailRow1.setVisibility(View.VISIBLE);
			// The second detail row is hidden for both item types.
			holder.detailRow2.setVisibility(View.GONE);
			holder.detailRow4.setVisibility(View.VISIBLE);

			holder.typeView.setText(detailItem.getTypeName());
			holder.stateView.setText(detailItem.getState());
			holder.valueView.setText(detailItem.getValue());
			// The title field carries the signed amount text for detail rows, not a heading.
			holder.amountView.setText(detailItem.getTitle());
			// 如果有负号，就改变颜色
			if (detailItem.getTitle().contains("-")) {
				holder.amountView.setTextColor(context.getResources().getColor(R.color.ime_text_color_y));
			} else {
				holder.amountView.setTextColor(context.getResources().getColor(R.color.ime_text_color0));
			}

		} else if (detailItem.getType() == CloudDetailItem.TYPE_MONTH) {
			holder.monthLayout.setVisibility(View.VISIBLE);

			holder.detailRow1.setVisibility(View.GONE);
			holder.detailRow2.setVisibility(View.GONE);
			holder.detailRow4.setVisibility(View.GONE);

			// For month rows the amount field carries the month label shown in the header.
			holder.monthView.setText(detailItem.getAmount());
			holder.incomeView.setText(detailItem.getIncome());
			holder.expensesView.setText(detailItem.getExpenses());
		}

		return convertView;
	}

	/**
	 * Cached views for both row kinds; only one kind's views are visible at a time.
	 */
	class CloudDetailHolder {

		RelativeLayout monthLayout = null;
		TextView monthView = null;

		TextView incomeView = null;
		TextView expensesView = null;

		TextView typeView = null;
		TextView stateView = null;
		TextView valueView = null;
		TextView amountView = null;

		LinearLayout detailRow1 = null;
		LinearLayout detailRow2 = null;
		LinearLayout detailRow4 = null;
	}
}
