/*
 * Fills rows of a phone top-up list from PhonePayItem entries, each row showing an amount or name
 * with its sale price, a selected marker and a sold-out label. The text depends on whether the
 * item is a flow type, and the enabled flag then overrides the marker and the text colour.
 */
package com.evvinia.tonglianqianbao.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.PhonePayItem;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

public class PhonePayAdapter extends BaseAdapter {

	private Context context;

	private List<PhonePayItem> items;

	public PhonePayAdapter(Context context, List<PhonePayItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhonePayHolder holder;
		// Row views are recycled, so every visibility and colour below is set in both branches;
		// otherwise a reused row would keep the previous item's state.
		if (convertView == null) {
			holder = new PhonePayHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_phone_pay_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.text = (TextView) convertView.findViewById(R.id.ItemText);
			holder.flowInfo = (TextView) convertView.findViewById(R.id.tv_flow_info);
			holder.soldOut = (TextView) convertView.findViewById(R.id.tv_sold_out);
			holder.flowSelected = (ImageView) convertView.findViewById(R.id.iv_flow_selected);
			convertView.setTag(holder);
		} else {
			holder = (PhonePayHolder) convertView.getTag();
		}

		PhonePayItem item = items.get(position);
		if(PhonePayItem.TYPE_FLOW == item.getType()) {			// 如果是流量充值
			// Only the part before the decimal point of the formatted amount is kept: if
			// formatMoney returned 10.00 the text would start 10元, while the sale price keeps its
			// full formatted form.
			holder.flowInfo.setText(MoneyUtil.formatMoney(item.getMoney() + "").split("\\.")[0] + "元" + "  "
					+ "售价" + MoneyUtil.formatMoney(item.getFlowPrice() + "") + "元");
			if(item.isSelected()) {								//如果被选中
				holder.flowSelected.setVisibility(View.VISIBLE);
			} else {
				holder.flowSelected.setVisibility(View.GONE);
			}
		} else {
			holder.flowInfo.setText(item.getName() + "  " + "售价" + MoneyUtil.formatMoney(item.getPrice() + "") + "元");
			if(item.isSelected()) {								//如果被选中
				holder.flowSelected.setVisibility(View.VISIBLE);
			} else {
				holder.flowSelected.setVisibility(View.GONE);
			}
		}
		// This check runs after the type branch, so an item that is not enabled hides the selected
		// marker even when isSelected is true, and its text turns to the hint colour.
		if(!item.isEnabled()) {									//如果没货
			holder.soldOut.setVisibility(View.VISIBLE);
			holder.flowSelected.setVisibility(View.GONE);
			holder.flowInfo.setTextColor(context.getResources().getColor(R.color.text_color_hint));
		}else{
			holder.soldOut.setVisibility(View.GONE);
			holder.flowInfo.setTextColor(context.getResources().getColor(R.color.ime_text_color));
		}

		return convertView;
	}

	class PhonePayHolder {
		TextView title, text, flowInfo, soldOut;
		ImageView flowSelected;

	}

}
