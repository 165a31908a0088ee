/*
 * Shows the order amount, loads the user's wallet and bank-card accounts and the usable coupons in
 * two parallel requests, and lets the user pick one account and at most one coupon. Pay hands the
 * choice to PayManager with a limit check, and PayManager answers through onPaySuccess or
 * onPayFailure. On success the activity returns RESULT_OK with the code, a signed result message
 * and the order amount. When fromEducationPay is set, it first opens the bonus result page.
 * Replies to both list requests come to onRequestSuccess and are told apart by their tag.
 */
package com.evvinia.tonglianqianbao.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.AccountSelectAdapter;
import com.evvinia.tonglianqianbao.adapter.PayCombinationAdapter;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.list.AccountsInfoVo;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CodecUtils;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.DigestUtils;
import com.evvinia.tonglianqianbao.util.HexUtils;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付: 选择付款账户和优惠券, 经 PayManager 支付, 支付结果(code, msg, fee)交回发起支付的页面
 */
public class PayCombinationActivity extends BaseActivity implements RequestCallback, PayManager.PayResultListener {
    /** 学杂费缴费时置位, 支付成功后展示带奖励的支付结果(展示后复位) */
    public static boolean fromEducationPay = false;

    private AipApplication app;
    private String tradeNo;
    private String sysId;
    private String goodsNo;
    /**
     * Read from the intent, 0 when the caller passed null; it goes unchanged to PayManager and
     * into the result.
     */
    private long orderMoney;
    private final List<AccountsInfoVo> accounts = new ArrayList<AccountsInfoVo>();
    private final List<AccountsInfoVo> coupons = new ArrayList<AccountsInfoVo>();
    private AccountSelectAdapter accountAdapter;
    private PayCombinationAdapter couponAdapter;
    /**
     * The current picks: account becomes the first loaded account, and coupon stays null until the
     * user taps one.
     */
    private AccountsInfoVo account;
    private AccountsInfoVo coupon;

    public static void start(Activity activity, String payType, String tradeNo, String businessType,
                             String subBusinessType, Long orderMoney, String sysId, String goodsNo, int requestCode) {
        Intent intent = new Intent(activity, PayCombinationActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("tradeNo", tradeNo);
        intent.putExtra("businessType", businessType);
        intent.putExtra("subBusinessType", subBusinessType);
        // A null amount becomes 0 because a long extra can't hold null; initView reads it back
        // with default 0.
        intent.putExtra("orderMoney", orderMoney == null ? 0L : orderMoney);
        intent.putExtra("sysId", sysId);
        intent.putExtra("goodsNo", goodsNo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_pay_combination, 3);
    }

    @Override
    public void initView() {
        app = (AipApplication) getApplication();
        getTitleBar().setTitle("订单支付");
        tradeNo = getIntent().getStringExtra("tradeNo");
        sysId = getIntent().getStringExtra("sysId");
        goodsNo = getIntent().getStringExtra("goodsNo");
        orderMoney = getIntent().getLongExtra("orderMoney", 0L);
        ((TextView) findViewById(R.id.tv_pay_amount)).setText(MoneyUtil.formatMoney(orderMoney + "") + "元");

        ListView accountList = (ListView) findViewById(R.id.lv_pay_accounts);
        accountAdapter = new AccountSelectAdapter(this, accounts);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row of the account list is an account, so any position selects one.
                selectAccount(accounts.get(position));
            }
        });
        ListView couponList = (ListView) findViewById(R.id.lv_pay_coupons);
        couponAdapter = new PayCombinationAdapter(this, coupons);
        couponList.setAdapter(couponAdapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountsInfoVo picked = coupons.get(position);
                if (1 == picked.getvType()) {
                    return; // 分组标题
                }
                // Trace: with A picked, tapping A clears it and leaves no coupon; tapping B clears
                // A and picks B.
                if (coupon != null) {
                    coupon.setSelected(false);
                }
                coupon = picked == coupon ? null : picked; // 再点一次取消选择
                if (coupon != null) {
                    coupon.setSelected(true);
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // Both lists load at once with separate tags, and the loading dialog shown after them is
        // dismissed by each reply.
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        ApiClient.queryAccountInfo(this, params, new ApiResponseHandler(this, "getAccountInfo"));
        JsonParams couponParams = new JsonParams();
        couponParams.put("YHBH", app.appConfig.userId);
        couponParams.put("KYZT", "1"); // 可用
        couponParams.putNumber("DQYM", 1);
        couponParams.putNumber("MYTS", 20);
        ApiClient.queryCouponList(this, couponParams, new ApiResponseHandler(this, "queryCouponList"));
        showLoadingDialog();
    }

    private void selectAccount(AccountsInfoVo picked) {
        // Clears the previous selection flag first, so the adapter shows exactly one selected
        // account.
        if (account != null) {
            account.setSelected(false);
        }
        account = picked;
        account.setSelected(true);
        accountAdapter.notifyDataSetChanged();
    }

    /** 用选定的账户和优惠券支付 */
    private void pay() {
        // Paying needs an account; the coupon is optional.
        if (account == null) {
            showToast("请选择付款账户");
            return;
        }
        JsonParams payInfo = new JsonParams(); // 支付信息, 随支付申请提交
        // ZHLX is the tile's aType: 1 for the wallet, set by setCash, and 4 for bank cards, set by
        // setBankcard.
        payInfo.putNumber("ZHLX", account.getaType());
        payInfo.put("ZH", account.getAccountNo());
        // With no coupon, YHQ is sent blank rather than left out.
        payInfo.put("YHQ", coupon == null ? "" : coupon.getId());
        PayManager payManager = new PayManager(this);
        payManager.setPayListener(this);
        payManager.setReplaceable(false); // 本页即可更换付款账户
        // The account label is passed along with fixed values; tradeNo and orderMoney come from
        // the intent.
        payManager.startPayWithLimitCheck(null, tradeNo, orderMoney, 0L, "", payInfo, account.getLable());
    }

    @Override
    public void onPaySuccess(String code, String result) {
        // The caller reads code, the message from buildPayMsg and the order amount in its
        // onActivityResult.
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("msg", buildPayMsg(code));
        data.putExtra("fee", orderMoney);
        setResult(RESULT_OK, data);
        if (fromEducationPay) {
            fromEducationPay = false;
            // 支付送积分(CSJF)作为固定奖励展示; 商户为收款商户(支付申请的 SHBH)
            long points = result.matches("\\d+") ? Long.parseLong(result) : 0L;
            // Only an all-digit result counts as points: 150 gives 150, and a result such as abc
            // gives 0, which also turns the bonus flag off.
            QrStateActivity.launchWithBonuses(this, "10007", "1", app.appConfig.merchantId, 0L, orderMoney, false, "",
                    DateUtil.formatNow(DateUtil.DATE_TIME_PATTERN), account.getLable(), 0L, false, 0L, 0L,
                    points > 0, 2L, points, false, 0L, 0L);
        }
        // finish runs after any result page has been started, so the caller gets RESULT_OK when
        // this page closes.
        finish();
    }

    @Override
    public void onPayFailure(String code, String message) {
        // The page stays open after a failure, so the user can pick another account and try again.
        AlertDialogHelper.showMessage(this, message);
    }

    /** 交回页面的支付结果报文: RPS 为 GBK 编码 JSON 的 base64, SIGN 为报文摘要 */
    private String buildPayMsg(String code) {
        JsonParams rps = new JsonParams();
        // goodsNo is sent as orderNo, and tradeStatus repeats the pay code.
        rps.put("orderNo", goodsNo);
        rps.put("tradeNo", tradeNo);
        rps.putNumber("orderMoney", orderMoney);
        rps.put("tradeStatus", code);
        String time = DateUtil.formatNow(DateUtil.DATE_TIME_PATTERN);
        // The JSON text is turned into GBK bytes before encoding, so the receiver must decode RPS
        // as GBK.
        String rpsText = CodecUtils.encodeToString(rps.toString().getBytes(Charset.forName("GBK")));
        JsonParams msg = new JsonParams();
        msg.put("SYSID", sysId);
        msg.put("TIME", time);
        msg.put("V", "1.0");
        msg.put("RPS", rpsText);
        // The digest covers sysId, TIME, the encoded RPS and AppConstants.SIGN_SUFFIX joined in
        // that order, as platform-default bytes, then written as lower-case hex; changing any part
        // or the order changes SIGN.
        msg.put("SIGN", HexUtils.toHex(DigestUtils.digest((sysId + time + rpsText + AppConstants.SIGN_SUFFIX).getBytes())).toLowerCase());
        return msg.toString();
    }

    /**
     * Both hooks are empty because the loading dialog is shown once in initView and dismissed in
     * each reply handler.
     */
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public void onRequestSuccess(JsonParams response, String tag) {
        dismissLoadingDialog();
        if ("getAccountInfo".equals(tag)) {
            JsonParams info = response.optJsonParams("ZHXX");
            // Both keys are optional; a missing ZHXX or CASH just leaves the wallet out.
            JsonParams cash = info == null ? null : info.optJsonParams("CASH");
            if (cash != null) {
                AccountsInfoVo wallet = new AccountsInfoVo(0, "钱包余额");
                wallet.setCash(cash);
                accounts.add(wallet);
            }
            JsonArray cards = info == null ? null : info.optJsonArray("BANKCARD");
            // A null cards array skips the loop; each entry becomes one tile through setBankcard.
            for (int i = 0; cards != null && i < cards.length(); i++) {
                AccountsInfoVo card = new AccountsInfoVo(0, "银行卡");
                card.setBankcard(cards.optJsonParams(i));
                accounts.add(card);
            }
            // Preselects the first tile, which is the wallet when CASH was present, so pay works
            // without a tap.
            if (!accounts.isEmpty()) {
                selectAccount(accounts.get(0));
            }
        } else if ("queryCouponList".equals(tag)) {
            JsonArray list = response.optJsonArray("YHQLB");
            // An empty or missing YHQLB adds nothing, not even the header row.
            if (list != null && list.length() > 0) {
                AccountsInfoVo header = new AccountsInfoVo(0, "可用优惠券");
                // vType 1 makes this row a header that the click handler ignores.
                header.setvType(1);
                header.setAvailableState(true);
                coupons.add(header);
                for (int i = 0; i < list.length(); i++) {
                    // Coupon tiles use aType 10; setCoupon leaves that and the label untouched.
                    AccountsInfoVo item = new AccountsInfoVo(10, "优惠券");
                    item.setCoupon(list.optJsonParams(i));
                    item.setAvailableState(true);
                    coupons.add(item);
                }
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestError(JsonParams response, String tag) {
        dismissLoadingDialog();
        // A failure of either request shows its message field; a list the other request already
        // loaded stays.
        AlertDialogHelper.showMessage(this, response.optString("message"));
    }
}
