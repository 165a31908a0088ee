/*
 * Sets a six-digit pay password confirmed by an SMS code. The send button asks for a code to
 * appConfig.phone, and the reply's FSLS is kept in smsSerial. submit checks that both entries are
 * equal and six digits, encrypts the password and sends it with the typed code and that serial.
 * Both requests share the RequestCallback methods, told apart by tag; success of the set request
 * marks payPasswordSet and opens HomeActivity.
 */
package com.evvinia.tonglianqianbao.activity.more;

import android.view.View;
import android.widget.EditText;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * 设置支付密码: a user without a pay password (after login, register or gesture unlock) sets one
 * (entered twice, six digits, confirmed by an SMS code to the user's phone), then goes home.
 */
public class SetPayPasswordActivity extends BaseActivity implements RequestCallback {

    private EditText passwordEdit;
    private EditText againEdit;
    private EditText smsEdit;
    /** Serial of the SMS code sent (FSLS). */
    private String smsSerial = "";
    /**
     * Cast once in initView; the send and submit handlers read the user id and phone from its
     * appConfig.
     */
    private AipApplication app;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_set_pay_password, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.set_pay_password_title);
        app = (AipApplication) getApplication();
        passwordEdit = (EditText) findViewById(R.id.et_pay_pwd);
        againEdit = (EditText) findViewById(R.id.et_pay_pwd_again);
        smsEdit = (EditText) findViewById(R.id.et_sms_code);
        findViewById(R.id.btn_send_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonParams params = new JsonParams();
                params.putString("SJHM", app.appConfig.phone);
                // The tag sendSM is what onRequestSuccess checks to store the serial instead of
                // finishing.
                ApiClient.sendSms(SetPayPasswordActivity.this, params, new ApiResponseHandler(SetPayPasswordActivity.this, "sendSM"));
            }
        });
        findViewById(R.id.btn_set_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String password = passwordEdit.getText().toString();
        // matches needs the whole string to be exactly six digits, so "12345" and "12345a" both
        // fail; the second entry must then equal the first.
        if (!password.matches("\\d{6}") || !password.equals(againEdit.getText().toString())) {
            showToast(getString(R.string.set_pay_password_error));
            return;
        }
        try {
            // encryptPassword gives two values: [0] is passed to resetPayPassword as its own
            // argument, and [1] goes into ZFMM.
            String[] values = CipherUtil.encryptPassword(password, "0000000000000000");
            JsonParams params = new JsonParams();
            params.putString("YHBH", app.appConfig.userId);
            // MMLX and ZHFS are fixed values sent with every request from this screen.
            params.putInt("MMLX", 2);
            params.putLong("ZHFS", 2L);
            // ZFMM wraps values[1] between a fixed prefix and a fixed suffix.
            params.putString("ZFMM", "_CKB2_" + values[1] + "_0000000000000000");
            params.putString("DXMA", smsEdit.getText().toString());
            // smsSerial holds the serial from the latest sendSM reply; each new send overwrites
            // it.
            params.putString("FSLS", smsSerial);
            ApiClient.resetPayPassword(this, values[0], params, new ApiResponseHandler(this, "setPayPwd"));
        } catch (Exception ex) {
            showToast(ex.getMessage());
        }
    }

    @Override
    public void onRequestStart() {
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams body, String tag) {
        // The SMS reply only records the serial and keeps the screen open.
        if ("sendSM".equals(tag)) {
            smsSerial = body.getString("FSLS");
            return;
        }
        // Any other tag is the setPayPwd reply, so the flag is set only after the server accepts
        // the password.
        app.appConfig.payPasswordSet = true;
        openActivity(HomeActivity.class, true);
    }

    @Override
    public void onRequestError(JsonParams error, String tag) {
        // Errors from either request show the server's message field, and the typed fields are
        // kept.
        AlertDialogHelper.showMessage(this, error.getString("message"));
    }
}
