/*
 * Lists HospitalKsBean names and shows selection through the row background. The selected flag
 * lives on each bean, so changing it and redrawing the list repaints the rows.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.HospitalKsBean;

import java.util.List;

public class HospitalKsAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * The caller's list, used as given; getCount and getView read it on every call.
	 */
	private List<HospitalKsBean> ksList;

	public HospitalKsAdapter(Context context, List<HospitalKsBean> ksList)
	{
		this.context = context;
		this.ksList = ksList;
	}

	@Override
	public int getCount()
	{
		return ksList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return ksList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		KsViewHolder holder = null;
		if (convertView == null)
		{
			holder = new KsViewHolder();
			// Inflated once per new row, with the name view cached in the tag for recycling.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_card_hospital_ks, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ks_name);

			convertView.setTag(holder);
		}
		else
		{
			holder = (KsViewHolder) convertView.getTag();
		}

		HospitalKsBean ks = ksList.get(position);

		// Both branches set a background: white when selected, comment_bg otherwise. Because rows
		// are recycled, leaving either unset would carry another bean's color over.
		if (ks.isSelected())
		{
			convertView.setBackgroundResource(com.exocr.exocr.R.color.white);
		}
		else
		{
			convertView.setBackgroundResource(R.color.comment_bg);
		}

		holder.nameText.setText(ks.getName());

		return convertView;
	}

	class KsViewHolder
	{
		TextView nameText;
	}
}
