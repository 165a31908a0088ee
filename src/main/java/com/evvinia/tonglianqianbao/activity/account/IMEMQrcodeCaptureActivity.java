/*
 * Hands QR scanning to an external scanner app and routes the result. When a caller started this
 * screen for a result, the scanned text goes back to it as "qrResult". When no caller waits, a
 * text starting with "http" opens in MerchantWebActivity and any other text is shown in a toast.
 * The screen has no layout and finishes after the single scan.
 */
package com.evvinia.tonglianqianbao.activity.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evvinia.tonglianqianbao.merchant.MerchantWebActivity;

/**
 * 扫一扫: 由设备的扫码器扫码, 扫码结果(qrResult)交回调用者; 没有调用者等结果时, 网址在内置浏览器中打开
 */
public class IMEMQrcodeCaptureActivity extends Activity {
    /** 设备扫码器的请求动作及其结果字段 */
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /**
     * Request code for the scanner; onActivityResult does not check it, because this is the only
     * request made.
     */
    private static final int REQUEST_SCAN = 1;

    /**
     * Starting without a result makes getCallingActivity null, which takes the open-in-browser or
     * toast path.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, IMEMQrcodeCaptureActivity.class));
    }

    /**
     * Starting for a result makes the scanned text come back to the caller instead of being opened
     * here.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IMEMQrcodeCaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on a fresh create. After a recreation the scanner's result still arrives,
        // so launching again would open a second scanner.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "无法启动扫码", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a missing intent or a missing SCAN_RESULT all give null, which is
        // reported as RESULT_CANCELED.
        String qrResult = resultCode == RESULT_OK && data != null ? data.getStringExtra(EXTRA_SCAN_RESULT) : null;
        if (qrResult == null) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("qrResult", qrResult));
        } else if (qrResult.startsWith("http")) {
            MerchantWebActivity.startWithUrl(this, qrResult); // 扫码跳转场景
        } else {
            Toast.makeText(this, qrResult, Toast.LENGTH_LONG).show();
        }
        // Runs on every path, so the screen always closes after one scan.
        finish();
    }
}
