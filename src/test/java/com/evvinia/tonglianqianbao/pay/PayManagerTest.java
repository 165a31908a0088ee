/*
 * Drives PayManager inside a Robolectric activity against the wallet server that WalletLogin
 * starts. Tests type into the password and SMS-code popups and use await until the server's
 * replies have been handled. latestPopup always returns the popup shown last, so each type or
 * click acts on whatever the previous step opened, and the order of steps matters. The listener
 * set in setUp writes each result into outcome, which tests poll to learn that a payment ended.
 * Some tests call onRequestSuccess or onRequestError directly to feed a reply into PayManager.
 */
package com.evvinia.tonglianqianbao.pay;

import static com.evvinia.tonglianqianbao.pay.WalletLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.ResettingBySafetyVerificationActivity;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.password.IMEEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import walletserver.Bank;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String PHONE = "13800000012";
    private BaseActivity host;
    private PayManager payManager;
    /**
     * outcome[0] holds the result code and outcome[1] the result or message. A null code means no
     * payment has ended yet.
     */
    private final String[] outcome = new String[2];

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        payManager = new PayManager(host);
        payManager.setPayListener(new PayManager.PayResultListener() {
            public void onPaySuccess(String code, String result) {
                outcome[0] = code;
                outcome[1] = result;
            }

            public void onPayFailure(String code, String message) {
                outcome[0] = code;
                outcome[1] = message;
            }
        });
    }

    @Test
    public void paysWithPasswordAndAResentSmsCodeAfterAWrongPasswordAndAWrongCode() throws Exception {
        Bank.User user = WalletLogin.login(PHONE, "123456");
        WalletLogin.server.bank.addCard(user, cardNo()); // balance 0: paid by card, confirmed by SMS
        // Amount 1000 and fee 0 are in fen. "银行卡" (bank card) names the way of paying.
        payManager.startPay(WalletLogin.createOrder(1000), 1000L, 0L, "", new JsonParams(), "银行卡");

        PopupWindow pwd = latestPopup();
        type(pwd, R.id.pay_password_alert_001, "111111");
        // A wrong password only shows the "wrong payment password" toast; the same popup stays
        // open for another try.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pwd.isShowing());

        type(pwd, R.id.pay_password_alert_001, "123456");
        // A right password replaces the password popup with the SMS-code popup.
        await(() -> latestPopup() != pwd);
        PopupWindow sms = latestPopup();
        String code = WalletLogin.server.bank.smsCode(PHONE);
        // Picks a code sure to differ from the one the server sent: if the real code is 000000,
        // 111111 is typed.
        type(sms, R.id.moblie_verifvcode_002, "000000".equals(code) ? "111111" : "000000");
        // A wrong code toasts "wrong SMS code" and opens a new popup, whose OK button asks for a
        // new code.
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()) && latestPopup() != sms);

        latestPopup().getContentView().findViewById(R.id.alert_ok_btn).performClick(); // resend: payApply again
        // code was captured before the resend, so a changed server code proves payApply ran again.
        await(() -> !code.equals(WalletLogin.server.bank.smsCode(PHONE)));
        type(latestPopup(), R.id.moblie_verifvcode_002, WalletLogin.server.bank.smsCode(PHONE)); // the newest code pays
        await(() -> outcome[0] != null);
        assertEquals("0000", outcome[0]);
        assertEquals("10", outcome[1]); // CSJF: points for 10.00 yuan
    }

    @Test
    public void quickPayUnderTheLimitAndInsufficientBalance() throws Exception {
        Bank.User user = WalletLogin.login(PHONE, "123456");
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        // The app config and the server user must agree on password-free payment and its 5000
        // limit, so the 2000 below is paid with no popup.
        app.appConfig.passwordFree = user.freePwd = true;
        app.appConfig.freeAmount = user.freeAmount = 5000;
        user.balance = 3000;
        payManager.startPayWithLimitCheck(null, WalletLogin.createOrder(2000), 2000L, 0L, "", new JsonParams(), "钱包余额");
        await(() -> outcome[0] != null);
        assertEquals("0000", outcome[0]);
        // 3000 − 2000 leaves 1000.
        assertEquals(1000, user.balance);

        // Clearing the code makes the next await wait for the second payment instead of seeing the
        // first result.
        outcome[0] = null;
        payManager.startPayWithLimitCheck(null, WalletLogin.createOrder(2000), 2000L, 0L, "", new JsonParams(), "钱包余额");
        await(() -> outcome[0] != null);
        // 2000 is more than the remaining 1000, so the payment fails with code 50006 and the
        // message "insufficient balance".
        assertEquals("50006", outcome[0]);
        assertEquals("余额不足", outcome[1]);
    }

    @Test
    public void passwordOnlyAndVerifyThenReturn() throws Exception {
        WalletLogin.login(PHONE, "123456");
        final String[] pin = new String[2];
        // The callback receives the entered password value; no server check runs before it.
        payManager.startPayWithPwdCallback(100L, "", 0L, "", (p, key) -> pin[0] = p);
        type(latestPopup(), R.id.pay_password_alert_001, "999999");
        // The callback gets a value beginning with this prefix, not the digits typed.
        assertTrue(pin[0].startsWith("_CKB2_")); // handed back unchecked

        // A second PayManager whose callback keeps the key argument. That key arrives only after
        // the server's reply, hence the await.
        new PayManager(host).showPayDialog(100L, "请输入支付密码", 0L, "", (p, key) -> pin[1] = key);
        type(latestPopup(), R.id.pay_password_alert_001, "123456");
        await(() -> pin[1] != null);
    }

    @Test
    public void forgotPasswordAndAuthenticationRequired() throws Exception {
        Bank.User user = WalletLogin.login(PHONE, "123456");
        WalletLogin.server.bank.addCard(user, cardNo());
        ((AipApplication) RuntimeEnvironment.getApplication()).appConfig.isRealName = true;
        // A 50-fen fee with its description; the popup shows it in yuan, as 0.50.
        payManager.startPay("T1", 100L, 50L, "按0.5%收取", new JsonParams(), "银行卡");
        assertTrue(((TextView) latestPopup().getContentView().findViewById(R.id.tv_fee_info)).getText().toString().contains("0.50"));
        // On this popup the OK button leads to forgot-password. With a card bound and real-name
        // set, it opens the reset-by-safety-verification screen.
        latestPopup().getContentView().findViewById(R.id.alert_ok_btn).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ResettingBySafetyVerificationActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        JsonParams error = new JsonParams();
        error.put("errorCode", "240002");
        error.put("message", "请先完成实名认证");
        // A payApply error with code 240002 and a "complete real-name authentication first"
        // message shows a dialog. Its OK button leads to the authentication screen.
        payManager.onRequestError(error, "payApply");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn).performClick(); // 去认证
        assertEquals(MyAuthenticationRevisionActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResentCodeKeepsTheNewPayOrderAndAFailedLookupEndsTheLoading() throws Exception {
        Bank.User user = WalletLogin.login(PHONE, "123456");
        ((AipApplication) RuntimeEnvironment.getApplication()).appConfig.isRealName = true;
        payManager.startPay("T1", 100L, 0L, "", new JsonParams(), "");
        latestPopup().getContentView().findViewById(R.id.alert_ok_btn).performClick(); // forgot password, no card bound
        // The loading dialog shown while the forgot-password lookup runs.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != loading); // 您尚未绑定银行卡
        // Runs the main-looper tasks still pending, so the dismissal has happened before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The failed lookup must close the loading dialog, not leave it spinning.
        assertFalse(loading.isShowing());

        WalletLogin.server.bank.addCard(user, cardNo());
        payManager.startPay(WalletLogin.createOrder(1000), 1000L, 0L, "", new JsonParams(), "银行卡");
        PopupWindow pwd = latestPopup();
        type(pwd, R.id.pay_password_alert_001, "123456");
        await(() -> latestPopup() != pwd); // the SMS code popup
        JsonParams resent = new JsonParams();
        resent.put("ZFDD", "Z9");
        payManager.onRequestSuccess(resent, "rePayApply"); // the resend's reply names a new pay order
        // After a resend, payOrderId must take the new order from the ZFDD field, so the next code
        // confirms that order.
        assertEquals("Z9", payManager.payOrderId);
    }

    private static String cardNo() {
        return "6222020000000001"; // a catalogue card BIN
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into the password grid (its field is the second child) or the code field. */
    private static void type(PopupWindow popup, int id, String text) {
        android.view.View v = popup.getContentView().findViewById(id);
        IMEEditText field = v instanceof IMEEditText ? (IMEEditText) v : (IMEEditText) ((ViewGroup) v).getChildAt(1);
        // Empties the field first, so the text set next replaces the whole entry.
        field.setText("");
        field.setText(text);
        // Idling the main looper runs the work the text change posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
