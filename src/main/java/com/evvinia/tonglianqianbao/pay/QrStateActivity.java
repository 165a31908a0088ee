/*
 * Displays the outcome of a scan-to-pay order together with any rewards attached to it. A caller
 * starts it through launch or launchWithBonuses, which pack every value into intent extras.
 * initView reads those extras back, binds views, sets up the title bar and share helper, then
 * shows or hides each section according to the amounts and flags it received. Reward branches also
 * write cash or points flags through SharedPrefUtil. After that the screen only reacts to clicks
 * in onClick: closing the reward panel, finishing, sharing or revealing the scratch area.
 */
package com.evvinia.tonglianqianbao.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.evvinia.tonglianqianbao.util.ShareHelper;
import com.evvinia.tonglianqianbao.util.view.GuaGuaKa;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;

/**
 * 扫码支付结果信息
 *
 */
public class QrStateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from extras in initView. getStringExtra returns null for a missing key, so these
	 * empty defaults do not survive a launch without the extra. That is why later checks compare
	 * with equals on literals or use StringUtil.isEmpty.
	 */
	private String payType = "";
	private String payState = "";

	private String merchantName = "";
	private String bonusHint = "";
	/**
	 * Amounts are longs passed to MoneyUtil.formatMoney as decimal strings. A bonus above zero
	 * turns on the order-money and discount rows.
	 */
	private long bonus = 0;
	private long payMoney = 0;

	private boolean hasBonus = false;
	private String payTime = "";
	private String payChannel = "";

	private long userFee = 0;

	private boolean isKPAllowed = false; // 是否显示开票
	private String merchantId = "";

	/**
	 * Each reward arrives as a flag, a type and an amount. Type 1 is handled as cash and type 2 as
	 * points; any other type still shows its section but fills in no amount.
	 */
	private boolean hasRandomBonus = false;
	private long randomBonusType = 0;
	private long randomBonusAmount = 0;

	private boolean hasFixedBonus = false;
	private long fixedBonusType = 0;
	private long fixedBonusAmount = 0;

	private boolean hasOrderBonus = false;
	private long orderBonusType = 0;
	private long orderBonusAmount = 0;

	private AipApplication app;
	private TextView payResultText;
	private TextView payResultHintText;
	private TextView payMoneyTitleText;

	private Button rightButton;
	private LinearLayout bonusHintLayout;
	private TextView bonusAmountText;
	private TextView merchantNameText;
	private RelativeLayout orderMoneyLayout;
	private TextView orderMoneyText;
	private TextView payMoneyText;
	private TextView payUserFeeText;
	private TextView payTimeText;
	private TextView payChannelText;
	private TextView bonusHintText;
	private LinearLayout getBonusBeforeLayout;
	private ImageButton getBonusButton;
	private TextView bonusHintLabel;
	private LinearLayout getBonusAfterLayout;
	private ImageButton closeButton;
	private ImageView getBonusAgainImage;
	private RelativeLayout payTimeLayout;
	private RelativeLayout payChannelLayout;

	// ---------刮刮卡涉及变量start---------
	private TextView fixedAmountText;
	private TextView fixedAmountCellText;
	private TextView fixedAmountUnitText;
	private RelativeLayout guaguaAwardLayout;
	private GuaGuaKa guaGuaKaView;
	private ImageView guaguaHintImage;
	private Button startGuaButton;
	private TextView moneyText;
	private Button shareFriendsButton;
	private Button gotoKpButton;
	// ---------刮刮卡涉及变量end---------

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_qrstate, 3);
	}

	@Override
	public void initView() {
		app = (AipApplication) getApplication();
		// Views are bound before the extras are used because every branch below writes into these
		// fields; without the lookup they would still be null.
		bindViews();
		Intent intent = getIntent();
		if (null != intent) {
			payType = intent.getStringExtra("payType");
			payState = intent.getStringExtra("payState");
			merchantName = intent.getStringExtra("merchantName");
			bonus = intent.getLongExtra("bonus", 0);
			payMoney = intent.getLongExtra("payMoney", 0);
			hasBonus = intent.getBooleanExtra("hasBonus", false);
			bonusHint = intent.getStringExtra("bonusHint");
			payTime = intent.getStringExtra("payTime");
			payChannel = intent.getStringExtra("payChannel");
			userFee = intent.getLongExtra("userFee", 0);
			hasRandomBonus = intent.getBooleanExtra("hasRandomBonus", false);
			randomBonusType = intent.getLongExtra("randomBonusType", 0);
			randomBonusAmount = intent.getLongExtra("randomBonusAmount", 0);
			hasFixedBonus = intent.getBooleanExtra("hasFixedBonus", false);
			fixedBonusType = intent.getLongExtra("fixedBonusType", 0);
			fixedBonusAmount = intent.getLongExtra("fixedBonusAmount", 0);
			hasOrderBonus = intent.getBooleanExtra("hasOrderBonus", false);
			orderBonusType = intent.getLongExtra("orderBonusType", 0);
			orderBonusAmount = intent.getLongExtra("orderBonusAmount", 0);
			isKPAllowed = intent.getBooleanExtra("isKPAllowed", false);
			merchantId = intent.getStringExtra("merchantId");
		}
		String title = "";
		// 展示标题
		if ("10007".equals(payType)) {
			title = "支付结果";
		}

		getTitleBar().setTitle(title);

		rightButton = getTitleBar().getRightBtn();
		// The cast requires the title bar's right button to sit in a RelativeLayout. The button is
		// stretched to full height and sized to its text before it is shown with the text 完成.
		RelativeLayout.LayoutParams rightButtonParams = (RelativeLayout.LayoutParams) rightButton
				.getLayoutParams();
		rightButtonParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rightButtonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(rightButtonParams);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setText("完成");

		// ------------分享模块
		shareHelper = new ShareHelper(this);

		String title_share = "我用健康唐山缴学费刮到大奖，您也来试试";
		String content_share = "更有学校周边商户随机立减活动等着您哦~";
		String url_share = "https://pay.example/service/gateway/api/cashier.jsp";
		shareHelper.setContent(title_share, content_share, url_share);
		// ------------------------
		merchantNameText.setText(merchantName);
		// A bonus of zero or less hides both the order-money and discount rows, leaving only the
		// paid amount.
		if (0 >= bonus) {
			orderMoneyLayout.setVisibility(View.GONE);
			bonusHintLayout.setVisibility(View.GONE);
		} else {
			orderMoneyLayout.setVisibility(View.VISIBLE);
			bonusHintLayout.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty((Object) bonusHint)) {
				bonusHintText.setText(bonusHint);
			}
			bonusAmountText.setText(MoneyUtil.formatMoney(bonus + ""));
			// The sum stays numeric because + groups left to right. For example, payMoney 950 and
			// bonus 50 give 1000 before the empty string turns it into text, so the order amount
			// is the paid amount plus the discount.
			orderMoneyText.setText(MoneyUtil.formatMoney(payMoney + bonus + "") + "元");
		}
		payMoneyText.setText(MoneyUtil.formatMoney(payMoney + "") + "元");
		// The time and channel rows appear only for a non-empty extra; a missing extra arrives as
		// null and hides the row.
		if (!StringUtil.isEmpty((Object) payTime)) {
			payTimeLayout.setVisibility(View.VISIBLE);
			payTimeText.setText(DateUtil.format(DateUtil.PATTERN_FULL, payTime));
		} else {
			payTimeLayout.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty((Object) payChannel)) {
			payChannelLayout.setVisibility(View.VISIBLE);
			payChannelText.setText(payChannel);
		} else {
			payChannelLayout.setVisibility(View.GONE);
		}
		// Any non-zero fee shows the fee note, including a negative one; zero leaves the view as
		// the layout declares it.
		if (userFee != 0) {
			payUserFeeText.setVisibility(View.VISIBLE);
			payUserFeeText.setText("(手续费" + MoneyUtil.formatMoney(userFee + "") + "元)");
		}

		// 刮刮奖
		if (hasFixedBonus) {
			// This four-float constructor takes absolute pixels, so the image falls from 2000 px
			// above into place, bouncing over 1500 ms.
			TranslateAnimation ta = new TranslateAnimation(0, 0, -2000, 0);
			ta.setDuration(1500);
			ta.setInterpolator(new BounceInterpolator());
			getBonusAgainImage.startAnimation(ta);
			// The listener is attached right after startAnimation, but the animation only advances
			// on later frames, so onAnimationEnd is still delivered.
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The amount texts are revealed only when the drop ends. For a type other than
					// 1 or 2 they become visible with whatever text the layout holds.
					fixedAmountText.setVisibility(View.VISIBLE);
					fixedAmountUnitText.setVisibility(View.VISIBLE);
					fixedAmountCellText.setVisibility(View.VISIBLE);
					if (fixedBonusType == 1) {
						// 现金
						SharedPrefUtil
								.put("educationCashKey", Boolean.valueOf(true));
						fixedAmountText
								.setText(MoneyUtil.formatMoney(fixedBonusAmount + ""));
						fixedAmountCellText.setText("元");
						fixedAmountUnitText.setText("现金");
						
					} else if (fixedBonusType == 2) {
						// 积分
						SharedPrefUtil.put("educationBonusKey", Boolean.valueOf(true));
						fixedAmountText.setText(fixedBonusAmount + "");
						fixedAmountCellText.setText("点");
						fixedAmountUnitText.setText("奖励积分");
					}
				}
			});
			// The after-panel is shown at once, while the image is still dropping; closeButton
			// hides it again.
			getBonusAfterLayout.setVisibility(View.VISIBLE);
		} else {
			// Without a fixed bonus only the before-panel is hidden; the after-panel keeps its
			// layout visibility.
			getBonusBeforeLayout.setVisibility(View.GONE);
		}

		if (hasOrderBonus) {
			// An order bonus of type 1 only records the cash flag and leaves moneyText unchanged;
			// type 2 also writes the points amount.
			if (orderBonusType == 1) {
				// 现金
				SharedPrefUtil.put("educationCashKey", Boolean.valueOf(true));
			} else if (orderBonusType == 2) {
				// 积分
				SharedPrefUtil.put("educationBonusKey", Boolean.valueOf(true));
				moneyText.setText(orderBonusAmount + "");
			}
			guaguaAwardLayout.setVisibility(View.VISIBLE);
		} else {
			guaguaAwardLayout.setVisibility(View.GONE);
		}

		if (isKPAllowed) {
			gotoKpButton.setVisibility(View.VISIBLE);
		} else {
			gotoKpButton.setVisibility(View.GONE);
		}

		// 支付结果界面随机红包
		if (hasRandomBonus) {
			// This block runs after the order-bonus block and writes the same moneyText. When both
			// rewards are type 2, the random amount is the one shown: order 30 followed by random
			// 80 leaves 80.
			if (1 == randomBonusType) {
				// 现金
				SharedPrefUtil.put("educationCashKey", Boolean.valueOf(true));
			} else if (2 == randomBonusType) {
				// 积分
				SharedPrefUtil.put("educationBonusKey", Boolean.valueOf(true));
				moneyText.setText(randomBonusAmount + "");
			}
			// Either reward makes the award area visible; it is hidden only when both flags are
			// false.
			guaguaAwardLayout.setVisibility(View.VISIBLE);
		} else if (!hasOrderBonus) { // 订单奖励已显示时不隐藏
			guaguaAwardLayout.setVisibility(View.GONE);
		}

		// Any state other than 1 or 3, including a missing one, is shown as failure. State 3 also
		// shows the pending hint and relabels the amount as the order amount.
		if ("1".equals(payState)) {
			payResultText.setText("支付成功");
		} else if ("3".equals(payState)) {
			payResultText.setText("银行处理中...");
			payResultHintText.setVisibility(View.VISIBLE);
			payMoneyTitleText.setText("订单金额：");
		} else {
			payResultText.setText("支付失败");
		}
	}

	/**
	 * Looks up every view of activity_qrstate and registers this activity as the click listener
	 * for the reward, close, scratch-start, share and invoice buttons.
	 */
	private void bindViews() {
		payResultText = (TextView) findViewById(R.id.tv_exce_result);
		payResultHintText = (TextView) findViewById(R.id.tv_exce_result_hint);
		payMoneyTitleText = (TextView) findViewById(R.id.tv_pay_money_title);

		bonusHintLayout = (LinearLayout) findViewById(R.id.ll_bonus_hint);
		bonusHintText = (TextView) findViewById(R.id.tv_bonus_hint_msg);
		payChannelLayout = (RelativeLayout) findViewById(R.id.rl_pay_channel);

		bonusAmountText = (TextView) findViewById(R.id.tv_bouns_amount);
		merchantNameText = (TextView) findViewById(R.id.tv_merchant_name);
		orderMoneyLayout = (RelativeLayout) findViewById(R.id.rl_order_money);
		orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
		payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
		payUserFeeText = (TextView) findViewById(R.id.tv_pay_user_fee);
		payTimeText = (TextView) findViewById(R.id.tv_pay_time);
		payChannelText = (TextView) findViewById(R.id.tv_pay_channel);
		payTimeLayout = (RelativeLayout) findViewById(R.id.rl_pay_time);

		getBonusButton = (ImageButton) findViewById(R.id.ib_get_bonus);
		getBonusBeforeLayout = (LinearLayout) findViewById(R.id.ll_get_bonus_bfo);
		getBonusAfterLayout = (LinearLayout) findViewById(R.id.ll_get_bonus_aft);
		closeButton = (ImageButton) findViewById(R.id.ibn_close);
		bonusHintLabel = (TextView) findViewById(R.id.tv_bonus_hint);

		getBonusButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		getBonusAgainImage = (ImageView) findViewById(R.id.iv_get_bonus_again);

		fixedAmountText = (TextView) findViewById(R.id.tv_fixed_amount);
		fixedAmountCellText = (TextView) findViewById(R.id.tv_fixed_amount_cell);
		fixedAmountUnitText = (TextView) findViewById(R.id.tv_fixed_amount_unit);
		guaguaAwardLayout = (RelativeLayout) findViewById(R.id.rl_guaguale_award);
		guaGuaKaView = (GuaGuaKa) findViewById(R.id.view_guaguale);
		guaguaHintImage = (ImageView) findViewById(R.id.iv_guaguale_hint);
		startGuaButton = (Button) findViewById(R.id.btn_start_gua);
		startGuaButton.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.tv_money);
		shareFriendsButton = (Button) findViewById(R.id.btn_share_friends);
		shareFriendsButton.setOnClickListener(this);
		gotoKpButton = (Button) findViewById(R.id.btn_goto_kp);
		gotoKpButton.setOnClickListener(this);
	}

	/**
	 * Created in initView before any click can arrive, so onClick calls show without a null check.
	 */
	private ShareHelper shareHelper;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibn_close:
			// Hides only the after-panel; the drop animation and the award area stay as they are.
			getBonusAfterLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_right:
			// Ends the screen, returning to whatever activity lies beneath it in the task.
			finish();
			break;
		case R.id.btn_share_friends:
			shareHelper.show();
			break;
		case R.id.btn_start_gua:
			// Removes the start button and hint image; guaGuaKaView itself is not touched here.
			startGuaButton.setVisibility(View.GONE);
			guaguaHintImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转支付结果界面
	 */
	public static void launch(Context context, String payType,
			String payState, String merchantName, long bonus, long payMoney,
			boolean hasBonus, String bonusHint, String payTime,
			String payChannel, long userFee) {
		// Puts only the basic extras. The reward flags, isKPAllowed and merchantId are absent, so
		// initView reads false, 0 or null for them: the fixed, order and random reward paths are
		// skipped and the invoice button is hidden.
		Intent intent = new Intent(context, QrStateActivity.class);
		intent.putExtra("payType", payType);
		intent.putExtra("payState", payState);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("bonus", bonus);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("hasBonus", hasBonus);
		intent.putExtra("bonusHint", bonusHint);
		intent.putExtra("payTime", payTime);
		intent.putExtra("payChannel", payChannel);
		intent.putExtra("userFee", userFee);
		context.startActivity(intent);
	}

	/**
	 * 跳转支付结果界面（带红包、刮刮卡信息）
	 */
	public static void launchWithBonuses(Context context, String payType,
			String payState, String merchantName, long bonus, long payMoney,
			boolean hasBonus, String bonusHint, String payTime,
			String payChannel, long userFee, boolean hasRandomBonus,
			long randomBonusType, long randomBonusAmount,
			boolean hasFixedBonus, long fixedBonusType, long fixedBonusAmount,
			boolean hasOrderBonus, long orderBonusType, long orderBonusAmount) {
		// Same extras as launch plus the three reward triples. isKPAllowed and merchantId are
		// still not put, so gotoKpButton stays hidden on this path as well.
		Intent intent = new Intent(context, QrStateActivity.class);
		intent.putExtra("payType", payType);
		intent.putExtra("payState", payState);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("bonus", bonus);
		intent.putExtra("payMoney", payMoney);
		intent.putExtra("hasBonus", hasBonus);
		intent.putExtra("bonusHint", bonusHint);
		intent.putExtra("payTime", payTime);
		intent.putExtra("payChannel", payChannel);
		intent.putExtra("userFee", userFee);
		intent.putExtra("hasRandomBonus", hasRandomBonus);
		intent.putExtra("randomBonusType", randomBonusType);
		intent.putExtra("randomBonusAmount", randomBonusAmount);
		intent.putExtra("hasFixedBonus", hasFixedBonus);
		intent.putExtra("fixedBonusType", fixedBonusType);
		intent.putExtra("fixedBonusAmount", fixedBonusAmount);
		intent.putExtra("hasOrderBonus", hasOrderBonus);
		intent.putExtra("orderBonusType", orderBonusType);
		intent.putExtra("orderBonusAmount", orderBonusAmount);
		context.startActivity(intent);
	}
}
