/*
 * Builds the list of merchants that support invoicing from SupportCompanyVo objects. Each row
 * shows the merchant's name, its address with a label prefix, and a badge chosen from the merchant
 * class. A contact area opens the phone dialer when a phone number is present. Rows are recycled
 * through SupportCompanyHolder, and the click listener is set again on each bind so it dials the
 * company now shown.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.adapter.bean.SupportCompanyVo;
import com.bocsoft.ofa.utils.StringUtil;

import java.util.List;

/**
 * 开票支持公司列表适配器
 * 
 */
public class SupportCompanyAdapter extends BaseAdapter {
	private final String TAG = SupportCompanyAdapter.class.getSimpleName();
	private Context context = null;
	private List<SupportCompanyVo> companies = null;

	public SupportCompanyAdapter(Context context, List<SupportCompanyVo> companies) {
		this.context = context;
		this.companies = companies;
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
		SupportCompanyHolder holder = null;
		if (convertView == null) {
			holder = new SupportCompanyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_support_kpcompany_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_merchant_addr);
			holder.logoView = (ImageView) convertView.findViewById(R.id.iv_merchant_start);
			holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_contact_phone);
			convertView.setTag(holder);
		} else {
			holder = (SupportCompanyHolder) convertView.getTag();
		}
		final SupportCompanyVo company = companies.get(position);
		// With a phone number the contact area is shown and tapped; without one it is hidden so a
		// recycled row cannot dial an earlier company.
		if (!StringUtil.isEmpty((Object) company.getMerchantPhone())) {
			holder.phoneLayout.setVisibility(View.VISIBLE);
			// The anonymous listener captures the final company of this bind; it replaces any
			// listener left from a previous binding of the same row.
			holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in and
					// does not place the call itself.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + company.getMerchantPhone()));
					context.startActivity(intent);
				}
			});
		} else {
			holder.phoneLayout.setVisibility(View.GONE);
		}
		holder.nameView.setText(company.getMerchantName());
		holder.addressView.setText("地址：" + company.getMerchantAddress());
		// The merchant class is boxed to an Integer only to pass it to StringUtil.isEmpty; when
		// that check passes, the logo is made visible before the switch picks the badge.
		if (!StringUtil.isEmpty(Integer.valueOf(company.getMerchantClass()))) {
			holder.logoView.setVisibility(View.VISIBLE);
			// Classes 1 to 5 each map to their own badge drawable; any other value hides the logo
			// again, e.g. class 0 or 6 shows no badge.
			switch (company.getMerchantClass()) {
			case 1:
				holder.logoView.setImageResource(R.drawable.invoice_tap_z3x);
				break;
			case 2:
				holder.logoView.setImageResource(R.drawable.invoice_tap_3x);
				break;
			case 3:
				holder.logoView.setImageResource(R.drawable.invoice_tap_4x);
				break;
			case 4:
				holder.logoView.setImageResource(R.drawable.invoice_tap_5x);
				break;
			case 5:
				holder.logoView.setImageResource(R.drawable.invoice_tap_c5x);
				break;

			default:
				holder.logoView.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Cached views for one merchant row, stored as the row's tag when it is inflated.
	 */
	class SupportCompanyHolder {
		TextView nameView;
		ImageView logoView;
		TextView addressView;
		LinearLayout phoneLayout;
	}
}
