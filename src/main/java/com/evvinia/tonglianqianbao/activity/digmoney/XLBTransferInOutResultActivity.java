/*
 * Shows the outcome of a transfer-in or a redemption, built only from the extras that start packs
 * into the launching intent. initView sends a broadcast, wires the title bar, reads the extras
 * into the fields below and then calls bindResultViews to fill the screen. The isTransferOut flag
 * picks the title, the amount label and the wording of the three progress stages, and it hides the
 * pay-time row for redemptions. Leaving the screen always goes through onBackPressed, which flags
 * XLBMyFinanceActivity for refresh and opens it before finishing.
 */
package com.evvinia.tonglianqianbao.activity.digmoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 转入、赎回结果页面
 * 
 */
public class XLBTransferInOutResultActivity extends BaseActivity implements
		View.OnClickListener {
	// 提示信息
	private TextView stateText;
	private TextView fundNameText;
	// 金额
	private TextView amountText;
	private TextView amountTagText;
	private TextView orderText;
	private TextView timeText;
	private TextView resultTimeTag;
	// 第一阶段
	private TextView stage01Text;
	private TextView stage01Time;

	private TextView stage02Text;
	private TextView stage02Time;

	private TextView stage03Text;
	private TextView stage03Time;

	private ImageView transferIcon;
	private RelativeLayout payTimeLayout;
	// 结果流程布局
	private LinearLayout resultFlowLayout;

	// 数据
	private boolean transferOut = false;
	/**
	 * These are filled from intent extras in initView. getStringExtra returns null for an absent
	 * key, so the empty defaults do not survive a launch that lacks a key or was given null.
	 */
	private String productName = "";
	private String orderNo = "";
	private String orderAmount = "";
	private String orderTime = "";
	private String secondTime = "";
	private String thirdTime = "";

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_xlb_transfer_inout_result, 3);
	}

	@Override
	public void initView() {
		// The broadcast carries no extras. Receivers can identify it only by its action, which is
		// the simple name of XLBHomeActivity.
		Intent intent = new Intent();
		intent.setAction(XLBHomeActivity.class.getSimpleName());
		sendBroadcast(intent);

		stateText = (TextView) findViewById(R.id.tv_transfer_state);
		fundNameText = (TextView) findViewById(R.id.tv_fund_name);

		amountText = (TextView) findViewById(R.id.tv_transfer_amount);
		amountTagText = (TextView) findViewById(R.id.tv_transfer_amount_tag);

		orderText = (TextView) findViewById(R.id.tv_transfer_order);
		timeText = (TextView) findViewById(R.id.tv_transfer_time);
		resultTimeTag = (TextView) findViewById(R.id.tv_result_time_tag);

		stage01Text = (TextView) findViewById(R.id.tv_stage_01_text);
		stage01Time = (TextView) findViewById(R.id.tv_stage_01_time);

		stage02Text = (TextView) findViewById(R.id.tv_stage_02_text);
		stage02Time = (TextView) findViewById(R.id.tv_stage_02_time);

		stage03Text = (TextView) findViewById(R.id.tv_stage_03_text);
		stage03Time = (TextView) findViewById(R.id.tv_stage_03_time);

		transferIcon = (ImageView) findViewById(R.id.iv_transfer_icon);
		payTimeLayout = (RelativeLayout) findViewById(R.id.rl_transfer_paytime);
		resultFlowLayout = (LinearLayout) findViewById(R.id.ll_result_flow);

		// 标题栏：隐藏左按钮，右按钮显示“完成”
		getTitleBar().getLeftBtn().setVisibility(View.GONE);
		// The right button is stretched to the bar height and sized to its text. Its click is
		// routed to onClick, which acts like the back key, so with the left button hidden both
		// ways out refresh the finance screen.
		Button rightbtn = getTitleBar().getRightBtn();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightbtn
				.getLayoutParams();
		lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rightbtn.setLayoutParams(lp);
		rightbtn.setText("完成");
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);

		// The keys read below must match the ones start writes. A launch with no extras at all is
		// finished here.
		if (getIntent().getExtras() == null) {
			finish();
		}

		transferOut = getIntent().getBooleanExtra("isTransferOut", false);
		productName = getIntent().getStringExtra("CPMC");
		orderNo = getIntent().getStringExtra("TLDD");
		orderAmount = getIntent().getStringExtra("DDJE");
		orderTime = getIntent().getStringExtra("DDSJ");
		secondTime = getIntent().getStringExtra("time2");
		thirdTime = getIntent().getStringExtra("time3");

		bindResultViews();
	}

	/**
	 * 绑定相关数据
	 */
	private void bindResultViews() {
		// For a redemption, the stages describe submission, confirmation and arrival of funds, and
		// the pay-time row is hidden. For a transfer-in, the row is shown and the stages describe
		// earnings.
		if (transferOut) {
			getTitleBar().setTitle("赎回");
			stateText.setText("赎回提交成功");
			stage01Text.setText("转出提交成功");
			amountTagText.setText("赎回金额");

			stage02Text.setText("转出确认");
			stage03Text.setText("资金到账");
			payTimeLayout.setVisibility(View.GONE);

			stage01Time.setText(orderTime);
			stage02Time.setText(secondTime);
			stage03Time.setText(thirdTime);
		} else {
			getTitleBar().setTitle("转入");
			stateText.setText("转入提交成功");
			stage01Text.setText("转入成功");
			amountTagText.setText("转入金额");

			stage01Time.setText(DateUtil.format(DateUtil.PATTERN_FULL,
					orderTime));
			stage02Text.setText("开始计算收益");
			stage02Time.setText(secondTime);
			stage03Text.setText("收益到账");
			stage03Time.setText(thirdTime);
			payTimeLayout.setVisibility(View.VISIBLE);
		}
		fundNameText.setText(productName);

		// The amount string goes through MoneyUtil.formatMoney and then gets the yuan suffix
		// appended.
		amountText.setText(MoneyUtil.formatMoney(orderAmount)
				+ "元");
		orderText.setText(orderNo);
		// The order time arrives in DATE_TIME_PATTERN and is reformatted to PATTERN_FULL for the
		// header row.
		timeText.setText(DateUtil.convert(
				DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_FULL,
				orderTime));

		// 颜色
		stage01Text.setTextColor(getResources().getColor(
				R.color.pay_combination));

		// These three lines run after either branch, so they replace the stage times set inside
		// it. Stage one always shows orderTime in PATTERN_SHORT. A later stage is reformatted the
		// same way only when its string equals orderTime; otherwise it is shown exactly as passed.
		// For example, a secondTime identical to orderTime appears in short form, while any other
		// text is displayed unchanged.
		stage01Time.setText(DateUtil.convert(
				DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_SHORT, orderTime));
		stage02Time.setText((orderTime.equals(secondTime)) ? DateUtil.convert(
				DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_SHORT, secondTime) : secondTime);
		stage03Time.setText((orderTime.equals(thirdTime)) ? DateUtil.convert(
				DateUtil.DATE_TIME_PATTERN, DateUtil.PATTERN_SHORT, thirdTime) : thirdTime);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 刷新我的理财
		XLBMyFinanceActivity.needRefresh = true;
		// Starts the finance screen with needRefresh already set, then finishes this result
		// screen.
		XLBMyFinanceActivity.start(ac);
		finish();
	}

	/**
	 * Callers pass the flag, product name, order number, amount, order time and two stage times in
	 * the order initView reads them back. The last six are stored as string extras.
	 */
	public static void start(Activity ac, boolean isTransferOut,
			String cpmc, String tldd, String ddje, String ddsj, String secondTime,
			String thirdTime) {
		Intent i = new Intent(ac, XLBTransferInOutResultActivity.class);
		i.putExtra("isTransferOut", isTransferOut);
		i.putExtra("CPMC", cpmc);
		i.putExtra("TLDD", tldd);
		i.putExtra("DDJE", ddje);
		i.putExtra("DDSJ", ddsj);
		i.putExtra("time2", secondTime);
		i.putExtra("time3", thirdTime);
		ac.startActivity(i);
	}
}
