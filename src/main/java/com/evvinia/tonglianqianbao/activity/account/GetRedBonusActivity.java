/*
 * Lets the user redeem a bonus code and shows what it was worth. A text watcher toggles the clear
 * icon, and the confirm button sends the code if it is not empty. The single reply fills the prize
 * view with either a cash amount or points. The isCash extra only picks the title and is handed on
 * to the records screen. Once a code has been redeemed, the exchanged flag makes leaving go back
 * to the home screen, and the app-wide config records it too.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.ActivityManage;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * @Description: 领取红包
 */
public class GetRedBonusActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
    private AipApplication app;
    private Button leftButton;
    private Button rightButton;
    private EditText codeEdit;
    private Button submitButton;
    private ImageView clearImage;

    private LinearLayout tryLuckLayout;

    private RelativeLayout redBonusLayout;

    private ImageButton tryLuckButton;

    private ImageButton redBonusButton;

    private TextView amountText;

    private ImageView cashImage;

    private InputMethodManager inputMethodManager;

    /** 是否兑换 */
    private boolean exchanged = false;

    /** 是否为现金红包 */
    private boolean isCash = true;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_get_red_bonus, 3);
    }

    @Override
    public void initView() {
        getTitleBar().getLeftBtn().setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = getTitleBar().getRightBtn();
        // The right button is stretched to the bar's height and sized to its text before it gets
        // the records label.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(layoutParams);
        rightButton.setText("记录");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        app = (AipApplication) getApplication();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        codeEdit = (EditText) findViewById(R.id.et_bonus_code);
        submitButton = (Button) findViewById(R.id.btn_true);
        clearImage = (ImageView) findViewById(R.id.iv_clear);

        tryLuckLayout = (LinearLayout) findViewById(R.id.ll_try_luck);
        redBonusLayout = (RelativeLayout) findViewById(R.id.ll_geted_bonus);

        tryLuckButton = (ImageButton) findViewById(R.id.btn_try_luck);
        redBonusButton = (ImageButton) findViewById(R.id.btn_geted_bonus);

        amountText = (TextView) findViewById(R.id.tv_amount);
        cashImage = (ImageView) findViewById(R.id.iv_cash_bonus);

        clearImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        tryLuckButton.setOnClickListener(this);
        redBonusButton.setOnClickListener(this);
        tryLuckLayout.setOnClickListener(this);
        redBonusLayout.setOnClickListener(this);

        codeEdit.addTextChangedListener(textWatcher);

        Intent intent = getIntent();
        if (intent == null) {
            showToast("传入参数为空");
            finish();
        } else {
            isCash = intent.getBooleanExtra("isCash", true);
            if (isCash) {
                getTitleBar().setTitle(R.string.get_red_bonus_title);
            } else {
                getTitleBar().setTitle(R.string.get_red_bonus_titles);
            }
            // 自动弹出键盘
            InputHelper.showKeyboard(activity, codeEdit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            // The button on the revealed layout closes the page the same way as the back button,
            // including the return to home after a redemption.
            case R.id.btn_geted_bonus:
                onBackPressed();
                break;
            case R.id.btn_right: // 跳转的记录界面
                RedBonusRecordActivity.start(activity, isCash);
                break;
            case R.id.btn_true:
                // An empty field shows a toast and sends nothing. The keyboard is hidden only once
                // a request is about to go out.
                if (StringUtil.isEmpty(codeEdit.getText())) {
                    showToast(R.string.get_red_bonus_format); //自定义提示信息
                    break;
                }
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // 兑换
                exchangeCode(codeEdit.getText().toString());
                break;
            case R.id.btn_try_luck:
                // Swaps the prize panel for the other panel. This is the only click that hides
                // tryLuckLayout.
                tryLuckLayout.setVisibility(View.GONE);
                redBonusLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clear:
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 兑换红包接口
     *
     * @param code
     */
    private void exchangeCode(String code) {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("DHM", code);
        ApiClient.exchangeCode(activity, params, new ApiResponseHandler(GetRedBonusActivity.this, "exchangeCode"));
    }

    /**
     * Shows the clear icon whenever the field holds at least one character and hides it when the
     * field is empty. This also covers the clear icon and the error dialog emptying the field.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public void onRequestStart() {
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams data, String flag) {
        // The reply flag is not checked because exchangeCode is the only request this page sends.
        String prizeMoney = "";
        long amount = data.getLong("DHJE", 0);
        long prizeType = data.getLong("DHLX", 0);
        // DHLX 1 marks cash, shown as a formatted money string. Any other type, including a
        // missing one read as 0, is shown as DHJE points. For example, DHLX 2 with DHJE 50 reads
        // "50点" and "通联积分" on two lines.
        if (1 == prizeType) {
            // 现金红包
            prizeMoney = "￥" + MoneyUtil.formatMoney(amount + "") + "元\n现金红包";
            cashImage.setImageResource(R.drawable.hongbao_pic_nor);
        } else {
            // 积分红包
            prizeMoney = amount + "点\n通联积分";
            cashImage.setImageResource(R.drawable.hongbao_pic_integer);
        }

        exchanged = true;
        // Shows the prize panel and hides the other one, the reverse of the btn_try_luck click.
        tryLuckLayout.setVisibility(View.VISIBLE);
        redBonusLayout.setVisibility(View.GONE);
        amountText.setText(prizeMoney);

        // Also set on the app-wide config object, where it outlives this page.
        app.appConfig.bonusExchanged = true;
    }

    @Override
    public void onRequestError(final JsonParams data, String flag) {
        // Error code 41004 gets a two-button dialog whose right button empties the field for a new
        // try. Any other error shows the server's message.
        if ("41004".equals(data.getString("errorCode"))) {
            // 兑换码过期或错误
            new AlertDialogHelper(activity).showDoubleButtonDialog("", "",
                    "您输入的兑换码有误或兑换码已过期", "确定",
                    "重新输入", new AlertDialogHelper.DoubleButtonListener() {

                        @Override
                        public void onRightBtnListener() {
                            codeEdit.setText("");
                        }

                        @Override
                        public void onLeftBtnListener() {
                        }
                    });
        } else {
            AlertDialogHelper.showMessage(activity, data.getString("message"));
        }
    }

    public void onCancel(String flag) {
        showToast(R.string.cancel);
    }

    @Override
    public void onBackPressed() {
        // The page is finished first, and after a redemption backToHome runs as well.
        finish();
        if (exchanged) {
            ActivityManage.backToHome();
        }
    }

    /**
     * isCash is the only extra read in initView; leaving it out behaves as true.
     */
    public static void start(Activity activity, boolean isCash) {
        Intent intent = new Intent(activity, GetRedBonusActivity.class);
        intent.putExtra("isCash", isCash);
        activity.startActivity(intent);
    }
}
