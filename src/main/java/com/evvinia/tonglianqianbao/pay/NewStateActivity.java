/*
 * Shows the result of rebinding the account's phone number and then forces a fresh login. initView
 * reads type, state and phone from the launching extras and uses them to fill the title, icon and
 * messages; only type 0x004 is handled. onBackPressed swallows Back. That leaves the confirm
 * button as the only way out: it clears the saved password and restarts at LoginActivity on a
 * cleared task.
 */
package com.evvinia.tonglianqianbao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.LoginActivity;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.bocsoft.ofa.activity.BaseActivity;

public class NewStateActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Launch extras. Each stays null when the activity starts without extras, which leaves the
     * title empty and selects the failure icon.
     */
    private String type = null;
    private String state = null;
    private String phone = null;

    private TextView amountText = null; // 结果提示
    private ImageView stateImage = null; // 状态图片
    private Button confirmButton = null; // 确定按钮

    private LinearLayout contentLayout = null;
    private TextView accountText = null; // 当前绑定手机
    private TextView contentText = null;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_new_state, 3);
    }

    @Override
    public void initView() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.type = bundle.getString("type");
            this.state = bundle.getString("state");
            this.phone = bundle.getString("phone");
        }

        String title = "";
        if ("0x004".equals(this.type)) {
            title = "修改结果";
        }

        getTitleBar().setTitle(title);

        getTitleBar().getLeftBtn().setVisibility(View.GONE);

        this.amountText = (TextView) findViewById(R.id.ime_new_state_amount);

        this.stateImage = (ImageView) findViewById(R.id.ime_new_state_iv);
        // Any state other than 1, including 2 or null, picks the failure icon.
        this.stateImage
                .setImageResource("1".equals(this.state) ? R.drawable.com_icon_succ_clgreen
                        : R.drawable.com_icon_failure);

        this.confirmButton = (Button) findViewById(R.id.new_state_btn);
        this.confirmButton.setOnClickListener(this);

        this.contentLayout = (LinearLayout) findViewById(R.id.ime_new_state_ll_001);

        this.contentText = (TextView) findViewById(R.id.ime_new_state_content);
        this.accountText = (TextView) findViewById(R.id.ime_new_state_account);

        // SMSVerifyPhoneActivity opens this screen with type 0x004, state 1 and the new number, so
        // the success branch is the usual path. For any other state the message texts keep what
        // the layout declares.
        if ("0x004".equals(this.type)) {
            if ("1".equals(this.state)) {
                this.contentLayout.setVisibility(View.VISIBLE);
                this.amountText.setText("重绑手机成功!");
                // The number goes through CommonUtil.maskPhone before display, the same way the
                // SMS screen shows it.
                this.accountText.setText("当前绑定手机为:"
                        + CommonUtil.maskPhone(phone));
                this.contentText.setText("为了您的账户安全，请点击\"确认\"按钮重新登录!");
            } else if ("2".equals(this.state)) {
                this.amountText.setText("重绑手机失败!");
            }
        }

    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_state_btn) {
            // 清除保存的密码
            CommonUtil.putString(this, "password", "");
            // 退出当前账号
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every existing activity of the task, this
            // one included, so Back from LoginActivity cannot return to the old logged-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

}
