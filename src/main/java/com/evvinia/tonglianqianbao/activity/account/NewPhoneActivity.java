/*
 * Collects a new mobile number for the signed-in account, checks it, and passes it to
 * SMSVerifyPhoneActivity together with the password received in the launching intent. initView
 * wires the views, registers the screen with ActivityManage and reads the password extra. finish
 * removes that registration under the same simple-name key. The text watcher and the focus
 * listener only adjust the clear icon and the phone icon, while onClick does all of the checking
 * before moving on.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.common.ActivityManage;
import com.evvinia.tonglianqianbao.common.InputHelper;
import com.evvinia.tonglianqianbao.pay.SMSVerifyPhoneActivity;
import com.evvinia.tonglianqianbao.util.ValidateUtil;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;

/**
 * 输入新手机号的页面
 */
public class NewPhoneActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private Button nextButton = null; // 下一步
	private EditText phoneInput = null; // 输入新手机号
	
	private ImageView phoneIcon = null;
	private ImageView clearButton = null; // 清除图标
	/**
	 * Filled from the "password" extra in initView and forwarded unchanged to the next screen;
	 * stays null when the intent carries no extras.
	 */
	private String password = null; // 用户密码
    private AipApplication app;

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_new_phone, 3);
	}

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.new_phone_title);
        app = (AipApplication) getApplication();
        // Registered under the class's simple name so that finish can remove the same entry.
        ActivityManage.addActivity(NewPhoneActivity.class.getSimpleName(), this);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.tv_username);

		phoneInput.setOnFocusChangeListener(this);

		clearButton = (ImageView) findViewById(R.id.clear_u);

		phoneIcon = (ImageView) findViewById(R.id.icon_phone);
		
		clearButton.setOnClickListener(this);
		
		// 监听文本框中输入改变的监听事件
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the clear icon whenever the field becomes empty, including after the clear
				// icon itself sets the text to "".
				if (StringUtil.isEmpty((Object) s.toString())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		InputHelper.showKeyboard(activity, phoneInput);
        Bundle b = getIntent().getExtras();
        if(b != null) {
            password = b.getString("password");
        }
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// 手机号框点击后，变色
		if (view.getId() == R.id.tv_username) {
			if (focus) {
				phoneIcon.setImageResource(R.drawable.register_icon_phone_clicked);
			} else {
				phoneIcon.setImageResource(R.drawable.register_icon_phone_nor);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.clear_u) {
			// 清除用户名输入
			phoneInput.setText("");
		} else if (view.getId() == R.id.btn_next) {
			// 下一步，判断手机号是否可以使用,
			if (StringUtil.isEmpty(phoneInput.getText())) {
				showToast("请输入新手机号");
				InputHelper.showKeyboard(activity, phoneInput);
			} else if (!ValidateUtil.isMobilePhone(phoneInput)) {
				showToast("请输入有效的手机号码");
                InputHelper.showKeyboard(activity, phoneInput);
			} else {
                String phone = CommonUtil.getText(phoneInput);
                // Compares against app.appConfig.phone ignoring case, so entering the same digits
                // as the current number stops here.
                if(phone.equalsIgnoreCase(app.appConfig.phone)){
                    showToast("新手机号码和原手机是相同的号码，请修改");
                    InputHelper.showKeyboard(activity,phoneInput);
                } else {
                    // Only a number that passed all three checks reaches here; "phone" and
                    // "password" are the keys the next screen receives.
                    Bundle b = new Bundle();
                    b.putString("phone",phone);
                    b.putString("password",password);
                    openActivity(SMSVerifyPhoneActivity.class, b, true);
                }
			}
		}
	}

    @Override
    public void finish() {
        // Drops the entry added in initView before the activity closes.
        ActivityManage.removeActivity(NewPhoneActivity.class.getSimpleName());
        super.finish();
    }
}
