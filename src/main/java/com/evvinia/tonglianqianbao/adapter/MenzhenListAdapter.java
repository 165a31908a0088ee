/*
 * Lists MenzhenBean records, filling five text views per row with hospital, department, disease,
 * amount and date. The amount goes through MoneyUtil with a fixed label and unit, the disease gets
 * a dash prefix, and the other fields are shown as stored.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.MenzhenBean;
import com.evvinia.tonglianqianbao.util.MoneyUtil;

import java.util.List;

public class MenzhenListAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * The caller's list, used as given; getCount and getView read it on every call.
	 */
	private List<MenzhenBean> list;

	public MenzhenListAdapter(Context context, List<MenzhenBean> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenzhenViewHolder holder = null;
		// Views are found once at inflation and cached in the tag, and every field is set on each
		// bind, so recycled rows show no stale text.
		if (convertView == null)
		{
			holder = new MenzhenViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_card_menzhen_list, null);

			holder.hospitalNameText = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.diseaseNameText = (TextView) convertView.findViewById(R.id.tv_disease_name);
			holder.departNameText = (TextView) convertView.findViewById(R.id.tv_depart_name);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_diagnosis_amount);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_diagnosis_date);

			convertView.setTag(holder);
		}
		else
		{
			holder = (MenzhenViewHolder) convertView.getTag();
		}

		MenzhenBean record = list.get(position);
		holder.hospitalNameText.setText(record.getHospitalName());
		holder.departNameText.setText(record.getDepartName());
		// The dash prefix sets the disease apart from the department on the row.
		holder.diseaseNameText.setText("——" + record.getDiseaseName());
		// The amount becomes a string by concatenation before MoneyUtil.formatMoney, then gets a
		// fixed label in front and "元" after.
		holder.amountText.setText("就诊金额:  " + MoneyUtil.formatMoney("" + record.getAmount()) + "元");
		// The date is shown as stored, with no reformatting.
		holder.dateText.setText(record.getDate());

		return convertView;
	}

	class MenzhenViewHolder
	{
		TextView hospitalNameText;
		TextView departNameText;
		TextView diseaseNameText;
		TextView amountText;
		TextView dateText;
	}
}
