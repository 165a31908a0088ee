/*
 * Builds the company picker for invoicing. Position 0 is always drawn as an "add company" row, and
 * every later position shows the company's name with a certified badge when its status is 1. Both
 * layouts live in one row view and are toggled per position, so recycled rows switch cleanly
 * between them.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.KpCompanyVo;

import java.util.List;

/**
 * 开票选择公司列表适配器
 * 
 */
public class CompanySelectAdapter extends BaseAdapter {
	private List<KpCompanyVo> companies = null;
	private Context context = null;
	/**
	 * The inflater is created once in the constructor and reused for every new row.
	 */
	private LayoutInflater inflater;

	public CompanySelectAdapter(Context context, List<KpCompanyVo> companies) {
		this.context = context;
		this.companies = companies;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CompanySelectHolder holder = null;
		if (convertView == null) {
			holder = new CompanySelectHolder();
			convertView = inflater.inflate(R.layout.item_kp_select_company, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_comp_name);
			holder.certifiedView = (ImageView) convertView.findViewById(R.id.iv_certified);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comp_info);
			holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add_comp_info);
			convertView.setTag(holder);
		} else {
			holder = (CompanySelectHolder) convertView.getTag();
		}
		// getView never reads the element at index 0; that slot only reserves the row for the "add
		// company" entry, so the list should hold a placeholder there.
		if (position == 0) {
			holder.infoLayout.setVisibility(View.GONE);
			holder.addLayout.setVisibility(View.VISIBLE);
		} else {
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);

			KpCompanyVo company = companies.get(position);
			holder.nameView.setText(company.getCompName());
			// Only a status of exactly 1 shows the certified badge; it is hidden otherwise so a
			// recycled row does not keep it.
			if (company.getCompStatus() == 1) {
				holder.certifiedView.setVisibility(View.VISIBLE);
			} else {
				holder.certifiedView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class CompanySelectHolder {
		TextView nameView;
		ImageView certifiedView;
		RelativeLayout infoLayout;
		RelativeLayout addLayout;
	}
}
