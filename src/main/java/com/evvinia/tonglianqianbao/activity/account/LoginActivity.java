/*
 * Drives the sign-in screen: it checks the typed username and password, sends an encrypted login
 * request, and on success runs a second query before moving on. The click handler validates input
 * and shows the loading dialog, and doLogin builds the request. onRequestSuccess receives both
 * replies by tag: "applogin" stores the result in the shared app config and starts queryFree. Its
 * "doQueryFree" reply saves the rest, remembers the username and opens either the pay-password
 * setup or the home screen. A failure of either request lands in onRequestError, which closes the
 * dialog and blanks three stored preferences.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.more.SetPayPasswordActivity;
import com.evvinia.tonglianqianbao.activity.base.HomeActivity;
import com.evvinia.tonglianqianbao.activity.more.RestPasswordActivity;
import com.evvinia.tonglianqianbao.common.ActivityManage;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.AccountIdValidator;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.evvinia.tonglianqianbao.util.ValidateUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.security.crypto.CipherUtil;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
    private Button loginButton = null;  // 登录按钮
    private TextView registerText = null; // 注册
    private TextView updatePwdText = null; // 更新密码
    private EditText usernameEdit = null; // 用户名输入框
    private EditText passwordEdit = null; // 密码输入框
    private ImageView usernameIcon = null; // 用户名lock图标
    private ImageView passwordIcon = null; // 密码lock图标
    private ImageView clearUsernameIcon = null; // 清除用户名
    private ImageView clearPasswordIcon = null; // 清除密码

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:ss:mm", Locale.getDefault());
    /**
     * Cast from getApplication in initView; its appConfig is the shared state written by the
     * "applogin" reply and read by queryFree.
     */
    private AipApplication app;
    private String logTag = LoginActivity.class.getSimpleName();

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_login, 3);
        AlertDialogHelper.isShowing = false;
    }

    @Override
    public void initView() {
        app = (AipApplication) getApplication();
        needLogin = false;
        // Registers this instance with ActivityManage under its simple class name, so any lookup
        // must use that same key.
        ActivityManage.addActivity(LoginActivity.class.getSimpleName(), this);
        getTitleBar()
            .setTitle(
                R.string.login_title);
        // The title bar's back arrow is hidden; the hardware back key is handled by onBackPressed
        // instead.
        getTitleBar().getLeftBtn().setVisibility(View.GONE);
        // Kept in a field because onClick uses it to hide the keyboard, so initView must run
        // before any click.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.register_tv);
        registerText.setOnClickListener(this);
        updatePwdText = (TextView) findViewById(R.id.update_pwd_tv);
        updatePwdText.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.login_tv_username);
        passwordEdit = (EditText) findViewById(R.id.login_tv_password);
        // A username saved after an earlier full login (see the doQueryFree branch) is prefilled
        // and the keyboard opens on the password field; with none saved it opens on the username
        // field.
        String savedUsername = CommonUtil.getPref(this, "username");
        if (!StringUtil.isEmpty(savedUsername)) {
            usernameEdit.setText(savedUsername);
            InputHelper
                .showKeyboard(
                    context, passwordEdit);
        } else {
            InputHelper
                .showKeyboard(
                    context, usernameEdit);
        }
        usernameIcon = (ImageView) findViewById(R.id.login_iv_username);
        passwordIcon = (ImageView) findViewById(R.id.login_iv_password);
        clearUsernameIcon = (ImageView) findViewById(R.id.clear_u);
        clearPasswordIcon = (ImageView) findViewById(R.id.clear_p);
        // Focus shows the clear button even when the field is empty; the text watcher below hides
        // it again only when the text changes to empty.
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    usernameIcon.setBackgroundResource(R.drawable.icon_focused);
                    clearUsernameIcon
                        .setVisibility(View.VISIBLE);
                } else {
                    usernameIcon
                        .setBackgroundResource(R.drawable.icon);
                    clearUsernameIcon.setVisibility(View.GONE);
                }
            }
        });
        // Unlike the username field, focus here only swaps the icon; the password clear button is
        // driven by the text watcher alone.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordIcon.setBackgroundResource(R.drawable.icon_focused);
                } else {
                    passwordIcon.setBackgroundResource(R.drawable.icon);
                }
            }
        });

        clearUsernameIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly when the field holds text, so setText("")
                // from the clear_u click hides it again.
                if (TextUtils.isEmpty(s.toString())) {
                    clearUsernameIcon.setVisibility(View.GONE);
                } else {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearPasswordIcon.setVisibility(View.GONE);
                } else {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private InputMethodManager inputMethodManager;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The keyboard is hidden before validation; each failed check below reopens it on the
            // field at fault.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v
                    .getApplicationWindowToken(), 0);
            }
            // The empty check uses the raw text, so "   " passes here, trims to "" and, having
            // length 0, which is not over 11, goes to the phone check.
            if (StringUtil.isEmpty(usernameEdit.getText().toString())) {
                showToast(R.string.login_username_null_error);
                InputHelper.showKeyboard(context,
                    usernameEdit);
                return;
            } else {
                String username = usernameEdit.getText().toString().trim();
                // 超过11位按账户号校验，否则按手机号校验
                if (username.length() > 11) {
                    try {
                        // Any exception from the validator counts as a bad account id. For
                        // example, a 12-character input is checked here, while an 11-character one
                        // takes the phone branch.
                        AccountIdValidator.validate(username);
                    } catch (Exception e) {
                        showToast(R.string.account_id_error_hint);
                        InputHelper.showKeyboard(context, usernameEdit);
                        return;
                    }
                }else{
                    // The phone check is given the EditText itself, not the trimmed username
                    // string.
                    boolean isPhone = ValidateUtil.isMobilePhone(usernameEdit);
                    if (!isPhone) {
                        InputHelper.showKeyboard(context, usernameEdit);
                        showToast(R.string.login_username_effective_phone_error);
                        return;
                    }
                }

                // Password emptiness is also tested on untrimmed text; doLogin then trims the
                // password before encrypting it.
                if (StringUtil.isEmpty(passwordEdit.getText().toString())) {
                    showToast(getString(R.string.login_password_null_error));
                    InputHelper.showKeyboard(context,
                        passwordEdit);
                } else {
                    // The loading dialog stays up across both chained requests; it is closed only
                    // in the doQueryFree branch, onRequestError or onCancel.
                    showLoadingDialog();
                    doLogin(username);

                }
            }

        } else if (v.getId() == R.id.register_tv) {// 未插入SIM卡时提示，否则跳转注册界面
            if (!DeviceUtils.hasSimCard(context)) {
                AlertDialogHelper.showMessage(context, "请插入SIM再试");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("toPage", "");
                openActivity(RegisterActivity.class, bundle, false);
            }
        } else if (v.getId() == R.id.update_pwd_tv) {
            // Reset password uses the same SIM-card check as registration and shows the same
            // message without one.
            if (!DeviceUtils.hasSimCard(context)) {
                AlertDialogHelper.showMessage(context, "请插入SIM再试");
            } else {
                openActivity(RestPasswordActivity.class, false);
            }
        } else if (v.getId() == R.id.clear_u) {
            usernameEdit.setText("");
        } else if (v.getId() == R.id.clear_p) {
            passwordEdit.setText("");
        }
    }

    private void doLogin(String username) {
        // Builds the request from the trimmed username passed in, the encrypted password and
        // device details, and sends it with the tag "applogin" so the reply comes back through
        // this activity's callbacks.
        JsonParams params = new JsonParams();
        params.put("loginName", username);
        String password = passwordEdit.getText().toString().trim();

        // 加密登录密码，首项随请求一同发送，次项为密文
        String encryptedKey = "";
        try {
            // If encryption throws, only the stack trace is printed and building the request
            // continues with encryptedKey still empty.
            String[] encrypted = CipherUtil.encrypt(password, (String) null);
            encryptedKey = encrypted[0];
            password = encrypted[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "_CKB_" prefix is also put before the ciphertexts in LoginPasswordSettingActivity.
        params.put("loginPassword", "_CKB_"+password);
        params.put("ip", NetworkUtils.getIpAddress(this));
        params.put("terminalType", "00");
        // The IMEI is sent twice, under both "machine" and "imei".
        params.put("machine", com.bocsoft.ofa.utils.DeviceUtil.getImei(context));
        params.put("systemType", "Android");
        params.put("systemLanguage", Locale.getDefault().getLanguage());
        params.put("loginAccountType", "1");
        params.put("osType", "1");
        params.put("osVersion", com.bocsoft.ofa.utils.DeviceUtil.getOsVersion());
        params.put("brand", Build.BRAND);
        params.put("phoneModel", Build.MODEL);
        params.put("imei", com.bocsoft.ofa.utils.DeviceUtil.getImei(context));
        params.put("imsi", DeviceUtils.getImsi(context));
        params.put("mac", com.bocsoft.ofa.utils.DeviceUtil.getMacAddress(context));
        // Sent as "1" when rooted, else "0".
        params.put("isRoot", DeviceUtils.getRootState() + "");
        params.put("logSource", "2006");
        ApiClient.login(context, encryptedKey, params, new ApiResponseHandler(this, "applogin"));
    }

    /**
     * Second step of login, run only after "applogin" succeeds. It reads userId and sfsc from
     * appConfig, so it must follow saveLoginInfo.
     */
    private void queryFree() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("SFSC", app.appConfig.sfsc);
        // Its reply arrives with the tag "doQueryFree".
        ApiClient.queryFree(context, params, new ApiResponseHandler(this, "doQueryFree"));
    }

    /**
     * Left empty: the loading dialog is opened in onClick and closed in the result callbacks
     * instead.
     */
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestSuccess(JsonParams result, String tag) {
        if ("applogin".equals(tag)) {// 登录
            // Each successful login sets the stored pay-code flag and turns off the static
            // gesture-lock switch.
            SharedPrefUtil.put("paycodeFirstAndFree", true);
            AipApplication.gestureLockEnabled = false;
            app.appConfig.loggedIn = true;

            // clear() comes before saveLoginInfo, so whatever it resets is refilled from this
            // result, and queryFree then reads the new userId and sfsc.
            app.appConfig.clear();
            app.appConfig.saveLoginInfo(true, result);
            // The password kept in appConfig is the untrimmed field text, while the request
            // carried the trimmed one.
            app.appConfig.password = CommonUtil.getText(passwordEdit);
            queryFree();
        }else if ("doQueryFree".equals(tag)) {
            dismissLoadingDialog();
            app.appConfig.saveFreeInfo(true, result);
            // The username is saved only after both requests succeed; initView reads it back to
            // prefill the field next time.
            CommonUtil.putString(context, "username", CommonUtil.getText(usernameEdit));
            // A user without a pay password is sent to set one, with fromPage set to
            // "LoginActivity", and false is passed to openActivity; otherwise home opens with true
            // passed instead.
            if (!app.appConfig.payPasswordSet) {
                Bundle bundle = new Bundle();
                bundle.putString("fromPage", "LoginActivity");
                openActivity(SetPayPasswordActivity.class, bundle, false);
            } else {
                openActivity(HomeActivity.class, true);
            }
        }


    }

    @Override
    public void onRequestError(JsonParams result, String tag) {
        // Runs for a failure of either request, whatever the tag, and shows the reply's "message"
        // field.
        dismissLoadingDialog();
        AlertDialogHelper.showMessage(context, result.getString("message"));
        SharedPrefUtil.put("systemDefalut", "");
        SharedPrefUtil.put("userDefalut", "");
        SharedPrefUtil.put("userDefalutp", "");
    }

    /**
     * Cancelling also closes the dialog opened in onClick.
     */
    public void onCancel(String errorMsg) {
        dismissLoadingDialog();
        showToast(R.string.cancel);
    }

    /**
     * 校验手势密码
     *
     * @return 当前用户已开启手势密码时为 true
     */
    private boolean checkGesturePassword() {
        // The stored entry's key is "gesturePwd" plus the saved username pref. It counts as
        // enabled only if it is non-empty, contains the current phone, a "password" pref exists,
        // and it parses as JSON whose phone equals the saved username and whose enable flag is
        // true. A parse error gives false.
        String gestureStr = CommonUtil.getPref(
            getApplicationContext(), "gesturePwd"
                + SharedPrefUtil.getString("username", ""));
        if (StringUtil.isEmpty(gestureStr)) {
            return false;
        }
        if (!gestureStr.contains(app.appConfig.phone)) {
            return false;
        }
        if (StringUtil.isEmpty(SharedPrefUtil.getString("password"))) {
            return false;
        }
        try {
            JsonParams data = new JsonParams(gestureStr);
            if (SharedPrefUtil.getString("username", "").equals(data.getString("phone"))) {
                if (data.getBoolean("enable")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 不需要处理
            return false;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent instead of the one that first started
        // the activity.
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        // With extras present both fields are cleared and the username is refilled only when the
        // extra is non-empty; without extras the fields keep their text.
        if (bundle != null) {
            usernameEdit.setText("");
            passwordEdit.setText("");
            String mobileNo = bundle.getString("username");
            if (!StringUtil.isEmpty(mobileNo)) {
                usernameEdit.setText(mobileNo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not run its default handling here; it only sends the
        // "finish_activity" broadcast to any registered receiver.
        Intent intent = new Intent();
        intent.setAction("finish_activity");
        sendBroadcast(intent);
    }
}
