/*
 * Shows the outcome of a face verification while driving its upload chain. On open it starts a
 * scan animation and asks the server for an upload address and token. That reply triggers the
 * photo upload from the uploader's cache folder, and a finished upload triggers the verification
 * request. Server replies come back through onRequestSuccess or onRequestError, told apart by a
 * flag string, and the SBZT status picks a success, failure or waiting view. The canRetry and
 * uploadFailed fields, set by those replies, decide what the bottom button does, and a non-null
 * scanAnimation blocks the back key while the scan runs.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.authentication.CheckAllLimitsActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.api.PostRequestClient;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.httpclient.file.upload.FileUploader;
import com.bocsoft.ofa.httpclient.file.upload.UploadListener;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.File;

/**
 * @Description: 人脸识别结果页面
 */
public class FaceVerificationResult extends BaseActivity implements View.OnClickListener, RequestCallback {

    private final String TAG = FaceVerificationResult.class.getSimpleName();

    private Button backButton;
    private RelativeLayout applyLayout;
    private LinearLayout failLayout;
    private LinearLayout failNumLayout;

    private TextView statusText;
    private TextView failNumText;
    private TextView failInfoText;
    private TextView hintText;

    private ImageView headIcon;
    private ImageView headIconLayer;
    private Button submitButton;
    private AipApplication app;

    /**
     * Non-null exactly while the scan runs, because startScanAnimation sets it and
     * stopScanAnimation clears it. onBackPressed reads it to decide whether leaving is allowed.
     */
    private Animation scanAnimation;

    /** 人脸照片文件名 */
    private String imageName;

    /**
     * Set only by a face result with SBZT 2, from whether SFRZ equals "1". When true, onClick
     * reopens the capture screen instead of going to ID registration.
     */
    private boolean canRetry = false;

    /**
     * True after the photo upload fails and false again once a face result arrives. When retry is
     * not allowed, it makes the bottom button resubmit on this page rather than open ID
     * registration.
     */
    private boolean uploadFailed = false;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_face_verification_result, 3);
    }

    @Override
    public void initView() {

        getTitleBar().setTitle("实名认证");

        backButton = (Button) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);

        applyLayout = (RelativeLayout) findViewById(R.id.rl_face_verification_apply);
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);// 人脸显示
        headIconLayer = (ImageView) findViewById(R.id.iv_head_icon_layer);// 人脸扫描动画
        hintText = (TextView) findViewById(R.id.tv_face_verification_hint);
        submitButton = (Button) findViewById(R.id.btn_true);
        submitButton.setOnClickListener(this);

        // The title bar's right button is stretched to the bar's height and sized to its text. In
        // onClick it starts the limits query.
        Button rightBtn = getTitleBar().getRightBtn();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightBtn.setLayoutParams(layoutParams);
        rightBtn.setText("我的额度");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        getTitleBar().getLeftBtn().setOnClickListener(this);

        app = (AipApplication) getApplication();

        // The scan starts before the first request goes out, so it is already on screen when any
        // reply arrives. The fail views are looked up in this same branch, and the reply handlers
        // and onClick use them.
        if (getIntent() != null) {
            imageName = getIntent().getStringExtra("imgName");
            startScanAnimation();
            // 获取图片上传地址
            requestImagePath();

            failLayout = (LinearLayout) findViewById(R.id.ll_face_verification_fail);
            failNumLayout = (LinearLayout) findViewById(R.id.ll_face_fail_num);
            statusText = (TextView) findViewById(R.id.tv_face_status_tag);
            failNumText = (TextView) findViewById(R.id.tv_face_fail_num);
            failInfoText = (TextView) findViewById(R.id.tv_face_fail_info);
        }
    }

    /**
     * 获取图片上传地址及令牌
     */
    private void requestImagePath() {
        // Asks for one jpg upload slot bound to the current session. The reply, flagged
        // doGetImagePath, carries the token and fileUrl that uploadImage needs.
        JsonParams params = new JsonParams();
        params.put("reqType", "reqtoken");
        params.put("platform", "00004");
        params.put("fileFormat", "jpg");
        params.put("msgType", "02");
        params.put("sessionId", PostRequestClient.getInstance().getSessionId());
        params.put("msgNums", "1");

        ApiClient.getImagePath(activity, params, new ApiResponseHandler(FaceVerificationResult.this, "doGetImagePath"));
    }

    /**
     * 上传照片
     *
     * @param token
     * @param imageUrl
     */
    private void uploadImage(String token, final String imageUrl) {
        // The local file is the uploader's cache folder joined with the name passed in the intent,
        // so the photo must already be saved there under that name.
        FileUploader uploader = FileUploader.getInstance(activity);
        uploader.upload(uploader.cachePath + File.separator + imageName, imageUrl, token,
                PostRequestClient.getInstance().getSessionId(), new UploadListener() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // View changes are posted with runOnUiThread. The failure view hides the attempt
                // counter and sets uploadFailed so the button resubmits.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                        uploadFailed = true;
                        applyLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                        statusText.setText("信息提交失败");
                        failNumLayout.setVisibility(View.GONE);
                        failInfoText.setText("网络状态不佳，认证信息提交失败，建议在WIFI下进行操作");
                        submitButton.setText("重新提交");
                    }
                });
            }

            @Override
            public void onSuccess() {
                // 上传成功
                submitFaceVerification(imageUrl);
            }

            @Override
            public void onProgress(long transferredBytes, long totalBytes) {

            }

            @Override
            public void onLoading(long currentSize, long totalSize) {

            }
        });
    }

    /**
     * 提交人脸识别认证
     *
     * @param imagePath
     */
    private void submitFaceVerification(String imagePath) {
        // SHDD is filled by ApiClient.generateOrderNo on each submission, including a resubmit.
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);
        params.put("SHBH", app.appConfig.merchantId);
        params.put("SHDD", ApiClient.generateOrderNo());
        params.put("ZMLJ", imagePath);
        params.putInt("ZDLX", 4);
        params.put("ZJLX", "01");
        params.put("LYLX", "08");

        ApiClient.faceIdentification(activity, params, new ApiResponseHandler(FaceVerificationResult.this, "faceIdentification"));
    }

    /**
     * 查询风控额度
     */
    private void queryRiskLimits() {
        JsonParams params = new JsonParams();
        params.put("YHBH", app.appConfig.userId);

        // The reply, flagged getAllRiskLimits, is passed whole as a string to the limits page.
        ApiClient.getAllRiskLimits(activity, params, new ApiResponseHandler(FaceVerificationResult.this, "getAllRiskLimits"));
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public void onRequestSuccess(JsonParams data, String flag) {
        if ("faceIdentification".equals(flag)) {
            stopScanAnimation();
            uploadFailed = false;

            // A missing SBZT reads as -1 and lands in the last branch. Like any code other than 0
            // and 2, it shows the waiting message.
            long code = data.getLong("SBZT", -1); // 识别状态 0:成功 2：识别失败 其他：识别中
            if (0 == code) {
                headIcon.setVisibility(View.VISIBLE);
                headIcon.setImageResource(R.drawable.face_verification_succ);
                hintText.setText("恭喜您人脸识别认证成功");
            } else if (2 == code) {
                applyLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                statusText.setText("人脸识别失败");

                // An SFRZ of "1" makes the failure view offer another capture. Any other value, or
                // none, offers ID registration instead.
                canRetry = "1".equals(data.getString("SFRZ"));
                if (canRetry) {
                    failNumLayout.setVisibility(View.VISIBLE);
                    // The counter shows SBZS minus SBCS, so SBZS 3 and SBCS 1 display 2.
                    failNumText.setText("" + (data.getInt("SBZS") - data.getInt("SBCS")));
                    failInfoText.setText(getResources().getString(R.string.face_verification_fail_hint_info));
                    submitButton.setText("重试");
                } else {
                    failNumLayout.setVisibility(View.GONE);
                    failInfoText.setText(getResources().getString(R.string.face_verification_fail_hint_info1));
                    submitButton.setText("身份证登记");
                }
            } else {
                headIcon.setVisibility(View.VISIBLE);
                headIcon.setImageResource(R.drawable.face_verification_ing);
                hintText.setText("当前等待人数较多，认证结果将稍后反馈");
            }
        } else if ("doGetImagePath".equals(flag)) {
            // The upload starts only from this reply, so no photo is sent until the server has
            // returned an address and token.
            uploadImage(data.getString("token"), data.getString("fileUrl"));
        } else if ("getAllRiskLimits".equals(flag)) {
            // onRequestStart/Retry do nothing here, so the dialog shown by the title-bar click is
            // closed by hand.
            dismissLoadingDialog();

            Bundle extras = new Bundle();
            extras.putString("allLevelInfo", data.toString());
            // The current level comes from the app-wide config, not from this reply.
            extras.putLong("currentLevel", app.appConfig.authLevel);
            openActivity(CheckAllLimitsActivity.class, extras, false);
        }
    }

    @Override
    public void onRequestError(JsonParams data, String flag) {
        // The two requests of the verification chain ran under the scan, so the scan stops and the
        // button is enabled again. The limits query ran under a loading dialog, which is closed
        // instead.
        if ("faceIdentification".equals(flag) || "doGetImagePath".equals(flag)) {
            stopScanAnimation();
        } else {
            dismissLoadingDialog();
        }

        AlertDialogHelper.showMessage(activity, data.getString("message"));
    }

    /**
     * Shows the same cancel toast whichever request the flag names.
     */
    public void onCancel(String flag) {
        showToast(R.string.cancel);
    }

    /**
     * 开始动画
     */
    private void startScanAnimation() {
        // The bottom button stays disabled while scanning, until stopScanAnimation runs on a
        // result or an error.
        headIconLayer.setVisibility(View.VISIBLE);
        scanAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_scan_face);
        headIconLayer.startAnimation(scanAnimation);
        submitButton.setEnabled(false);
    }

    /**
     * 结束动画
     */
    private void stopScanAnimation() {
        // Setting scanAnimation to null is what lets onBackPressed close the page again.
        headIconLayer.clearAnimation();
        scanAnimation.cancel();
        scanAnimation = null;
        headIconLayer.setVisibility(View.GONE);
        submitButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                showLoadingDialog();
                queryRiskLimits();
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_true:
                // 提交状态页面，点击重试或确定
                if (failLayout.isShown()) {
                    if (canRetry) {
                        // 重试
                        FaceVerificationActivity.start(activity, FaceVerificationResult.class.getSimpleName());
                    } else {
                        if (uploadFailed) {
                            // 根据网络不佳原因提交失败，需再次尝试提交
                            // The page stays open and shows the scan again until the new result.
                            applyLayout.setVisibility(View.VISIBLE);
                            failLayout.setVisibility(View.GONE);
                            startScanAnimation();
                            requestImagePath();
                            break;
                        } else {
                            // 跳到身份证OCR登记页面
                            IDOCRCollectActivity.start(activity, true);
                        }
                    }
                }
                // Every branch above but the resubmit ends here, so the page closes after the press.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //scanAnimation 为null时才允许退出
        if (scanAnimation == null) {
            super.onBackPressed();
        }
    }

    /**
     * initView reads the name back as the cached photo file to upload.
     */
    public static void start(Activity activity, String imgName) {
        Intent intent = new Intent(activity, FaceVerificationResult.class);
        intent.putExtra("imgName", imgName);
        activity.startActivity(intent);
    }
}
