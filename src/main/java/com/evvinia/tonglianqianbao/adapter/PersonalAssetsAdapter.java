/*
 * Binds each asset row to a recycled view: the name always, then one value text chosen by the
 * item's own type and hide flag.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.PersonalAssetsVo;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

/**
 * 我的理财的行：风险评估行显示等级，产品行显示持有金额（隐藏时显示****）。
 */
public class PersonalAssetsAdapter extends BaseAdapter {
	private final Context context;
	private final List<PersonalAssetsVo> items;

	public PersonalAssetsAdapter(Context context, List<PersonalAssetsVo> items) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_assets, parent, false);
		}
		PersonalAssetsVo vo = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_asset_name)).setText(vo.getName());
		// Type 1 shows the risk grade whatever the hide flag says. Any other type shows **** when
		// hidden and MoneyUtil's formatted amount otherwise, so the hide flag only ever masks
		// amounts.
		String text = vo.getType() == 1 ? vo.getRiskGrade()
				: vo.isMoneyHide() ? "****" : MoneyUtil.formatMoney(vo.getAmount());
		((TextView) convertView.findViewById(R.id.tv_asset_value)).setText(text);
		return convertView;
	}
}
