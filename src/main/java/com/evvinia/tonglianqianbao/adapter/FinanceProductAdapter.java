/*
 * Feeds an expandable list of finance products, where each group row is either an ad or a product
 * header, and the group's LCBK code decides what its children are. setData stores the group list
 * and copies at most three side products into childList. A "C" group expands to those side
 * products, an ad group has no children, and any other group has one child that is the group item
 * itself. getGroupView switches between the ad and info layouts. getChildView first resets every
 * conditional view, then fills one of three layouts: the side-product rows, the top card for the
 * LCB_PRODUCT_CODE product, or the single generic row.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.digmoney.DJSFinanceListActivity;
import com.evvinia.tonglianqianbao.adapter.bean.FinanceProductVo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.NumberUtil;
import com.bocsoft.ofa.utils.StringUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class FinanceProductAdapter extends BaseExpandableListAdapter
{

	/**
	 * Used for colors and to start activities. The "more" click casts it to Activity, so that path
	 * needs an Activity context.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by the caller's own list in setData, so the caller's later changes to that list
	 * show through here.
	 */
	private List<FinanceProductVo> groupList = new ArrayList<FinanceProductVo>();
	/**
	 * Owned by the adapter: cleared and refilled on each setData, and never longer than three.
	 */
	private List<FinanceProductVo> childList = new ArrayList<FinanceProductVo>();

	public FinanceProductAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Must run before the list is drawn. Every "C" group shares the same childList, so all of them
	 * show the same side products.
	 */
	public void setData(List<FinanceProductVo> groupProducts, List<FinanceProductVo> sideProducts)
	{

		this.groupList = groupProducts;
		// Clearing first stops side products from earlier calls piling up past the three-item cap.
		childList.clear();
		for (FinanceProductVo vo : sideProducts)
		{
			// Caps the children at three: with five side products, the first three are added and
			// the loop stops.
			if (childList.size() >= 3)
			{
				break;
			}
			childList.add(vo);
		}

	}

	@Override
	public int getGroupCount()
	{
		return groupList.size();
	}

	/**
	 * Mirrors getChild and getChildView: an ad has 0 children, "C" has the capped childList size
	 * (5 side products give 3), and every other group has exactly 1.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		if (FinanceProductVo.AD == groupList.get(groupPosition).getType())// 如果是广告 子条目数为0
		{
			return 0;
		}
		else if ("C".equals(groupList.get(groupPosition).getLCBK()))
		{

			return childList.size();
		}
		else
		{
			return 1;
		}

	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupList.get(groupPosition);
	}

	/**
	 * Returns null for an ad, a side product for "C", and otherwise the group item itself as its
	 * own single child.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (FinanceProductVo.AD == groupList.get(groupPosition).getType())
		{
			return null;
		}
		else if ("C".equals(groupList.get(groupPosition).getLCBK()))
		{
			return childList.get(childPosition);
		}
		else
		{
			return groupList.get(groupPosition);
		}
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{

		FinanceGroupViewHolder holder = null;
		// Inflates once per new row and caches the looked-up views in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null)
		{
			holder = new FinanceGroupViewHolder();
			convertView = inflater.inflate(R.layout.item_finance_group, null);

			holder.adLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ad);
			holder.pointLayout = (LinearLayout) convertView.findViewById(R.id.ll_point);

			holder.financeInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_finance_info);
			holder.titleIcon = (ImageView) convertView.findViewById(R.id.iv_title_icon);
			holder.titleNameText = (TextView) convertView.findViewById(R.id.tv_title_name);
			holder.titleTagText = (TextView) convertView.findViewById(R.id.tv_title_tag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FinanceGroupViewHolder) convertView.getTag();
		}

		final FinanceProductVo groupVo = groupList.get(groupPosition);

		// Both branches set the visibility of both layouts, because a recycled row may last have
		// shown the other kind of group.
		if (FinanceProductVo.AD == groupVo.getType())
		{
			holder.adLayout.setVisibility(View.VISIBLE);
			holder.financeInfoLayout.setVisibility(View.GONE);

		}
		else
		{
			holder.adLayout.setVisibility(View.GONE);
			holder.financeInfoLayout.setVisibility(View.VISIBLE);

			holder.titleIcon.setImageResource(FinanceProductVo.getShowIcon(groupVo.getLCBK()));
			holder.titleNameText.setText(FinanceProductVo.getShowName(groupVo.getLCBK()));
			// "F" and "G" groups, compared ignoring case, replace the icon and name just set with
			// those of "G".
			if ("F".equalsIgnoreCase(groupVo.getLCBK()) || "G".equalsIgnoreCase(groupVo.getLCBK()))
			{
				holder.titleIcon.setImageResource(FinanceProductVo.getShowIcon("G"));
				holder.titleNameText.setText(FinanceProductVo.getShowName("G"));
			}

			// The LCB product hides its whole header, because its child row draws its own title
			// card.
			if ("F".equalsIgnoreCase(groupVo.getLCBK())
					&& groupVo.getCPDM().equals(AppConstants.LCB_PRODUCT_CODE))
			{
				holder.financeInfoLayout.setVisibility(View.GONE);
			}

			// The tag's visibility is set on every path so that a recycled row never keeps a tag
			// from another group.
			if ("C".equals(groupVo.getLCBK()))
			{
				holder.titleTagText.setVisibility(View.GONE);
			}
			else
			{
				if (StringUtil.isEmpty((Object) groupVo.getDBBQ()))
				{
					holder.titleTagText.setVisibility(View.GONE);
				}
				else
				{
					holder.titleTagText.setVisibility(View.VISIBLE);
					// Tag style is reapplied each bind, with white text on the tag background and
					// DBBQ as the text.
					holder.titleTagText.setTextColor(context.getResources().getColor(
							com.exocr.exocr.R.color.white));
					holder.titleTagText.setBackgroundResource(R.drawable.hlc_tag_xlbnm);
					holder.titleTagText.setText(groupVo.getDBBQ());
				}
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{

		// Caches views for all three child layouts in one holder, because a recycled row can
		// switch between layouts.
		FinanceChildViewHolder holder = null;
		if (convertView == null)
		{
			holder = new FinanceChildViewHolder();

			convertView = inflater.inflate(R.layout.item_finance_child, null);

			holder.ygdTagText = (TextView) convertView.findViewById(R.id.tv_ygd_tag);

			holder.rateText = (TextView) convertView.findViewById(R.id.tv_body_qrsy);
			holder.ratePerText = (TextView) convertView.findViewById(R.id.tv_qrsy_per);

			holder.tsText = (TextView) convertView.findViewById(R.id.tv_body_qrts);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_body_name);
			holder.tagText = (TextView) convertView.findViewById(R.id.tv_body_tag);

			holder.moreText = (TextView) convertView.findViewById(R.id.tv_djs_more);

			holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);

			holder.line = convertView.findViewById(R.id.v_line);
			holder.emptyLine = convertView.findViewById(R.id.v_line_empty);

			holder.topChildLayout = (LinearLayout) convertView.findViewById(R.id.ll_top_child);
			holder.childItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_item);

			holder.topTitleText = (TextView) convertView.findViewById(R.id.tv_top_title);
			holder.topRateText = (TextView) convertView.findViewById(R.id.tv_top_rate);
			holder.topYqsyRateText = (TextView) convertView.findViewById(R.id.tv_top_yqsy_rate);
			holder.topTagText = (TextView) convertView.findViewById(R.id.tv_top_tag);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_share_lcb);
			holder.fivePercentIcon = (ImageView) convertView.findViewById(R.id.iv_five_percent);
			holder.fivePercentLine = convertView.findViewById(R.id.v_five_percent);
			holder.shareHintIcon = (ImageView) convertView.findViewById(R.id.iv_share_hint);

			holder.surplusFundLayout = (LinearLayout) convertView.findViewById(R.id.ll_surplus_fund);
			holder.surplusFundProgress = (ProgressBar) convertView.findViewById(R.id.pb_surplus_fund);
			holder.surplusFundText = (TextView) convertView.findViewById(R.id.tv_surplus_fund);
			holder.fundNameText = (TextView) convertView.findViewById(R.id.tv_fund_name);

			convertView.setTag(holder);
		}
		else
		{
			holder = (FinanceChildViewHolder) convertView.getTag();
		}

		final FinanceProductVo groupVo = groupList.get(groupPosition);

		// Reset block: puts colors and visibility back to defaults, since the branches below only
		// turn on what they need and a recycled row may carry state from another branch.
		holder.rateText.setTextColor(context.getResources().getColor(com.exocr.exocr.R.color.red));
		holder.ratePerText.setTextColor(context.getResources().getColor(com.exocr.exocr.R.color.red));
		holder.nameText.setTextColor(context.getResources().getColor(R.color.ime_text_color));
		holder.tagText.setTextColor(context.getResources().getColor(R.color.ime_text_color));

		holder.ygdTagText.setVisibility(View.GONE);
		holder.stateIcon.setVisibility(View.GONE);
		holder.stateText.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);
		holder.emptyLine.setVisibility(View.GONE);
		holder.topChildLayout.setVisibility(View.GONE);
		holder.moreText.setVisibility(View.GONE);
		holder.childItemLayout.setVisibility(View.VISIBLE);

		holder.surplusFundLayout.setVisibility(View.GONE);
		holder.fundNameText.setVisibility(View.GONE);

		// Side-product branch: data comes from the shared childList at childPosition, not from the
		// group item.
		if ("C".equals(groupVo.getLCBK()))
		{
			holder.fundNameText.setVisibility(View.VISIBLE);

			final FinanceProductVo child = childList.get(childPosition);
			holder.fundNameText.setText(child.getCPMC());
			holder.rateText.setText(NumberUtil.format(child.getSYLL(), "0.00", 2, RoundingMode.HALF_UP));
			holder.ratePerText.setText("%");
			holder.tsText.setText(child.getSYWA());
			holder.nameText.setText(child.getCPWA());
			holder.tagText.setText(child.getCPBQ1() + "  " + child.getCPBQ2());

			if ("1".equals(child.getCPZT()))
			{
				// The bar is shown only for a positive ZED no smaller than SYED. This keeps the
				// division below away from zero and the progress from going negative. Example: ZED
				// 10000 and SYED 2500 give max 10000, progress 7500 and a label of 25 percent
				// remaining.
				if (child.getZED() > 0 && child.getZED() >= child.getSYED())
				{
					holder.surplusFundLayout.setVisibility(View.VISIBLE);
					holder.surplusFundProgress.setMax((int) child.getZED());
					holder.surplusFundProgress.setProgress((int) (child.getZED() - child.getSYED()));
					holder.surplusFundText.setText("剩余" + (child.getSYED() * 100L / child.getZED()) + "%");
				}
			}
			else if ("2".equals(child.getCPZT())) // 即将开售
			{
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateIcon.setImageResource(R.drawable.hlc_pic_blue);
				// MJKS is parsed by length. Empty or any length other than 8 or 14 falls back to
				// "--" before the suffix. An 8-character value is read with DATE_PATTERN and a
				// 14-character one with DATE_TIME_PATTERN, and both are shown as "MM.dd".
				if (StringUtil.isEmpty((Object) child.getMJKS()))
				{
					holder.stateText.setText("--开售");
				}
				else if (child.getMJKS().length() == 8)
				{
					holder.stateText.setText(DateUtil.convert(DateUtil.DATE_PATTERN, "MM.dd", child.getMJKS()) + "开售");
				}
				else if (child.getMJKS().length() == 14)
				{
					holder.stateText.setText(DateUtil.convert(DateUtil.DATE_TIME_PATTERN, "MM.dd", child.getMJKS()) + "开售");
				}
				else
				{
					holder.stateText.setText("--开售");
				}
			}
			else if ("3".equals(child.getCPZT())) // 已售罄
			{
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateIcon.setImageResource(R.drawable.hlc_pic_gray);
				holder.stateText.setText("已  售  罄");
			}
			else if ("4".equals(child.getCPZT())) // 募集已结束
			{
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateIcon.setImageResource(R.drawable.hlc_pic_gray);
				holder.stateText.setText("募集已结束");
			}

			// Statuses "1" and "2" keep normal colors. Every other status, including "3", "4" and
			// unknown codes, is greyed with the hint color.
			if ("1".equals(child.getCPZT()) || "2".equals(child.getCPZT()))
			{
				holder.fundNameText.setTextColor(ContextCompat.getColor(context, R.color.ime_text_color));
				holder.rateText.setTextColor(ContextCompat.getColor(context, com.exocr.exocr.R.color.red));
				holder.ratePerText.setTextColor(ContextCompat.getColor(context, com.exocr.exocr.R.color.red));
				holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.ime_text_color));
				holder.tagText.setTextColor(ContextCompat.getColor(context, R.color.ime_text_color));
				holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.ime_text_color0));
			}
			else
			{
				holder.fundNameText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
				holder.rateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
				holder.ratePerText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
				holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
				holder.tagText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
				holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.text_color_hint));
			}

			// Every child but the last gets a divider, and the last gets the empty spacer.
			if (childPosition != childList.size() - 1)
			{
				holder.line.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.emptyLine.setVisibility(View.VISIBLE);

				// With childList capped at three, a last child at index 2 means the cap was
				// reached. It then gets a divider and a "more" link that opens
				// DJSFinanceListActivity with that child. The listener is set again on each bind,
				// so it always holds the current child.
				if (childPosition >= 2)
				{
					holder.line.setVisibility(View.VISIBLE);
					holder.moreText.setVisibility(View.VISIBLE);
					holder.moreText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							DJSFinanceListActivity.start((Activity) context, child);
						}
					});
				}
			}
		}
		else if ("F".equals(groupVo.getLCBK()) && groupVo.getCPDM().equals(AppConstants.LCB_PRODUCT_CODE))// 理财宝
		{
			holder.childItemLayout.setVisibility(View.GONE);
			holder.topChildLayout.setVisibility(View.VISIBLE);

			holder.topTitleText.setText("理财宝");
			holder.topRateText.setText(NumberUtil.format(groupVo.getSYLL(), "0.00", 2,
					RoundingMode.HALF_UP));
			holder.topYqsyRateText.setText(groupVo.getSYWA());
			holder.topTagText.setText(groupVo.getCPBQ1());

			// SFFX "0" hides the share strip. "1", "2" and "3" each pick their own banner, and
			// only "3" also shows the five-percent icon and line.
			if ("0".equals(groupVo.getSFFX()))
			{
				holder.shareLayout.setVisibility(View.GONE);
				holder.fivePercentIcon.setVisibility(View.GONE);
				holder.fivePercentLine.setVisibility(View.GONE);
			}
			else
			{
				holder.shareLayout.setVisibility(View.VISIBLE);

				if ("1".equals(groupVo.getSFFX()))
				{
					holder.shareHintIcon.setImageResource(R.drawable.hlc_share_banner01);
					holder.fivePercentIcon.setVisibility(View.GONE);
					holder.fivePercentLine.setVisibility(View.GONE);
				}
				else if ("2".equals(groupVo.getSFFX()))
				{
					holder.shareHintIcon.setImageResource(R.drawable.hlc_share_banner02);
					holder.fivePercentIcon.setVisibility(View.GONE);
					holder.fivePercentLine.setVisibility(View.GONE);
				}
				else if ("3".equals(groupVo.getSFFX()))
				{
					holder.shareHintIcon.setImageResource(R.drawable.hlc_share_banner03);
					holder.fivePercentIcon.setVisibility(View.VISIBLE);
					holder.fivePercentLine.setVisibility(View.VISIBLE);
				}

				// SFFX is read again at click time, and each of "1", "2" and "3" opens
				// AgreementH5Activity with its own numeric code.
				holder.shareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						if ("1".equals(groupVo.getSFFX()))
						{
							AgreementH5Activity.start(context, 10027, null);
						}
						else if ("2".equals(groupVo.getSFFX()))
						{
							AgreementH5Activity.start(context, 10028, null);
						}
						else if ("3".equals(groupVo.getSFFX()))
						{
							AgreementH5Activity.start(context, 10029, null);
						}
					}
				});
			}

			holder.emptyLine.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tsText.setText(groupVo.getSYWA());
			holder.nameText.setText(groupVo.getCPWA());
			holder.tagText.setText(groupVo.getCPBQ1() + "  " + groupVo.getCPBQ2());
			if ("B".equals(groupVo.getLCBK()) || "F".equals(groupVo.getLCBK())
					|| "G".equals(groupVo.getLCBK()))
			{
				holder.rateText.setText(NumberUtil.format(groupVo.getSYLL(), "0.00", 2,
						RoundingMode.HALF_UP));
				holder.ratePerText.setText("%");
			}
			else if ("E".equals(groupVo.getLCBK()) || "H".equals(groupVo.getLCBK()))
			{
				holder.ygdTagText.setVisibility(View.VISIBLE);
				holder.rateText.setText(NumberUtil.format(groupVo.getSYLL(), "0", 0,
						RoundingMode.HALF_UP));
				holder.ratePerText.setText("万");
			}
			else
			{
				holder.rateText.setText(NumberUtil.format(groupVo.getSYLL(), "0.00", 2,
						RoundingMode.HALF_UP));
				holder.ratePerText.setText("%");
			}
			holder.emptyLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Caches the group row's views, found once at inflation.
	 */
	class FinanceGroupViewHolder
	{
		RelativeLayout adLayout;
		LinearLayout pointLayout;

		LinearLayout financeInfoLayout;
		ImageView titleIcon;
		TextView titleNameText;
		TextView titleTagText;
	}

	/**
	 * Holds the views of the side-product row, the generic row and the LCB top card. All three
	 * live in one inflated layout and are toggled by visibility.
	 */
	class FinanceChildViewHolder
	{
		TextView ygdTagText;

		TextView rateText;
		TextView ratePerText;
		TextView tsText;
		TextView nameText;
		TextView tagText;
		TextView moreText;

		ImageView stateIcon;
		TextView stateText;

		View line;
		View emptyLine;

		LinearLayout topChildLayout;
		LinearLayout childItemLayout;

		TextView topTitleText;
		TextView topRateText;
		TextView topYqsyRateText;
		TextView topTagText;
		LinearLayout shareLayout;
		ImageView fivePercentIcon;
		View fivePercentLine;
		ImageView shareHintIcon;

		LinearLayout surplusFundLayout;
		ProgressBar surplusFundProgress;
		TextView surplusFundText;
		TextView fundNameText;
	}
}
