/*
 * Builds the rows of the authorised-payment list from Item objects. The item's text is used both
 * as the shown name and as the key for its logo in iconMap, and its value fills the time field.
 * Rows are recycled through CloudAuthHolder, and the font is applied only when a row is first
 * inflated.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.list.Item;
import com.evvinia.tonglianqianbao.util.FontUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权支付列表显示适配器
 * 
 */
public class CloudAuthAdapter extends BaseAdapter {
	private List<Item> items = null;
	private Context context = null;
	/**
	 * Keyed by the display text of an item rather than by an id, so the item text must match one
	 * of the three keys exactly.
	 */
	private Map<String, Integer> iconMap = new HashMap<String, Integer>();

	public CloudAuthAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
		iconMap.put("通联宝", R.drawable.cloudaccount_icon_tlb);
		iconMap.put("通联卡", R.drawable.me_zzc_icon_wscard);
		iconMap.put("中国移动", R.drawable.brand_icon_chinamobile);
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
		CloudAuthHolder holder = null;
		if (convertView == null) {
			holder = new CloudAuthHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_auth_detail, null);

			// The custom font is set only when inflating; recycled rows keep it, so it is not
			// reapplied on each bind.
			FontUtil.applyFont(context, convertView, "font/scyahei.ttf");

			holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_name_cloud_auth_detail);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_tv_time_cloud_auth_detail);

			holder.logoView = (ImageView) convertView.findViewById(R.id.item_img_logo_cloud_auth_detail);

			convertView.setTag(holder);
		} else {
			holder = (CloudAuthHolder) convertView.getTag();
		}
		Item item = items.get(position);

		// Every item's text must be a key of iconMap, because the looked-up Integer is unboxed to
		// an int resource id here.
		holder.logoView.setImageResource(iconMap.get(item.getText()));

		holder.nameView.setText(item.getText());

		holder.timeView.setText(item.getValue());
		return convertView;
	}

	class CloudAuthHolder {
		ImageView logoView = null;
		TextView nameView = null;
		TextView timeView = null;
	}
}
