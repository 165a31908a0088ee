/*
 * Drives the account screens under Robolectric as a user would, one flow per test. Each test
 * creates a WalletSession and reads or changes its user, app and server fields around the screens.
 * It then opens activities, types into fields, taps views and checks toasts, dialogs, started
 * intents and the resulting user or config values. Anything that waits on the server is polled
 * with idleUntil instead of being asserted at once. Multi-screen flows take the intent one screen
 * started and open the next activity from it, so the extras really travel between steps.
 */
package com.evvinia.tonglianqianbao.activity.account;

import static com.evvinia.tonglianqianbao.activity.account.WalletSession.PHONE;
import static com.evvinia.tonglianqianbao.activity.account.WalletSession.idleUntil;
import static com.evvinia.tonglianqianbao.activity.account.WalletSession.nextStarted;
import static com.evvinia.tonglianqianbao.activity.account.WalletSession.pressDialogRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bocsoft.ofa.httpclient.file.upload.FileUploader;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.RunApp;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.presenter.HealthyCardStatusPresenter;
import com.evvinia.tonglianqianbao.activity.presenter.LoginUrlPresenter;
import com.evvinia.tonglianqianbao.adapter.bean.InsuranceItem;
import com.evvinia.tonglianqianbao.common.password.GridPasswordView;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.pay.NewStateActivity;
import com.evvinia.tonglianqianbao.pay.SMSVerifyPhoneActivity;
import com.evvinia.tonglianqianbao.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * setup() runs create, start and resume, so views and listeners exist before the test taps
     * anything; the given intent becomes the screen's getIntent().
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Same as above but with Robolectric's default intent, for screens that read no extras.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Goes through performClick so the view's own listener runs; an id missing from this screen's
     * layout gives null and a NullPointerException here.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setText triggers the field's TextWatchers just as typing does, so screens that react to
     * input see the change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Casting to TextView also covers Buttons and EditTexts, which is how button labels and typed
     * fields are read too.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes the whole password into child 1 of the grid at once; this relies on that child being
     * the grid's input field, and the cast throws if the layout puts something else there.
     */
    private static void typePayPassword(Activity a, String password) {
        GridPasswordView grid = a.findViewById(R.id.pay_password_001);
        ((EditText) grid.getChildAt(1)).setText(password);
    }

    /**
     * Compares only the latest toast, so call it right after the action under test; if that action
     * shows no toast, an earlier toast with the same text would still pass.
     */
    private static void assertToast(Activity a, int textRes) {
        assertEquals(a.getString(textRes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personDataShowsTheLevelAndLogsOut() throws Exception {
        WalletSession s = new WalletSession();
        // A stored login password gives the logout step below something to clear.
        CommonUtil.putString(s.app, "password", "saved");
        PersonDataActivity screen = open(PersonDataActivity.class);
        // The expected label is taken from REAL_NAME_LEVELS at the session's authLevel, so the
        // check follows whatever level the session sets up.
        assertEquals(AppConstants.REAL_NAME_LEVELS.get(s.app.appConfig.authLevel), text(screen, R.id.tv_account_real_name));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_sign).getVisibility());

        click(screen, R.id.exit_btn);
        // Logout asks first; the right-hand dialog button confirms it, after which the login
        // screen is started and both userId and the stored password are empty strings.
        pressDialogRight();
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("", s.app.appConfig.userId);
        assertEquals("", CommonUtil.getPref(s.app, "password"));
    }

    @Test
    public void accountDetailAndEmail() throws Exception {
        WalletSession s = new WalletSession();
        AccountDetailActivity detail = open(AccountDetailActivity.class);
        // The account number shown comes from the session's user, which LoginActivityTest also
        // relies on for logging in by account number.
        assertEquals(s.user.no, text(detail, R.id.tv_real_account_number));
        click(detail, R.id.rl_account_email);
        assertEquals(AddEmailActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        AddEmailActivity email = open(AddEmailActivity.class);
        // The first two attempts are rejected on the device with a toast, empty first and then
        // malformed; only a well-formed address leads to a request.
        click(email, R.id.btn_true);
        assertToast(email, R.string.add_email_et_hint);
        type(email, R.id.et_email_info, "not-an-email");
        click(email, R.id.btn_true);
        assertToast(email, R.string.add_email_format_error);
        type(email, R.id.et_email_info, "user@example.com");
        click(email, R.id.btn_true);
        // The screen finishes only after the server accepts the address, so the address is checked
        // on both the server user and the app config only after that.
        idleUntil(email::isFinishing);
        assertEquals("user@example.com", s.user.email);
        assertEquals("user@example.com", s.app.appConfig.email);
    }

    @Test
    public void aboutChecksTheVersionAndDials() throws Exception {
        new WalletSession();
        AbleEvviniaActivity about = open(AbleEvviniaActivity.class);
        click(about, R.id.rl_check_version);
        // The version check shows its dialog only after an asynchronous step, hence the wait
        // rather than an immediate check.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Clears the dialog record so getLatestDialog below refers to the call sheet and not the
        // version dialog.
        ShadowDialog.reset();
        click(about, R.id.rl_call_phone);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's content view holds one container whose children are the option rows; its
        // first row is the one that dials.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(0).performClick();
        Intent dial = nextStarted(about);
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:00000", dial.getDataString());
    }

    @Test
    public void loginPasswordIsChangedFromOldToNew() throws Exception {
        WalletSession s = new WalletSession();
        LoginPasswordSettingActivity screen = open(LoginPasswordSettingActivity.class);
        click(screen, R.id.login_pwd_setting_btn);
        // Empty fields are refused with a toast before any request.
        assertToast(screen, R.string.login_password_setting_error_01);
        type(screen, R.id.login_password_setting_01, WalletSession.LOGIN_PWD);
        type(screen, R.id.login_password_setting_02, WalletSession.LOGIN_PWD);
        click(screen, R.id.login_pwd_setting_btn);
        // An old password equal to the new one is refused as well.
        assertToast(screen, R.string.login_password_setting_equals);

        // Only the new-password field changes; the old field still holds the real LOGIN_PWD, so
        // this request is the one that succeeds.
        type(screen, R.id.login_password_setting_02, "xyz789");
        click(screen, R.id.login_pwd_setting_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("xyz789", s.user.loginPwd);
        // A changed login password ends the session: the login screen is started and userId is
        // empty.
        assertEquals("", s.app.appConfig.userId);
    }

    @Test
    public void payPasswordIsVerifiedThenChangedInThreeSteps() throws Exception {
        WalletSession s = new WalletSession();
        // With this type value the screen checks the typed pay password and, when it matches,
        // starts the toGoActivity class with the typed password in the "password" extra.
        Intent verify = new Intent().putExtra("toGoActivity", NewPhoneActivity.class.getName()).putExtra("type", "0x004");
        // Copying the intent keeps its extras; setClass points it at the password screen.
        PayPasswordActivity check = open(PayPasswordActivity.class, new Intent(verify).setClass(s.app, PayPasswordActivity.class));
        typePayPassword(check, WalletSession.PAY_PWD);
        Intent next = nextStarted(check);
        assertEquals(NewPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WalletSession.PAY_PWD, next.getStringExtra("password"));

        Intent step = new Intent(s.app, PayPasswordActivity.class)
                .putExtra("toGoActivity", PayPasswordActivity.class.getName()).putExtra("type", "0x001");
        // Step one takes the current password and step two the new one; each screen starts the
        // next PayPasswordActivity intent, which the next pass opens, so after the loop step holds
        // the confirmation screen's intent.
        for (String typed : new String[] {WalletSession.PAY_PWD, "654321"}) {
            PayPasswordActivity screen = open(PayPasswordActivity.class, step);
            typePayPassword(screen, typed);
            step = nextStarted(screen);
        }
        PayPasswordActivity confirm = open(PayPasswordActivity.class, step);
        typePayPassword(confirm, "111111");
        // A confirmation that differs from the new password, 111111 against 654321, is refused on
        // the device with a toast.
        assertToast(confirm, R.string.tow_password_error);
        // Clearing the grid makes the next entry start empty instead of being appended to the
        // rejected digits.
        confirm.<GridPasswordView>findViewById(R.id.pay_password_001).clearPassword();
        s.user.payPwd = "999999"; // the first change request is refused, the second one is sent as typed
        typePayPassword(confirm, "654321");
        // The refusal arrives as an alert dialog that carries toast_tv_hint; waiting for that view
        // rather than for any dialog skips the loading dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv_hint) != null);
        pressDialogRight();
        // Putting the stored password back lets the retry through pay_password_btn succeed, so
        // 654321 ends up stored.
        s.user.payPwd = WalletSession.PAY_PWD;
        click(confirm, R.id.pay_password_btn);
        idleUntil(confirm::isFinishing);
        assertEquals("654321", s.user.payPwd);
    }

    @Test
    public void payCodeSettingTurnsPasswordFreeOff() throws Exception {
        WalletSession s = new WalletSession();
        // Server user and app config both start with password-free payment on, so the screen shows
        // the free-payment row.
        s.user.freePwd = true;
        s.app.appConfig.passwordFree = true;
        s.app.appConfig.freeAmount = 20000;
        PayCodeSettingActivity screen = open(PayCodeSettingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_free_pwd).getVisibility());
        click(screen, R.id.pay_code_setting_01);
        // Polls the server-side flag, which changes only once the request has been handled.
        idleUntil(() -> !s.user.freePwd);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_free_pwd).getVisibility());

        // turning off fails (no server): the screen stays on, as server and config are
        s.user.freePwd = true;
        s.app.appConfig.passwordFree = true;
        PayCodeSettingActivity failing = open(PayCodeSettingActivity.class);
        // With the server stopped, the turn-off request fails, and the error alert below is
        // awaited before the screen state is checked.
        s.server.stop();
        click(failing, R.id.pay_code_setting_01);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv_hint) != null);
        assertEquals(View.VISIBLE, failing.findViewById(R.id.rl_free_pwd).getVisibility());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.tv_free_pwd_hint).getVisibility());
        ImageView toggle = failing.findViewById(R.id.pay_code_setting_01);
        // getCreatedFromResId tells which drawable resource the toggle is showing.
        assertEquals(R.drawable.safe_icon_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // A failed request leaves the app config unchanged.
        assertTrue(s.app.appConfig.passwordFree);
    }

    @Test
    public void boundPhoneIsChangedWithAnSmsCode() throws Exception {
        WalletSession s = new WalletSession();
        Intent withPassword = new Intent(s.app, NewPhoneActivity.class).putExtra("password", WalletSession.PAY_PWD);
        NewPhoneActivity phone = open(NewPhoneActivity.class, withPassword);
        click(phone, R.id.btn_next);
        // An empty number is refused with a toast before the SMS step.
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.tv_username, PHONE);
        click(phone, R.id.btn_next);
        // A number equal to the currently bound PHONE is refused as well.
        assertEquals("新手机号码和原手机是相同的号码，请修改", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.tv_username, "13900000002");
        click(phone, R.id.btn_next);
        Intent sms = nextStarted(phone);
        assertEquals("13900000002", sms.getStringExtra("phone"));

        // setClass pins the component so the verify screen is built from exactly the extras
        // NewPhoneActivity sent.
        SMSVerifyPhoneActivity verify = open(SMSVerifyPhoneActivity.class, sms.setClass(s.app, SMSVerifyPhoneActivity.class));
        assertEquals("下一步", text(verify, R.id.btn));
        // Waits until the server has issued a code for the new number and the screen has enabled
        // its button, so the tap below is not ignored.
        idleUntil(() -> s.server.bank.smsCode("13900000002") != null && verify.findViewById(R.id.btn).isEnabled());
        // The code is read from the test server's bank, so the screen gets exactly what the server
        // expects.
        type(verify, R.id.sms_verify_01_code, s.server.bank.smsCode("13900000002"));
        click(verify, R.id.btn);
        Intent state = nextStarted(verify);
        assertEquals(NewStateActivity.class.getName(), state.getComponent().getClassName());
        // The bound phone changes on the server only after the code is accepted; the result screen
        // is then opened from the intent that was started.
        assertEquals("13900000002", s.user.phone);
        assertEquals("确认", text(open(NewStateActivity.class, state), R.id.new_state_btn));
    }

    @Test
    public void healthCardTakesABocDebitCardOnly() throws Exception {
        WalletSession s = new WalletSession();
        // Set before the screen opens, so the screen reads it during creation.
        s.app.appConfig.isRealName = true;
        AddHealthyCardActivity screen = open(AddHealthyCardActivity.class, new Intent(s.app, AddHealthyCardActivity.class));
        type(screen, R.id.et_name, "张三");
        click(screen, R.id.btn_next_step_one);
        // A name without a card number is refused locally with the card-number hint.
        assertToast(screen, R.string.add_card_label_hint_02);
        type(screen, R.id.et_cardno, "6222020000000001");
        click(screen, R.id.tv_band_protocol);
        click(screen, R.id.btn_next_step_one);
        // The first card is refused; which of the two toasts or a dialog reports it depends on the
        // server's answer, so the wait accepts any of them, and step two must stay hidden.
        idleUntil(() -> "暂不支持绑定该行银行卡".equals(ShadowToast.getTextOfLatestToast())
                || "仅支持中国银行储蓄卡申领电子健康卡".equals(ShadowToast.getTextOfLatestToast())
                || ShadowDialog.getLatestDialog() != null);
        assertFalse(screen.findViewById(R.id.layout_two).isShown());

        type(screen, R.id.et_cardno, "6216610000000001");
        click(screen, R.id.btn_next_step_one);
        // The second card is accepted and step two's layout appears.
        idleUntil(() -> screen.findViewById(R.id.layout_two).isShown());
        type(screen, R.id.tv_phoneno, PHONE);
        click(screen, R.id.tv_open_protocol);
        click(screen, R.id.btn_send_sms_code);
        // A sent code shows up on the server, and the send button becomes disabled.
        idleUntil(() -> s.server.bank.smsCode(PHONE) != null && !screen.findViewById(R.id.btn_send_sms_code).isEnabled());

        click(screen, R.id.btn_left); // back to step one for another card: the code is sent again for it
        type(screen, R.id.et_cardno, "6216610000000002");
        click(screen, R.id.btn_next_step_one);
        idleUntil(() -> screen.findViewById(R.id.layout_two).isShown());
        // After going back and choosing another card, the send button is enabled again, so the
        // earlier sent state does not carry over to the new card.
        assertTrue(screen.findViewById(R.id.btn_send_sms_code).isEnabled());
        click(screen, R.id.btn_send_sms_code);
        idleUntil(() -> !screen.findViewById(R.id.btn_send_sms_code).isEnabled());
        // The code is read after the second send, so it belongs to the card now chosen.
        type(screen, R.id.tv_verification_code, s.server.bank.smsCode(PHONE));
        click(screen, R.id.btn_next_step_two);
        idleUntil(screen::isFinishing);
        assertTrue(s.user.healthRegistered);
        assertEquals(1, s.user.cards.size());
        // Only the card that finished step two is bound: one card, the second number.
        assertEquals("6216610000000002", s.user.cards.get(0).no);
    }

    @Test
    public void healthyCardStatusPresenterSendsAUserWithoutACardToApply() throws Exception {
        WalletSession s = new WalletSession();
        PersonDataActivity host = open(PersonDataActivity.class);
        JsonParams option = new JsonParams();
        option.put("TZMB", "LIFE0038");
        option.put("TZLX", "1");
        // Constructing the presenter is enough to start the check; its result is read from the
        // host's next started activity.
        new HealthyCardStatusPresenter(host, new InsuranceItem.InsuranceOption(option));
        Intent apply = nextStarted(host);
        assertEquals(AddHealthyCardActivity.class.getName(), apply.getComponent().getClassName());
        // The option's TZMB value is passed on as the "url" extra of the apply screen.
        assertEquals("LIFE0038", apply.getStringExtra("url"));
    }

    @Test
    public void faceVerificationUploadsThePhotoAndShowsTheResult() throws Exception {
        WalletSession s = new WalletSession();
        FaceVerificationActivity photo = open(FaceVerificationActivity.class);
        // Opening the screen starts the camera capture right away.
        Intent camera = nextStarted(photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result hands back a small bitmap under "data", the thumbnail extra of
        // ACTION_IMAGE_CAPTURE.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The capture screen finishes once it has the photo and starts the result screen, which
        // does the upload.
        assertTrue(photo.isFinishing());
        FaceVerificationResult screen = open(FaceVerificationResult.class, nextStarted(photo));
        idleUntil(() -> "恭喜您人脸识别认证成功".equals(text(screen, R.id.tv_face_verification_hint)));
        assertTrue(s.user.faceVerified);
    }

    @Test
    public void faceVerificationResubmitsAFailedUploadOnTheSamePage() throws Exception {
        WalletSession s = new WalletSession();
        // The result screen looks up the photo by the imgName extra in the uploader's cache
        // directory.
        File photo = new File(FileUploader.getInstance(s.app).cachePath, "face-later.jpg");
        photo.delete(); // not there yet: the upload fails
        FaceVerificationResult screen = open(FaceVerificationResult.class,
                new Intent(s.app, FaceVerificationResult.class).putExtra("imgName", photo.getName()));
        // The failed upload turns the button into a resubmit button.
        idleUntil(() -> "重新提交".equals(text(screen, R.id.btn_true)));
        // Creating the file before the tap lets the second upload find it.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        click(screen, R.id.btn_true);
        // Resubmitting stays on the same screen instead of leaving and reopening it.
        assertFalse(screen.isFinishing());
        idleUntil(() -> "恭喜您人脸识别认证成功".equals(text(screen, R.id.tv_face_verification_hint)));
        assertTrue(screen.findViewById(R.id.tv_face_verification_hint).isShown());
        assertTrue(s.user.faceVerified);
    }

    @Test
    public void redBonusCodeIsExchanged() throws Exception {
        WalletSession s = new WalletSession();
        GetRedBonusActivity screen = open(GetRedBonusActivity.class, new Intent(s.app, GetRedBonusActivity.class));
        click(screen, R.id.btn_true);
        // An empty code is refused locally with a toast.
        assertToast(screen, R.string.get_red_bonus_format);

        type(screen, R.id.et_bonus_code, "NOSUCHCODE");
        click(screen, R.id.btn_true);
        // An unknown code gets an alert from the server whose button offers re-entry.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("重新输入", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_btn)).getText().toString());
        pressDialogRight();
        // Confirming that alert empties the code field for the next attempt.
        assertEquals("", text(screen, R.id.et_bonus_code));

        type(screen, R.id.et_bonus_code, "HB100001");
        click(screen, R.id.btn_true);
        // A valid code shows the amount text and credits the user's balance on the server.
        idleUntil(() -> text(screen, R.id.tv_amount).contains("现金红包"));
        assertEquals(500, s.user.balance);
        click(screen, R.id.btn_right);
        // The right-hand title button opens the record list.
        assertEquals(RedBonusRecordActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void tPointBalanceShowsTheAmountAndOpensTheDetailPage() {
        // No WalletSession is needed: the screen shows only the long Amount extra it receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPointBalanceActivity.class).putExtra("Amount", 25L);
        TPointBalanceActivity screen = open(TPointBalanceActivity.class, intent);
        assertEquals("25", text(screen, R.id.tv_tpoint_balance));
        click(screen, R.id.btn_right);
        Intent detail = nextStarted(screen);
        assertEquals(MerchantWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MerchantWebActivity.LOAD_TYPE_LEJOY_DETAIL, detail.getIntExtra(MerchantWebActivity.loadTypeKey, 0));

        // A negative amount, here -2, is shown as "---" instead of a number.
        TPointBalanceActivity unknown = open(TPointBalanceActivity.class,
                new Intent(intent).putExtra("Amount", -2L));
        assertEquals("---", text(unknown, R.id.tv_tpoint_balance));
    }

    @Test
    public void addAccountAndEntryPages() throws Exception {
        WalletSession s = new WalletSession();
        // Set before the screen opens, so the screen reads it during creation.
        s.app.appConfig.isRealName = true;
        AddAccountActivity add = open(AddAccountActivity.class);
        int[] rows = {R.id.add_account_001, R.id.add_account_002, R.id.add_account_003, R.id.add_account_004};
        String[] words = {"添加银行卡", "添加通联卡", "添加事通卡", "申领电子健康卡"};
        // Checks the four row labels in order after trimming, pairing rows[i] with words[i].
        for (int i = 0; i < rows.length; i++) {
            assertEquals(words[i], RunApp.text(add.findViewById(rows[i])).trim());
        }
        click(add, R.id.add_account_004);
        // The fourth row opens the health-card application screen.
        assertEquals(AddHealthyCardActivity.class.getName(), nextStarted(add).getComponent().getClassName());

        SxjProductIntroduceActivity sxj = open(SxjProductIntroduceActivity.class);
        click(sxj, R.id.tv_question_answers);
        assertEquals(AgreementH5Activity.class.getName(), nextStarted(sxj).getComponent().getClassName());

        PersonDataActivity host = open(PersonDataActivity.class);
        // Constructing the presenter starts the web page; checking the whole extras text for
        // mobileno=PHONE keeps the test independent of the extra key that holds it.
        new LoginUrlPresenter(host, PHONE);
        Intent web = nextStarted(host);
        assertEquals(MerchantWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("mobileno=" + PHONE));
    }
}
