/*
 * Shows a product introduction screen with a help link and an entry button. The entry button first
 * checks the locally stored face-verification flag. If the flag is set, it queries the
 * authentication status from the server. The RequestCallback methods show a loading dialog, report
 * errors, and pass a successful result to handleAuthStatus. That method either opens the product's
 * merchant web page with an identity and device payload or shows a two-button dialog leading to
 * face verification or authentication. Other screens open this activity through launch.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.authentication.MyAuthenticationRevisionActivity;
import com.evvinia.tonglianqianbao.activity.base.AgreementH5Activity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.adapter.bean.AuthQueryBean;
import com.evvinia.tonglianqianbao.adapter.bean.HuiLIfeInfoVo;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.fragment.FinanceProductFragment;
import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.util.CipherUtils;
import com.evvinia.tonglianqianbao.util.CodecUtils;
import com.evvinia.tonglianqianbao.util.DeviceUtils;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.util.HashMap;
import java.util.Map;

public class SxjProductIntroduceActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
    private Button confirmButton;
    private TextView questionView;
    private AipApplication app;
    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_suixinjie_introduce, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle("随薪借");
        app = (AipApplication) getApplication();
        confirmButton = (Button) findViewById(R.id.btn_into_sxj);
        confirmButton.setOnClickListener(this);
        questionView = (TextView) findViewById(R.id.tv_question_answers);
        questionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question_answers://常见问题
                AgreementH5Activity.start(ac, AgreementH5Activity.TYPE_URL, AppConstants.SXJ_HELP_URL);
                break;
            case R.id.btn_into_sxj: //进入随薪借
                // The query it may send completes later, so the analytics event below is recorded
                // on every tap, whatever the dialog or query outcome.
                ensureFaceVerified();

                Map<String, String> map = new HashMap<String, String>();
                map.put("local", "随薪借");
                com.umeng.analytics.MobclickAgent.onEvent(ac, "huilicai", map);
                break;
        }
    }

    private void requestAuthenticationQuery() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        ApiClient.ygdAuthenticationQuery(ac, params, new ApiResponseHandler(this, "ygdAuthenticationQuery"));
    }

    private void handleAuthStatus(AuthQueryBean authQueryBean) {
        String leftBtnText = "取消", rightBtnText = "确认", message = "请先进行人脸识别";
        // Status 0 skips any dialog and opens the merchant web page directly.
        if (0 == authQueryBean.getAuthStatus()) {
            HuiLIfeInfoVo lifeInfoVo = new HuiLIfeInfoVo();
            lifeInfoVo.setSysid(AppConstants.SXJ_SYS_ID);
            lifeInfoVo.setPlatformUrl(AppConstants.SXJ_PLATFORM_URL);

            JsonParams params = new JsonParams();
            // The certificate number is only encoded, while the password is encrypted with the
            // product key and then encoded; both go into the extension JSON.
            params.put("IDInfo", CodecUtils.encodeToString(app.appConfig.certNo.getBytes()));
            params.put("name", CodecUtils.encodeToString(CipherUtils.encrypt(AppConstants.SXJ_CIPHER_KEY, app.appConfig.password.getBytes())));
            // A root state of 0 is sent as "2"; any other state is sent as its own number, so 1
            // stays "1".
            params.put("isRoot", DeviceUtils.getRootState() == 0 ? "2" : "" + DeviceUtils.getRootState());
            params.put("deviceModel", Build.MODEL);//设备型号
            params.put("systemVersion", DeviceUtil.getOsVersion());//操作系统版本
            params.put("mac", DeviceUtil.getMacAddress(ac));//设备mac地址
            params.put("deviceID", DeviceUtil.getImei(ac));
            params.put("deviceIDType", "IMEI");

            // The whole parameter object is serialised to a JSON string and passed to
            // MerchantWebActivity as extra information.
            lifeInfoVo.setExtInformation(params.toString());
            MerchantWebActivity.startWithExtJson(ac, lifeInfoVo.getSysid(), lifeInfoVo.getPlatformUrl(), lifeInfoVo.getExtInformation());
            return;
        }
        if (1 == authQueryBean.getAuthStatus()) {
            leftBtnText = "好的";
            rightBtnText = "去看看";
            message = "人脸识别正在审核中，请通过后再使用";
        } else if (2 == authQueryBean.getAuthStatus()) {
            // Status 2, when face verification cannot be redone, ends with a single message and no
            // dialog.
            if (!authQueryBean.canFaceVerify()) {
                AlertDialogHelper.showMessage(ac, "很抱歉，该服务仅向通过人脸识别的用户开放");
                return;
            }
            leftBtnText = "取消";
            rightBtnText = "确认";
            message = "人脸识别失败，请再次进行人脸识别";
        } else if (4 == authQueryBean.getAuthStatus()) {
            leftBtnText = "取消";
            rightBtnText = "确认";
            message = "您还未通过人脸识别，立即去人脸识别";
        }
        // Statuses other than 1, 2 and 4 reach this point with the default texts set at the top.
        AlertDialogHelper helper = new AlertDialogHelper(ac);
        helper.showDoubleButtonDialog("", "", message, leftBtnText, rightBtnText, new AlertDialogHelper.DoubleButtonListener() {
            @Override
            public void onRightBtnListener() {
                // Users who can run face verification go to the verification screen; all others go
                // to the authentication screen.
                if (authQueryBean.canFaceVerify()) {
                    FaceVerificationActivity.start(ac, FinanceProductFragment.class.getSimpleName());
                } else {
                    MyAuthenticationRevisionActivity.launch(ac);
                }
            }

            @Override
            public void onLeftBtnListener() {

            }
        });
    }


    private void ensureFaceVerified() {
        // The local flag decides whether the network query runs at all; without it, the dialog
        // sends the user to add a bank card first.
        if (app.appConfig.faceVerified) {
            requestAuthenticationQuery();
        } else {
            AlertDialogHelper helper = new AlertDialogHelper(ac);
            helper.showDoubleButtonDialog("", "", "您还未通过人脸识别，请先绑定银行卡后进行人脸识别", "取消", "确认", new AlertDialogHelper.DoubleButtonListener() {
                @Override
                public void onRightBtnListener() {
                    AddCardActivity.launch(ac);
                }

                @Override
                public void onLeftBtnListener() {

                }
            });
        }
    }

    @Override
    public void onRequestStart() {
        // The loading dialog spans each request and is closed in onRequestFinish.
        showLoadingDialog();
    }

    @Override
    public void onRequestFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onRequestSuccess(JsonParams params, String tag) {
        // Only the authentication query is handled; its raw response is wrapped in AuthQueryBean.
        if ("ygdAuthenticationQuery".equals(tag)) {
            AuthQueryBean authQueryBean = new AuthQueryBean(params);
            handleAuthStatus(authQueryBean);
        }
    }

    @Override
    public void onRequestError(JsonParams response, String tag) {
        // Any error shows the server's message field in a dialog.
        AlertDialogHelper.showMessage(ac, response.getString("message"));
    }

    public void onRequestCancel(String tag) {
        // A cancelled request only shows a toast; no dialog or navigation follows.
        showToast(R.string.cancel);
    }

    
    /******************************************** 界面跳转 *********************************************/
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SxjProductIntroduceActivity.class);
        activity.startActivity(intent);
    }
}
