/*
 * Runs a wallet payment for one activity. A start method stores the order, amount and payment
 * info, then either shows a password popup or, under the password-free limit, applies for payment
 * at once. The entered password is encrypted and either handed to a listener or checked by the
 * server. Every request reports back to onRequestSuccess or onRequestError under a type tag, and
 * that tag picks the next step: checkPayPwd, then payApply, then an optional SMS-code popup, then
 * pay. Each step leaves results in fields that later steps read, so pay is only meaningful after a
 * successful payApply.
 */
package com.evvinia.tonglianqianbao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.ResettingBySafetyVerificationActivity;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.more.ResettingBySecuritySmsActivity;
import com.evvinia.tonglianqianbao.common.password.GridPasswordView;
import com.evvinia.tonglianqianbao.common.password.IMEEditText;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.util.AnalyticsUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付流程的封装类
 */
public class PayManager implements RequestCallback{
    private BaseActivity activity;
    private AipApplication app;
    public String orderId;
    private String merchantId;
    public JsonParams payInfo;
    /**
     * countdown is the number of seconds shown on the SMS popup's resend button. It drops once per
     * second and is reset to initialCountdown when it passes zero or the popup closes.
     */
    private int countdown = 120;
    private int initialCountdown = 120;
    /**
     * payOrderId is the ZFDD returned by payApply or rePayApply, and it is sent back as ZFDD with
     * the pay request.
     */
    public String payOrderId;
    /**
     * Set from the payApply result, where only ZQFS equal to "1" makes it true. It decides whether
     * the SMS popup appears and whether pay is sent ZQFS 1 or 3.
     */
    public boolean smsVerifyRequired;
    /**
     * phone is the SJHM from the last payApply. It is reused when a failed pay reopens the SMS
     * popup.
     */
    public String phone;
    /**
     * countdownTimer is the single timer driving the resend countdown. Every start cancels any
     * earlier timer first, so only one ticks at a time.
     */
    private Timer countdownTimer = null;
    /**
     * Set only by showVerifyCodeDialog. onRequestSuccess sends it message 2 after a rePayApply
     * response, so that response depends on the SMS popup having been shown.
     */
    private Handler verifyCodeHandler; // 验证码弹窗的倒计时
    /**
     * Both popups are this fraction of the screen width, e.g. 972 px on a 1080 px wide screen.
     */
    private double widthRatio = 0.9;
    /**
     * This class never sets the listeners back to null. Once set, they apply to every later
     * payment made through the same instance.
     */
    private PayResultListener payListener;
    private PayPwdListener pwdListener;
    private PwdCheckListener pwdCheckListener;
    private ReplaceListener replaceListener;
    /**
     * Holds only the most recent password popup. The SMS popup lives in a local variable, so
     * dismissals of popupWindow never close it.
     */
    private PopupWindow popupWindow;
    private GridPasswordView passwordView;
    public Long amount;
    /**
     * payPassword and pwdKey are filled by submitPayPwd and reused by verifyCodeAndPay and the
     * listener callbacks. They stay empty when no password was entered, as on the password-free
     * path.
     */
    private String payPassword = "";
    private String pwdKey = "";
    /**
     * Read only while the password popup is being built, so it must be set before the start method
     * is called.
     */
    private boolean replaceable = true;

    public PayManager(BaseActivity activity) {
        this.activity = activity;
        // The activity's Application must be an AipApplication, or this cast throws. Its appConfig
        // supplies the user, phone, merchant and password-free settings used throughout.
        this.app = (AipApplication) this.activity.getApplication();
    }

    /**
     * 启动支付。<br/>
     * 启动密码输入窗口，并进行判断是否需要再启动验证码弹出对话框。
     *
     * @param orderId     交易订单号
     * @param amount      交易金额
     * @param feeAmount   手续费
     * @param feeHint     手续费说明
     * @param payInfo     支付信息，随支付申请提交
     * @param payTypeName 支付类型名称
     */
    public void startPay(String orderId, Long amount, Long feeAmount, String feeHint, JsonParams payInfo, String payTypeName) {
        // merchantId is not reset here. A value left by an earlier merchant call is still sent by
        // applyPay.
        this.orderId = orderId;
        this.amount = amount;
        this.payInfo = payInfo;
        showPayPasswordDialog(amount, payTypeName, feeAmount, feeHint);
    }

    /**
     * 带商户编号的支付。<br/>
     * 启动密码输入窗口，并进行判断是否需要再启动验证码弹出对话框。
     *
     * @param merchantId    商户编号
     * @param orderId       交易订单号
     * @param amount        交易金额
     * @param feeAmount     手续费
     * @param feeHint       手续费说明
     * @param payInfo       支付信息，随支付申请提交
     * @param payName       支付类型名称
     */
    public void startPayWithMerchant(String merchantId, String orderId, Long amount, Long feeAmount, String feeHint, JsonParams payInfo, String payName) {
        this.merchantId = merchantId;
        this.orderId = orderId;
        this.amount = amount;
        this.payInfo = payInfo;
        showPayPasswordDialog(amount, payName, feeAmount, feeHint);
    }
/**
     * 启动支付。<br/>
     * 启动密码输入窗口，并进行判断是否需要再启动验证码弹出对话框。
     *
     * @param merchantId  商户编号
     * @param orderId     交易订单号
     * @param amount      交易金额
     * @param feeAmount   手续费
     * @param feeHint     手续费说明
     * @param payInfo     支付信息，随支付申请提交
     * @param payTypeName 支付类型名称
     */
public void startPayWithLimitCheck(String merchantId, String orderId, Long amount, Long feeAmount, String feeHint, JsonParams payInfo, String payTypeName) {
        this.merchantId = merchantId;
        this.orderId = orderId;
        this.amount = amount;
        this.payInfo = payInfo;
//        快捷支付判断，如果支持快捷支付且交易金额不大于快捷支付限额，直接申请支付
        if (app.appConfig.passwordFree && this.amount <= app.appConfig.freeAmount) {
            activity.showLoadingDialog();
            applyPay("payApply");
        } else {
            showPayPasswordDialog(amount, payTypeName, feeAmount, feeHint);
        }
    }

    /**
     * 启动支付，输入密码。<br/>
     * 启动密码输入窗口，并进行判断是否需要再启动验证码弹出对话框。
     *
     * @param amount      交易金额
     * @param feeAmount   手续费
     * @param feeHint     手续费说明
     * @param listener    输入密码后的回调
     * @param payTypeName 支付类型名称
     */
    public void startPayWithPwdCallback(Long amount, String payTypeName, Long feeAmount, String feeHint, PayPwdListener listener) {
        // No order or amount is stored on this path. submitPayPwd gives the encrypted password and
        // key to this listener and sends no check request.
        this.pwdListener = listener;
        showPayPasswordDialog(amount, payTypeName, feeAmount, feeHint);
    }

    /**
     * 启动支付，检查密码。<br/>
     * 启动密码输入窗口，并进行判断是否需要再启动验证码弹出对话框。
     *
     * @param amount      交易金额
     * @param feeAmount   手续费
     * @param feeHint     手续费说明
     * @param listener    检查密码后的回调
     * @param payTypeName 支付类型名称
     */
    public void showPayDialog(Long amount, String payTypeName, Long feeAmount, String feeHint, PwdCheckListener listener) {
        // The password is still checked by the server. On success, onRequestSuccess passes it to
        // this listener instead of applying for payment.
        this.pwdCheckListener = listener;
        showPayPasswordDialog(amount, payTypeName, feeAmount, feeHint);
    }

    /**
     * 支付成功或失败的回调
     */
    public static interface PayResultListener {
        void onPaySuccess(String code, String result);

        void onPayFailure(String resultCode, String resultMsg);
    }

    /**
     * 设置支付成功或失败的回调
     *
     * @param listener 回调监听事件
     */
    public void setPayListener(PayResultListener listener) {
        this.payListener = listener;
    }

    /**
     * 更换付款方式的回调
     */
    public static interface ReplaceListener {
        void onReplace();
    }

    /**
     * 设置更换付款方式的回调
     *
     * @param listener 回调事件
     */
    public void setReplaceListener(ReplaceListener listener) {
        this.replaceListener = listener;
    }

    /**
     * 输入密码后的回调接口
     */
    public static interface PayPwdListener {
        void onPayPwd(String pin, String pwdKey);
    }

    /**
     * 校验密码后的回调接口
     */
    public static interface PwdCheckListener {
        void onPwdChecked(String pin, String pwdKey);
    }

    /**
     * 创建支付密码输入框
     *
     * @param feeAmount 手续费
     * @param feeHint   手续费说明
     */
    public void showPayPasswordDialog(Long amount, String payTypeName, Long feeAmount, String feeHint) {
        View layout = activity.getLayoutInflater().inflate(R.layout.activity_pay_password_alert, null);
        // 通过对象获取控件
        TextView moneyView = (TextView) layout.findViewById(R.id.pay_password_alert_amount);
        moneyView.setText(MoneyUtil.formatMoney("" + amount));
        RelativeLayout payTypeLayout = (RelativeLayout) layout.findViewById(R.id.pay_password_alert_type_00);
        RelativeLayout passwordTitleLayout = (RelativeLayout) layout.findViewById(R.id.pay_password_alert_type_01);
        passwordView = (GridPasswordView) layout.findViewById(R.id.pay_password_alert_001);
        passwordView.setActivity(activity);

        Button alertOkBtn = (Button) layout.findViewById(R.id.alert_ok_btn);
        Button alertCancelBtn = (Button) layout.findViewById(R.id.alert_cancel_btn);
        // Width is the screen width times widthRatio, and height wraps the content.
        popupWindow = new PopupWindow(layout, (int) (getScreenWidth() * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
//        点击空白区域是否能被关闭
        popupWindow.setOutsideTouchable(true);
//        弹窗不获取焦点
        popupWindow.setFocusable(false);
        // 设置弹出动画
        popupWindow.setAnimationStyle(R.style.PopupTopAnimation);
        popupWindow.update();

        // The pay-type row and the change-payment link appear only when a type name is given.
        // Otherwise the plain password title stays visible.
        if (!StringUtil.isEmpty((Object) payTypeName)) {
            payTypeLayout.setVisibility(View.VISIBLE);
            passwordTitleLayout.setVisibility(View.GONE);
            TextView payType = (TextView) layout.findViewById(R.id.pay_password_alert_type);
            payType.setText(payTypeName + " 付款");

            TextView replacing = (TextView) layout.findViewById(R.id.pay_password_alert_replacing);
            if (replaceable) {
                replacing.setVisibility(View.VISIBLE);
            } else {
                replacing.setVisibility(View.GONE);
            }
            // The link closes the popup before calling replaceListener. With no listener set, it
            // only closes the popup.
            replacing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (replaceListener != null) {
                        replaceListener.onReplace();
                    }
                }
            });
        }

        // The fee row shows only for a positive fee, so a null or zero fee leaves it hidden.
        if (feeAmount != null && feeAmount > 0) {
            RelativeLayout feeHintLayout = (RelativeLayout) layout.findViewById(R.id.rl_fee_hint); //显示/隐藏手续费相关信息
            final CheckBox feeCheckBox = (CheckBox) layout.findViewById(R.id.iv_fee_info_hint); // 切换手续费信息显示的CheckBox
            final TextView feeInfoText = (TextView) layout.findViewById(R.id.tv_fee_info); // 手续费信息文字

            feeHintLayout.setVisibility(View.VISIBLE);
            feeCheckBox.setChecked(false);
            feeInfoText.setTextColor(feeInfoText.getResources().getColor(com.exocr.exocr.R.color.white));
            feeInfoText.setText("付款金额包含手续费" + MoneyUtil.formatMoney("" + feeAmount) + "元");

            // Checking the box replaces the fee-amount line with feeHint, or with an empty text
            // when feeHint is empty. Unchecking restores the fee-amount line.
            feeCheckBox.setOnClickListener(new View.OnClickListener() { //添加监听事件
                @Override
                public void onClick(View view) {
                    if (feeCheckBox.isChecked()) {
                        // 选中时显示手续费说明
                        feeInfoText.setTextColor(feeInfoText.getResources().getColor(R.color.pay_combination));
                        feeInfoText.setText(StringUtil.isEmpty((Object) feeHint) ? "" : feeHint);
                    } else {
                        // 未选中时显示手续费金额
                        feeInfoText.setTextColor(feeInfoText.getResources().getColor(com.exocr.exocr.R.color.white));
                        feeInfoText.setText("付款金额包含手续费" + MoneyUtil.formatMoney("" + String.valueOf(feeAmount)) + "元");
                    }
                }
            });
        }

        // 取消按钮的响应事件
        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // 确认按钮的响应事件
        alertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }
                // This button leaves the payment. It closes the popup and sends either a bank-card
                // query (real-name users) or an SMS request, and each result opens a resetting
                // activity in onRequestSuccess.
                if (app.appConfig.isRealName) {
                    queryPwdBankCard();
                } else {
                    sendSmsCode();
                }
            }
        });
        // A complete entry is encrypted and submitted under the tag checkPayPwd. An incomplete
        // entry only shows a toast.
        passwordView.setListener(new GridPasswordView.PasswordListener() {
            @Override
            public void onComplete() {
                try {
                    String password = passwordView.getPassword();
                    submitPayPwd("checkPayPwd", password);
                } catch (Exception e) {
                    activity.showToast(e.getMessage());
                }
            }

            @Override
            public void onIncomplete() {
                activity.showToast("请输入密码");
            }
        });

        //设置窗口的不透明度
        setWindowAlpha(0.5f);

        /**
         * 返回键盘的取消事件,设置窗口不透明
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup ends here, including an outside touch, and the
                // window dimmed to 0.5 before showing is restored to full opacity.
                AnalyticsUtil.reset();
                setWindowAlpha(1.0f);
            }
        });

        // 在窗口顶部显示
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, CommonUtil.dip2px(activity, 80.0f));

        // A one-shot daemon timer posts message 1 after 50 ms to a Handler bound to the calling
        // thread. That handler cancels the timer and opens the password keyboard, so the keyboard
        // is requested after showAtLocation has run.
        final Timer timer = new Timer(true);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            timer.cancel();
                            // 自动弹出软键盘
                            passwordView.showKeyboard();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 50);
    }

    /**
     * 创建支付验证码输入框
     *
     * @param phone 发送验证码的目标手机号
     */
    private void showVerifyCodeDialog(String phone) {
        View layout = activity.getLayoutInflater().inflate(R.layout.activity_mobile_verifycode_alert, null);
        // 通过对象获取控件
        TextView phoneView = (TextView) layout.findViewById(R.id.moblie_verifvcode_001);
        phoneView.setText(CommonUtil.formatPhone(phone));
        final IMEEditText verifyCodeEdit = (IMEEditText) layout.findViewById(R.id.moblie_verifvcode_002);
        verifyCodeEdit.setActivity(activity);
        final Button alertOkBtn = (Button) layout.findViewById(R.id.alert_ok_btn);
        Button alertCancelBtn = (Button) layout.findViewById(R.id.alert_cancel_btn);
        // The resend button starts disabled. The countdown handler enables it again only after the
        // countdown passes zero.
        alertOkBtn.setEnabled(false);
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 倒计时
                    case 1:
                        // Message 1 is one tick. Starting from 120, the button shows "120 s", then
                        // "119 s" a second later, down to "0 s". That last tick drops countdown to
                        // -1, which stops the timer, resets the value to 120 and enables the
                        // button, about 120 s after the start.
                        alertOkBtn.setEnabled(false);
                        alertOkBtn.setText(countdown + " s");
                        countdown--;

                        if (countdown < 0) {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            countdown = initialCountdown;
                            alertOkBtn.setEnabled(true);
                            alertOkBtn.setText(activity.getString(R.string.mobile_verifycode_btn));
                        }
                        break;
                    // 开始倒计时
                    case 2:
                        // Message 2 restarts the countdown after a successful resend. The button
                        // is only enabled after a reset, so countdown is back at initialCountdown
                        // here. The old timer is cancelled first so two timers never tick
                        // together.
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        countdownTimer = new Timer(true);
                        countdownTimer.schedule(new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                sendMessage(message);
                            }
                        }, 0, 1000);

                        // 进入页面后，自动弹出软键盘
                        verifyCodeEdit.showKeyboard();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Kept so that onRequestSuccess can restart the countdown when a rePayApply succeeds.
        verifyCodeHandler = handler;

        final PopupWindow window = new PopupWindow(layout, (int) (getScreenWidth() * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击空白区域是否能被关闭，弹窗不获取焦点
        window.setOutsideTouchable(true);
        window.setFocusable(false);
        window.setAnimationStyle(R.style.PopupTopAnimation);
        window.update();

        // 上一页按钮的响应事件
        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing runs the OnDismissListener below, which stops the countdown and
                // restores opacity.
                window.dismiss();
            }
        });
        // 确认按钮的响应事件
        alertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showLoadingDialog();
                // Resending the code repeats the payment application under the tag rePayApply. Its
                // success only replaces payOrderId and restarts the countdown.
                applyPay("rePayApply");
            }
        });
        // 监听验证码输入
        verifyCodeEdit.setListener(new IMEEditText.InputListener() {
            @Override
            public void onInputComplete() {
                try {
                    // Closing the popup first also stops the countdown. ZQFS is 1 when payApply
                    // required an SMS code and 3 otherwise.
                    window.dismiss();
                    activity.showLoadingDialog();
                    String verifyCode = verifyCodeEdit.getValue();
                    verifyCodeAndPay(verifyCode, smsVerifyRequired ? 1 : 3);
                } catch (Exception e) {
                    activity.showToast(e.toString());
                    e.printStackTrace();
                }
            }
        });

        //设置窗口的不透明度
        setWindowAlpha(0.5f);

        /**
         * 返回键盘的取消事件,设置窗口不透明
         */
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Because the timer is cancelled and countdown reset here, the next SMS popup
                // always starts from initialCountdown.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdown = initialCountdown;
                AnalyticsUtil.reset();
                setWindowAlpha(1.0f);
            }
        });
        // 在窗口顶部显示
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, CommonUtil.dip2px(activity, 80.0f));

        // As with the password popup, the countdown and keyboard start 50 ms after the popup is
        // shown, through a one-shot timer and a Handler on the calling thread.
        final Timer timer = new Timer(true);
        final Handler startHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            timer.cancel();

                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            countdownTimer = new Timer(true);
                            countdownTimer.schedule(new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }, 0, 1000);

                            //自动弹出软键盘
                            verifyCodeEdit.showKeyboard();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                startHandler.sendMessage(message);
            }
        }, 50);
    }

    /**
     * 密码加密，校验密码。
     *
     * @param type     请求标签
     * @param password 用户输入的原始支付密码
     */
    private void submitPayPwd(String type, String password) {
        try {
            // encrypt returns a key and a ciphertext. The key goes into pwdKey for the server
            // call, and the ciphertext replaces the plain password.
            String[] pwdCipher = CipherUtil.encrypt(password, "0000000000000000");
            pwdKey = pwdCipher[0];
            password = pwdCipher[1];
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(e.getMessage());
            // On failure a toast is shown, no request is sent and the popup stays open.
            return;
        }
        // The ciphertext is wrapped in a fixed prefix and suffix to form the ZFMM value. The
        // result is kept for the later pay request.
        payPassword = "_CKB2_" + password + "_0000000000000000";

        // A pwdListener takes precedence. The caller receives the wrapped password and key, and no
        // check request is made.
        if (pwdListener != null) {
            pwdListener.onPayPwd(payPassword, pwdKey);
//            关闭支付密码键盘
            popupWindow.dismiss();
        } else {
            activity.showLoadingDialog();
            JsonParams params = new JsonParams();
            params.put("YHBH", app.appConfig.userId);
            params.put("ZFMM", payPassword);
            // The reply arrives at onRequestSuccess or onRequestError under the given tag, which
            // the password popup sets to checkPayPwd.
            ApiClient.checkPayPwd(activity, pwdKey, params, new ApiResponseHandler(this, type));
        }
    }

    /**
     * 支付申请接口调用
     *
     * @param type 支付申请接口的类型
     */
    private void applyPay(String type) {
        // Serves both the first application (payApply) and the resending of the SMS code
        // (rePayApply). SHBH falls back to the app's merchantId when none was given.
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("TLDD", orderId);
        params.put("ZFXXLB", payInfo);
        params.put("SHBH", StringUtil.isEmpty((Object) merchantId) ? app.appConfig.merchantId : merchantId);
        ApiClient.payApply(activity, params, new ApiResponseHandler(this, type));
    }

    /**
     * 提交验证码及支付信息，完成支付
     *
     * @param verifyCode  输入的验证码
     * @param payMethod   ZQFS 参数，1 或 3
     */
    private void verifyCodeAndPay(String verifyCode, int payMethod) {
        // ZFDD must be the payOrderId from the last successful payApply or rePayApply. The code is
        // empty when no SMS step was required.
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("TLDD", orderId);
        params.put("DXYZ", verifyCode);
        params.put("ZFDD", payOrderId);
        params.putInt("ZQFS", payMethod);
        // ZFMM is left out exactly when startPayWithLimitCheck skips the password popup, that is,
        // password-free is on and amount is not above freeAmount. amount must have been set by a
        // start method, because it is unboxed here.
        if (!app.appConfig.passwordFree || amount > app.appConfig.freeAmount) {
            params.put("ZFMM", payPassword);
        }
        ApiClient.pay(activity, pwdKey, params, new ApiResponseHandler(this, "pay"));
    }

    /**
     * 查询设置支付密码所用的银行卡
     */
    private void queryPwdBankCard() {
        // The reply arrives under the tag getPwdBankCard, and its card details open
        // ResettingBySafetyVerificationActivity.
        activity.showLoadingDialog();
        JsonParams params = new JsonParams();
        params.put("USER_ID", app.appConfig.userId);
        ApiClient.getPwdBankCard(activity, params, new ApiResponseHandler(this, "getPwdBankCard"));
    }

    /**
     * 设置不需要安全卡校验时调用，发送短信验证码
     */
    private void sendSmsCode() {
        // The reply arrives under the tag sendSM, and its FSLS value is passed to
        // ResettingBySecuritySmsActivity.
        activity.showLoadingDialog();
        JsonParams params = new JsonParams();
        params.put("SJHM", app.appConfig.phone);
        params.put("DXLX", "qb24");
        params.put("YHBH", app.appConfig.userId);
        ApiClient.sendSms(activity, params, new ApiResponseHandler(this, "sendSM"));
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestSuccess(JsonParams result, String type) {
        // Dispatches on the tag given when the request was sent. A tag not listed here is ignored.
        if ("checkPayPwd".equals(type)) {
//            如果用户只验证支付密码，而不直接支付时，执行pwdCheckListener，把密码传出去
            if (pwdCheckListener != null) {
                pwdCheckListener.onPwdChecked(payPassword, pwdKey);
//                关闭支付密码键盘
                popupWindow.dismiss();
            } else {
                // Without a check listener, a correct password moves straight on to payApply while
                // the loading dialog from submitPayPwd stays up.
                applyPay("payApply");
            }
        } else if ("payApply".equals(type)) {
//            关闭支付密码键盘
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
            payOrderId = result.getString("ZFDD");
            // Only the string "1" makes the SMS step required. Any other or missing ZQFS goes
            // straight to pay with an empty code and ZQFS 3.
            smsVerifyRequired = "1".equals(result.getString("ZQFS"));
            phone = result.getString("SJHM");
            if (smsVerifyRequired) {
                activity.dismissLoadingDialog();
                // The loading dialog is closed so the user can type the code. The response's phone
                // is preferred, and the configured phone is used when it is empty.
                showVerifyCodeDialog(StringUtil.isEmpty((Object) phone) ? app.appConfig.phone : phone);
            } else {
                // The loading dialog stays up here and is closed when the pay response arrives.
                verifyCodeAndPay("", smsVerifyRequired ? 1 : 3);
            }
        } else if ("pay".equals(type)) {
            activity.dismissLoadingDialog();
            // fee starts at -1 and is read from CSJF only when that key appears in the result
            // text. For example, CSJF 150 reports "150", while a missing or zero CSJF reports the
            // whole result as a string.
            Long fee = -1L;
            if (result.toString().contains("CSJF")) {
                fee = result.getLong("CSJF", 0L);
            }
            if (payListener != null) {
                payListener.onPaySuccess("0000",  fee > 0 ? fee + "" : result + "");
            } else {
                AlertDialogHelper.showMessage(activity, "交易成功");
            }
        } else if ("rePayApply".equals(type)) {
            activity.dismissLoadingDialog();
            payOrderId = result.getString("ZFDD");
            // Relies on showVerifyCodeDialog having run, since verifyCodeHandler is only set
            // there.
            verifyCodeHandler.sendEmptyMessage(2); // 重新发送成功, 重新开始倒计时
        } else if ("getPwdBankCard".equals(type)) {
            activity.dismissLoadingDialog();
            String phone = result.getString("MOBILE_NO");
            Bundle bundle = new Bundle();
            bundle.putString("bankcard", result.getString("CARD_NO"));
            bundle.putString("bankname", result.getString("BANK_NAME"));
            bundle.putString("banktype", result.getString("ACCOUNT_TYPE"));
            bundle.putString("name", app.appConfig.userName);
            // Falls back to the configured phone when the bank-card record has no mobile number.
            bundle.putString("phone", StringUtil.isEmpty((Object) phone) ? app.appConfig.phone : phone);
            ResettingBySafetyVerificationActivity.start(activity, bundle);
        } else if ("sendSM".equals(type)) {
            activity.dismissLoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putString("FSLS", result.getString("FSLS"));
            ResettingBySecuritySmsActivity.start(activity, bundle);
        }
    }

    /**
     * These error codes are handled alike for every tag and before any tag-specific branch: the
     * password popup closes and showAuthDialog takes over.
     */
    @Override
    public void onRequestError(JsonParams result, String type) {
        // 认证相关的错误码，提示去认证
        if ("240002".equals(result.getString("errorCode")) ||
                "240003".equals(result.getString("errorCode")) ||
                "240004".equals(result.getString("errorCode")) ||
                "240005".equals(result.getString("errorCode")) ||
                "240011".equals(result.getString("errorCode")) ||
                "240010".equals(result.getString("errorCode"))) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showAuthDialog(result.getString("errorCode"), result.getString("message"));
            return;
        }

        if ("checkPayPwd".equals(type)) {
            activity.dismissLoadingDialog();
//            如果支付窗口未被关闭，清空密码框内容
            if (popupWindow != null && popupWindow.isShowing() && passwordView != null) {
                activity.showToast(result.getString("message"));
                passwordView.clearPassword();
                passwordView.showKeyboard();
            } else {
                AlertDialogHelper.showMessage(activity, result.getString("message"));
            }
        } else if ("payApply".equals(type)) {
            activity.dismissLoadingDialog();
//            关闭支付密码键盘
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (payListener != null) {
                payListener.onPayFailure(result.getString("errorCode"), result.getString("message"));
            } else {
                AlertDialogHelper.showMessage(activity, result.getString("message"));
            }
        } else if ("pay".equals(type)) {
            activity.dismissLoadingDialog();
            // For 50001 the SMS popup is shown again with the same phone fallback. The payOrderId
            // from before is reused when the new code is submitted.
            if ("50001".equals(result.getString("errorCode"))) {
                activity.showToast(result.getString("message"));
                showVerifyCodeDialog(StringUtil.isEmpty((Object) phone) ? app.appConfig.phone : phone);
            } else {
                if (payListener != null) {
                    payListener.onPayFailure(result.getString("errorCode"), result.getString("message"));
                } else {
                    activity.showToast(result.getString("message"));
                }
            }
        } else if ("rePayApply".equals(type)) {
            activity.dismissLoadingDialog();
//            关闭支付密码键盘
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (payListener != null) {
                payListener.onPayFailure(result.getString("errorCode"), result.getString("message"));
            } else {
                AlertDialogHelper.showMessage(activity, result.getString("message"));
            }
        } else {
            // Any other tag, such as getPwdBankCard or sendSM, only closes the loading dialog and
            // shows the message.
            activity.dismissLoadingDialog();
            AlertDialogHelper.showMessage(activity, result.getString("message"));
        }
    }

    /**
     * Only a cancelled pay request is reported as a failure, with code 9999 and the cancel string.
     * Other tags just close the loading dialog.
     */
    public void onCancelled(String type) {
        activity.dismissLoadingDialog();
        if ("pay".equals(type)) {
            if (payListener != null) {
                payListener.onPayFailure("9999", activity.getResources().getString(R.string.cancel));
            }
        }
    }

    /**
     * Reads the default display's metrics in pixels. The result sizes both popups through
     * widthRatio.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Changes the alpha of the whole activity window. Each popup sets 0.5 when shown, and its
     * dismiss listener sets 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 是否能更换支付方式，默认能更换，即展示”更换付款方式“。
     */
    public boolean isReplaceable() {
        return replaceable;
    }

    /**
     * 设置是否展示”更换付款方式“。
     */
    public void setReplaceable(boolean replaceable) {
        this.replaceable = replaceable;
    }

    private void showAuthDialog(String errorCode, String message) {
        final AipApplication app = (AipApplication) activity.getApplication();
        long customerLevel = app.appConfig.authLevel;

        // The loading dialog is closed through runOnUiThread, so this works even when the error
        // callback arrives off the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadingDialog();
            }
        });

        AlertDialogHelper helper = new AlertDialogHelper(activity);
        // At authLevel 4 or above only an acknowledgement is offered. Below that, the right button
        // opens MyAuthenticationRevisionActivity and the left button just closes the dialog.
        if (customerLevel >= 4) {
            helper.showSingleButtonDialog("", "", message, "知道了", new AlertDialogHelper.SingleButtonListener() {
                @Override
                public void onOkListener() {
                }
            });
        } else {
            helper.showDoubleButtonDialog("", "", message, "取消", "去认证", new AlertDialogHelper.DoubleButtonListener() {
                @Override
                public void onRightBtnListener() {
                    activity.startActivity(new Intent(activity, MyAuthenticationRevisionActivity.class));
                }

                @Override
                public void onLeftBtnListener() {
                }
            });
        }
    }
}
