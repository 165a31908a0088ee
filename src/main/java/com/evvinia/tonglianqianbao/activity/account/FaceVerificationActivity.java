package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.cihealthy.R;
import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 人脸识别: the face-photo step of real-name authentication, opened from the page named by "from".
 */
public class FaceVerificationActivity extends BaseActivity {

    /** Set when the add-card flow was entered from AddAccountActivity. */
    public static boolean fromAddAccount = false;

    /** Set when the add-card flow was entered from the Cloud tab. */
    public static boolean fromAddCard = false;

    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, FaceVerificationActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_face_verification, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.face_verification_title);
    }
}
