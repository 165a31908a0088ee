/*
 * Lists HospitalSubKsBean entries as plain name rows, using the common view-holder pattern. It has
 * no selection state, so every row binds only its text.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.HospitalSubKsBean;

import java.util.List;

public class HospitalSubKsAdapter extends BaseAdapter
{

	private Context context;
	/**
	 * The caller's list, used as given; getCount and getView read it on every call.
	 */
	private List<HospitalSubKsBean> subKsList;

	public HospitalSubKsAdapter(Context context, List<HospitalSubKsBean> subKsList)
	{
		this.context = context;
		this.subKsList = subKsList;
	}

	@Override
	public int getCount()
	{
		return subKsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return subKsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SubKsViewHolder holder = null;
		if (convertView == null)
		{
			holder = new SubKsViewHolder();
			// Uses its own row layout, which also names its text view tv_ks_name.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_card_hospital_subks, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_ks_name);

			convertView.setTag(holder);
		}
		else
		{
			holder = (SubKsViewHolder) convertView.getTag();
		}

		// Only the name is bound, so nothing from a recycled row needs resetting.
		HospitalSubKsBean subKs = subKsList.get(position);
		holder.nameText.setText(subKs.getName());

		return convertView;
	}

	class SubKsViewHolder
	{
		TextView nameText;
	}
}
