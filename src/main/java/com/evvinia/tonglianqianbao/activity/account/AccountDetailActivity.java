/*
 * Shows the user's profile: the account number from appConfig.userId, plus the nickname and email,
 * which are refreshed on every resume. Tapping the nickname, email or address row opens the
 * matching edit screen. Values changed there appear here when this screen resumes, because
 * onResume rereads appConfig.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.more.SetNicknameActivity;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.StringUtil;

/**
 * 个人信息
 */
public class AccountDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout nicknameLayout = null;
	private TextView nicknameText = null;
	private TextView accountNumberText = null;
	private RelativeLayout emailLayout;
	private TextView emailText;
	private RelativeLayout addressLayout;
	private AipApplication app;
	private String userName = null;

	@Override
	public void initView() {
		getTitleBar().setTitle(R.string.person_data_title);
		app = (AipApplication) getApplication();

		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
		nicknameLayout.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.tv_nickname_edit);

		accountNumberText = (TextView) findViewById(R.id.tv_real_account_number);
		// The account number shown is the user ID; it is set once in initView and not refreshed on
		// resume.
		accountNumberText.setText(app.appConfig.userId);

		emailLayout = (RelativeLayout) findViewById(R.id.rl_account_email);
		emailLayout.setOnClickListener(this);

		addressLayout = (RelativeLayout) findViewById(R.id.rl_account_address);
		addressLayout.setOnClickListener(this);

		emailText = (TextView) findViewById(R.id.tv_email);

	}

	@Override
	protected void onResume() {
		// An empty nickname shows the placeholder string instead, so this row never appears blank.
		if (StringUtil.isEmpty((Object) app.appConfig.nickName)) {
			nicknameText.setText(getString(R.string.tv_nickname_edit_txt));
		} else {
			nicknameText.setText(app.appConfig.nickName);
		}

		// With no email, the view keeps whatever text it already has, since only a non-empty value
		// is written.
		if (!StringUtil.isEmpty((Object) app.appConfig.email)) {
			emailText.setText(app.appConfig.email);
		}

		super.onResume();
	}

	@Override
	public void initLayout() {
		setContentLayout(R.layout.activity_account_detail, 3);
	}

	@Override
	public void onClick(View v) {

		// Each row opens its own editor; only the nickname one receives a bundle, which holds the
		// user_name extra.
		switch (v.getId()) {
		case R.id.rl_nickname:
			Bundle bundle = new Bundle();
			bundle.putString("user_name", userName);
			openActivity(SetNicknameActivity.class, bundle, false);
			break;
		case R.id.rl_account_email:

			openActivity(AddEmailActivity.class);
			break;
		case R.id.rl_account_address:

			openActivity(PersonDataMyAddrListActivity.class);
			break;
		default:
			break;
		}
	}

}
