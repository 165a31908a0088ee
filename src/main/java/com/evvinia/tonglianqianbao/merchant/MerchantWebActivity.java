/*
 * Runs an in-app WebView browser whose first page depends on an integer load type in the launching
 * Intent. Depending on that type, the page URL either gets a locally signed query string or is
 * loaded only after a signed login payload comes back from the server. Pages reach native payment,
 * order creation, card-binding checks, sharing, QR scanning, location and image upload through the
 * "allinpaywallet" JavaScript bridge or through intercepted URLs. Server replies come back through
 * the RequestCallback methods, routed by a string tag, and screen results come back through
 * onActivityResult, routed by request code; both report to the page by loading "javascript:" URLs.
 * Every URL loaded through loadOwnUrl adds its origin to trustedOrigins, and most bridge calls and
 * geolocation proceed only while the current page's origin is in that set.
 */
package com.evvinia.tonglianqianbao.merchant;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.BillCountActivity;
import com.evvinia.tonglianqianbao.activity.account.BolomeMovieOrderListActivity;
import com.evvinia.tonglianqianbao.activity.account.IMEMQrcodeCaptureActivity;
import com.evvinia.tonglianqianbao.activity.account.TakePhotosActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.activity.base.FunctionDispatcher;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.dialog.AlertDialogHelper;
import com.evvinia.tonglianqianbao.net.api.ApiClient;
import com.evvinia.tonglianqianbao.net.api.ApiResponseHandler;
import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.evvinia.tonglianqianbao.pay.PayCombinationActivity;
import com.evvinia.tonglianqianbao.util.CodecUtils;
import com.evvinia.tonglianqianbao.util.CommonUtil;
import com.evvinia.tonglianqianbao.util.DateUtil;
import com.evvinia.tonglianqianbao.util.DigestUtils;
import com.evvinia.tonglianqianbao.util.HexUtils;
import com.evvinia.tonglianqianbao.util.MoneyUtil;
import com.evvinia.tonglianqianbao.util.PathUtils;
import com.evvinia.tonglianqianbao.util.ShareHelper;
import com.evvinia.tonglianqianbao.web.WebViewSetup;
import com.bocsoft.ofa.activity.BaseActivity;
import com.bocsoft.ofa.utils.DeviceUtil;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.StringUtil;
import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @Description:应用内置浏览器
 * @ClassName: MerchantWebActivity
 */
@SuppressLint("SetJavaScriptEnabled")
public class MerchantWebActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, RequestCallback {
    private static final String TAG = MerchantWebActivity.class.getSimpleName(); // Log打印TAG
    /**
     * Used only by handleOrderInfo, as the encoding for URLDecoder.
     */
    private final String charset = "utf-8";
    private WebView webView; // 浏览器控件
    private ProgressBar progressBar; // 进度条
    private WebSettings webSettings; // WebView设置参数类

    /**
     * 加载内容类型的Intent参数名
     */
    public static String loadTypeKey = "webviewLoadingTyep";

    /**
     * Values read from the loadTypeKey extra. The number 1001 also reappears in onActivityResult
     * as the request code whose results are treated as payment results.
     */
    public static final int LOAD_TYPE_GAME = 1001; // 支付系统加载游戏服务场景默认值
    public static final int LOAD_TYPE_IMAGE = 1002; // 支付系统加载图片服务场景默认值
    public static final int LOAD_TYPE_LEJOY_DETAIL = 1004; // 支付系统加载详情服务场景默认值
    public static final int LOAD_TYPE_CLINIC = 1014; // 支付系统加载详情服务场景默认值
    public static final int LOAD_TYPE_CARD_APPLY = 1015; // 钱包信用卡申请
    /**
     * With this type, loadByType returns before loading anything. The page is loaded only after
     * the "newLoginGeneralSign" reply arrives in onRequestSuccess.
     */
    public static final int LOAD_TYPE_LOGIN = 1100; // 支付系统加载统一登录服务
    /**
     * Set by startWithUrl. The page is loaded straight from the "serverUrl" extra.
     */
    public static final int LOAD_TYPE_DIRECT_URL = 9998; // 通用模式,扫码跳转场景

    /**
     * When true, the right-button callback of the confirm dialog cancels the JS confirm() and the
     * left-button callback confirms it; false swaps the two. This class never assigns it.
     */
    public boolean rightIsCancel = true;
    private PopupWindow rightMenuPopup;// 右上角弹出菜单
    /**
     * Starts from the "sysid" extra. It is later overwritten by the login load type,
     * handlePayRequest and awScanQR. It then controls the right-menu items, the back-button
     * behaviour and the key of the load-time analytics event.
     */
    private String sysId = ""; // 机构号标记
    /**
     * Set both by the gallery result and as a side effect of saveBitmapToFile, so after a save it
     * points at the saved PNG file.
     */
    private Uri imageUri; // 拍照和相册返回图片定位
    /**
     * Used as the fallback file handed to filePathCallback when a camera or gallery result carries
     * no Uri.
     */
    String imagePath = ""; // 拍照或者相册图片路径

    private String pageUrl; // 页面地址
    private String serviceName; // 统一登录服务名
    private String methodName; // 统一登录服务参数
    /**
     * Set once in the login branch of loadByType. The same value must go into the login request
     * and into the page URL built after login succeeds. buildSignedQuery and buildPayCallbackQuery
     * each use their own local timestamp instead of this one.
     */
    private String timeStamp = "";
    /**
     * Written by buildLoginParams and read immediately afterwards by requestLogin.
     */
    private JsonParams loginParams; // 统一登录服务请求参数
    /**
     * orderNo and frontUrl are taken from the page's payment request in handlePayRequest. They are
     * read back after the pay screen returns, to build the callback URL.
     */
    private String orderNo; // 成功订单号
    private String frontUrl; // 成功返回地址
    private String tradeNo; // 通联订单号
    /**
     * Set from "orderMoney" in the page request (default 0), or to a fixed amount in createOrder.
     * It is passed to PayCombinationActivity.
     */
    private Long orderMoney; // 订单金额
    private String businessType; // 业务类型
    private String subBusinessType; // 二级业务类型
    private String extra = "";
    /**
     * Remembered by createOrder, so the order-number reply can pick the matching sub business code
     * and the 1003 result can report the type back to the page.
     */
    private String orderType; // 交易类型
    private AipApplication app;
    private String buyerUserId; // 会员ID(临时使用)
    private String cachedValue = ""; // 临时缓存值
    private ShareHelper shareHelper; // 分享助手
    /**
     * Set by awHasBackCard just before queryAccountInfo, then compared with each card's "ZH" value
     * in the "getAccountInfo" reply.
     */
    private String cardNo; // 进入绑定查询的卡号
    private SensorManager sensorManager; // 注册陀螺仪传感器管理
    private Sensor sensor; // 注册陀螺仪传感器
    /**
     * Latest gyroscope readings. onSensorChanged overwrites them on every event and awGetGyro
     * returns them; they keep their last values while paused.
     */
    private float gyroX = 0F; // X轴
    private float gyroY = 0F; // y轴
    private float gyroZ = 0F; // Z轴
    /**
     * The first onPageFinished after a reset reports the time elapsed since startTime, then sets
     * this flag. The login-success path resets both fields so the signed page load is timed on its
     * own.
     */
    private boolean loadTimeReported = false;//webview加载耗时只上报一次
    /**
     * Set when the activity instance is created. It is reset only when the login reply arrives.
     */
    private Date startTime = new Date();//webview加载开始时间，用于计算加载耗时

    private PopupWindow uploadPopup;
    /**
     * Synchronized because it is filled on the UI thread by loadOwnUrl but read from bridge
     * methods and the geolocation prompt. Origins are only ever added, never removed, for the life
     * of the activity.
     */
    private final Set<String> trustedOrigins = Collections.synchronizedSet(new HashSet<String>()); // 本应用加载的页面来源, 可用js接口和定位
    /**
     * Volatile because onPageStarted and loadOwnUrl write it on the UI thread while bridge methods
     * read it through isTrustedPage on another thread.
     */
    private volatile String pageOrigin = ""; // 当前页面来源

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_merchant_web, 3);
    }

    @Override
    public void initView() {
        getTitleBar().getLeftBtn().setOnClickListener(this); // 设置返回键监听
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截屏
        app = (AipApplication) getApplication();
        // A missing extra is turned into "", because later code calls sysId.equals(...) directly.
        sysId = getIntent().getStringExtra("sysid");
        sysId = StringUtil.isEmpty(sysId) ? "" : sysId;
        // Must run after sysId is set, because the button style and menu items depend on sysId.
        initRightButton(); //右上角按钮
        initUploadPopup();

        webView = (WebView) findViewById(R.id.pwv_merchant_web); // 浏览器
        progressBar = (ProgressBar) findViewById(R.id.pb_web); // 进度条

        // Shared WebView configuration goes first; the lines below then override the user agent
        // and install this activity's clients.
        WebViewSetup.setup(ac, webView);

        // 随后设置页面浏览属性
        webSettings = webView.getSettings();
        // Appends an app marker to the default user agent so pages can tell they run inside this
        // app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/appId/com.evvinia.tonglianqianbao");

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Pages call these methods as window.allinpaywallet.<name>(...). The bridge is installed
        // before loadByType, so it is already present on the first page.
        webView.addJavascriptInterface(new InJavaScript(), "allinpaywallet");

        webView.setDownloadListener(new WebDownloadListener(this)); // 设置下载监听

        // 根据入参类型确定页面显示
        loadByType(getIntent().getIntExtra(loadTypeKey, 0));

        // 初始化分享助手
        shareHelper = new ShareHelper(this);

        // Only looks up the sensor here. Listening starts in onResume and stops in onPause.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

    }

    /**
     * 初始化右上角按钮
     */
    private void initRightButton() {
        // The same load-type and sysId test appears in onClick and, for the menu items, in
        // initRightMenu; keep the copies in step. When it holds, the button becomes a 45dp icon
        // that opens the popup menu. Otherwise it becomes a text "关闭" button that finishes the
        // activity.
        Button right = getTitleBar().getRightBtn();
        RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) right.getLayoutParams();
        if (LOAD_TYPE_CLINIC == getIntent().getIntExtra(loadTypeKey, 0)
                || LOAD_TYPE_CARD_APPLY == getIntent().getIntExtra(loadTypeKey, 0)
                || sysId.equals(AppConstants.ORDER_SYS_ID_1)
                || sysId.equals(AppConstants.ORDER_SYS_ID_2)
                || sysId.equals(AppConstants.ORDER_SYS_ID_3)
                || sysId.equals(AppConstants.ORDER_SYS_ID_4)
                || sysId.equals(AppConstants.ORDER_SYS_ID_5)
                || sysId.equals(AppConstants.ORDER_SYS_ID_6)) {
            layoutLp.width = layoutLp.height = CommonUtil.dip2px(ac, 45f);
            layoutLp.setMargins(0, 0, CommonUtil.dip2px(ac, 10f), 0);
            right.setBackgroundResource(R.drawable.btn_web_right);

            // 初始化右上菜单
            initRightMenu();
        } else {
            layoutLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            right.setText("关闭");
        }
        right.setLayoutParams(layoutLp);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this); // 设置点击监听
    }

    /**
     * 根据入参, 设置页面地址
     */
    private void loadByType(int loadType) {
        // Every case except the login one only sets pageUrl and then falls through to the
        // emptiness check. An unknown type leaves pageUrl null, so the screen shows a toast and
        // closes.
        switch (loadType) {
            case LOAD_TYPE_GAME:
                // buildSignedQuery returns a suffix that starts with "&", and it is appended
                // directly to the constant.
                pageUrl = AppConstants.GAME_URL + buildSignedQuery(1); // 游戏大厅登录请求地址
                LogUtil.i(TAG, "星河游戏请求地址为--->" + pageUrl);
                break;
            case LOAD_TYPE_IMAGE:
                pageUrl = AppConstants.IMAGE_URL + buildSignedQuery(1); // 图片登录请求地址
                LogUtil.i(TAG, "星河图片请求地址为--->" + pageUrl);
                break;
            case LOAD_TYPE_LEJOY_DETAIL:
                // Uses the same base address as the game case; only the targetUrl inside the
                // signature differs (type 2).
                pageUrl = AppConstants.GAME_URL + buildSignedQuery(2); // 欢乐值详情请求地址
                LogUtil.i(TAG, "星河欢乐值详情请求地址为--->" + pageUrl);
                break;
            case LOAD_TYPE_CLINIC:
                pageUrl = AppConstants.CLINIC_URL;
                LogUtil.i(TAG, "健康家跳转地址--->" + pageUrl);
                break;
            case LOAD_TYPE_CARD_APPLY: // 钱包信用卡申请
                pageUrl = AppConstants.CARD_APPLY_URL + "?uuid=" + app.appConfig.userId + "&nickName=" + app.appConfig.nickName;
                LogUtil.i(TAG, "钱包信用卡申请--->" + pageUrl);
                break;
            case LOAD_TYPE_LOGIN: // 需要登录项目
                // Reads the server address and the service and method names, builds the login JSON
                // into loginParams, then posts it. No page is loaded here.
                pageUrl = getIntent().getStringExtra("serverUrl"); // 服务器地址
                sysId = getIntent().getStringExtra("sysid"); // 系统号
                serviceName = getIntent().getStringExtra("service"); // 服务名
                methodName = getIntent().getStringExtra("method"); // 方法名

                // Pattern with a space and separators, unlike the "yyyy-MM-ddHHmm:ss" pattern used
                // by the two query builders.
                timeStamp = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
                buildLoginParams(serviceName, methodName, "", getIntent().getStringExtra("extJson")); // 请求登录服务
                requestLogin(loginParams.toString(), sysId, timeStamp, "newLoginGeneralSign");
                // Returns early so the empty-pageUrl check cannot close the screen while the login
                // request is still pending.
                return;
            case LOAD_TYPE_DIRECT_URL: // 直接跳转模式
                pageUrl = getIntent().getStringExtra("serverUrl"); // 服务器地址
                LogUtil.i(TAG, "通过url直接跳转，url--->" + pageUrl);
                break;
            default:
                LogUtil.i(TAG, "未发现的商户类型 type = " + loadType);
        }
        // Reached for every type except login. It closes the screen when the chosen address is
        // null or empty.
        if (StringUtil.isEmpty(pageUrl)) {
            showToast("页面地址不能为空");
            finish();
        } else {
            // 加载页面
            loadOwnUrl(pageUrl);
        }
    }

    /**
     * @Description: 签名参数拼装, Java加密
     */
    private String buildSignedQuery(int type) {
        // The signature source is key/value pairs in alphabetical key order (clientId, mobileNo,
        // targetUrl, timeStamp, userId, userName), joined with no separators and followed by
        // AppConstants.SIGN_SUFFIX. It is digested by DigestUtils and turned into lowercase hex.
        // track_u goes into the query but not into the signature.
        StringBuffer sb = new StringBuffer();
        // A local timestamp that shadows the field. Its pattern has no separator between the day
        // and the hour or between the hour and the minute.
        String timeStamp = DateUtil.formatNow("yyyy-MM-ddHHmm:ss");
        // Any type other than 1 or 2 signs and sends an empty targetUrl.
        String targetUrl = "";
        if (type == 1) { // 游戏
            targetUrl = AppConstants.TARGET_URL_GAME;
        } else if (type == 2) { // 欢乐值详情
            targetUrl = AppConstants.TARGET_URL_DETAIL;
        }
        // 签名字符串的拼接
        String srcStr = "clientIdEX_000052mobileNo" + app.appConfig.phone + "targetUrl"
                + targetUrl + "timeStamp" + timeStamp + "userId" + app.appConfig.userId + "userName"
                + URLDecoder.decode(app.appConfig.userName) + AppConstants.SIGN_SUFFIX; // 解码,让字符显示正常
        // 对签名字符串进行签名并转为小写
        String sign = HexUtils.toHex(DigestUtils.digest(srcStr.getBytes())).toLowerCase(Locale.getDefault());
        // The userName is URL-decoded before signing, and the same decoded text is appended to the
        // query below without re-encoding, so the signed and sent values match.
        LogUtil.i(TAG, "加密后--->" + sign);
        // URL后缀的生成
        sb.append("&clientId=").append("EX_000052").append("&userId=").append(app.appConfig.userId)
                .append("&userName=").append(URLDecoder.decode(app.appConfig.userName)).append("&targetUrl=")
                .append(targetUrl).append("&timeStamp=").append(timeStamp).append("&track_u=")
                .append("tlzfjhy").append("&mobileNo=").append(app.appConfig.phone)
                .append("&sign=").append(sign);
        return sb.toString();
    }

    /**
     * @Description: 签名参数拼装, Java加密, 返回支付状态
     */
    private String buildPayCallbackQuery(int tradeStatus, String fee) {
        // The signature keys are again in alphabetical order. For example, status 1 gives
        // "out_trade_no<orderNo>timestamp<ts>total_fee<fee>trade_no<tradeNo>trade_status1" plus
        // SIGN_SUFFIX.
        String timeStamp = DateUtil.formatNow("yyyy-MM-ddHHmm:ss"); // 当前时间戳

        // 签名字符串的拼接
        String srcStr = "out_trade_no" + orderNo + "timestamp" + timeStamp + "total_fee" + fee + "trade_no" + tradeNo;
        // A status of 0 is left out of the signed text, although the query below always carries
        // trade_status.
        if (tradeStatus != 0) {
            srcStr += "trade_status" + tradeStatus;
        }
        srcStr = srcStr + AppConstants.SIGN_SUFFIX; // 拼后缀

        // 对签名字符串进行签名并转为小写
        String sign = HexUtils.toHex(DigestUtils.digest(srcStr.getBytes())).toLowerCase(Locale.getDefault());
        LogUtil.i(TAG, "加密后--->" + sign);

        // URL后缀的生成
        StringBuffer sb = new StringBuffer();
        // The suffix starts with "?", so frontUrl is expected to have no query of its own.
        sb.append("?out_trade_no=").append(orderNo).append("&trade_no=").append(tradeNo).append("&trade_status=")
                .append(tradeStatus).append("&total_fee=").append(fee).append("&timestamp=").append(timeStamp)
                .append("&sign=").append(sign);
        return sb.toString();
    }

    /**
     * 处理订单信息
     *
     * @param url
     */
    private void handleOrderInfo(String url) {
        // Strips the fixed orderInfo prefix, URL-decodes the remainder, parses it as JSON and
        // passes its five fields to handlePayRequest.
        try {
            if (url != null && url.startsWith("http")) {
                // The prefix length matches the URL tested in shouldOverrideUrlLoading, which is
                // the only caller, so what remains is the encoded JSON.
                url = url.substring("http://qb.wallet.example/?orderInfo=".length());
            }
            url = URLDecoder.decode(url, charset);
            JsonParams info = new JsonParams(url);
            // An empty object stops here with a toast, so no order request is made.
            if (StringUtil.isEmpty(info)) {
                showToast("传入支付信息为空");
                return;
            }
            String sysid = info.optString("sysid");
            String timestamp = info.optString("timestamp");
            String v = info.optString("v");
            String req = info.optString("req");
            String sign = info.optString("sign");
            // All five values are passed as strings. Missing keys come through as whatever
            // optString returns for them.
            handlePayRequest(sysid, timestamp, v, req, sign);
        } catch (UnsupportedEncodingException e) {
            // On decode or parse errors only the stack trace is printed; the page receives no
            // callback.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理支付
     *
     * @param req
     * @param sysid
     * @param sign
     * @param timestamp
     * @param v
     */
    private void handlePayRequest(String sysid, String timestamp, String v, String req, String sign) {
        // Validates the page's payment request, remembers the order fields, and sends them to
        // createExternalOrder. The reply arrives in onRequestSuccess or onRequestError under the
        // tag "createExternalOrder".
        try {
            // Assigned before any validation, so even a rejected request changes sysId.
            this.sysId = sysid;
            JsonParams reqJson = new JsonParams(req);
            if (StringUtil.isEmpty(reqJson)) {
                showToast("req字段不能为空");
                return;
            }

            // The order data lives under req.param. A missing param stops with a toast.
            JsonParams param = reqJson.optJsonParams("param");
            if (StringUtil.isEmpty(param)) {
                showToast("param字段不能为空");
                return;
            }

            orderNo = param.optString("orderNo");
            frontUrl = param.optString("frontUrl");
            orderMoney = param.optLong("orderMoney", 0L);
            subBusinessType = param.optString("subBusinessType");
            // Example: subBusinessType "0901" gives businessType "09". A value of two characters
            // or fewer leaves businessType at its previous value.
            if (!StringUtil.isEmpty(subBusinessType) && subBusinessType.length() > 2) {
                businessType = subBusinessType.substring(0, 2); // 业务类型在二级业务类型之前
            }
            this.extra = param.optString("ext");
            buyerUserId = param.optString("bizBuyerUserId");

            // Zero is accepted; only a negative amount is rejected.
            if (orderMoney < 0) {
                showToast("支付金额不能小于0元");
                return;
            }
            JsonParams json = new JsonParams();

            json.put("YHBH", app.appConfig.userId);
            json.put("SYSID", sysid); // 系统号
            json.put("TIME", timestamp); // 时间戳
            json.put("SIGN", sign); // 签名
            // The raw req text is re-encoded from its GBK bytes with CodecUtils before sending.
            // The signature from the page is forwarded unchanged.
            json.put("REQ", CodecUtils.encodeToString(req.getBytes("GBK"))); // 请求报文
            json.put("V", v); // 版本号

            // The loading dialog is dismissed in both the success and the error callback for this
            // tag.
            ApiClient.createExternalOrder(ac, json, new ApiResponseHandler(this, "createExternalOrder"));
            showLoadingDialog();
        } catch (UnsupportedEncodingException e) {
            showToast(e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 统一登录参数字段拼装
     *
     * @param serviceName
     * @param methodName
     * @param mac
     * @param extJson
     */
    private void buildLoginParams(String serviceName, String methodName, String mac, Object extJson) {
        // The mac argument is not used. Null service or method names become "", so
        // startWithExtJson, which supplies neither, still produces both keys.
        JsonParams param = new JsonParams();
        param.put("uuid", app.appConfig.userId);
        param.put("nickName", app.appConfig.nickName);
        param.put("headIconUrl", "");
        param.put("targetUrl", "");
        param.put("timeStamp", timeStamp);
        param.put("mobileNo", app.appConfig.phone);
        param.put("deviceInfo", DeviceUtil.getDeviceInfo(ac));
        // extMap is added only when the extra JSON is non-empty.
        if (!StringUtil.isEmpty(extJson)) { // 预留字段场景需要
            param.put("extMap", extJson);
        }
        JsonParams reqJson = new JsonParams();
        reqJson.put("service", StringUtil.isEmpty(serviceName) ? "" : serviceName);
        reqJson.put("method", StringUtil.isEmpty(methodName) ? "" : methodName);
        reqJson.put("param", param);

        // Stored in a field rather than returned; requestLogin must be called after this.
        loginParams = reqJson;
    }

    /**
     * 请求统一登录
     *
     * @param reqJson
     * @param sysid
     * @param timeStamp
     * @param tag
     */
    private void requestLogin(String reqJson, String sysid, String timeStamp, String tag) {

        // The req JSON goes in as a string, not a nested object, alongside sysid, timestamp and a
        // fixed version of "1.0". The tag passed in decides which branch of onRequestSuccess
        // handles the reply.
        JsonParams json = new JsonParams();
        json.put("sysid", sysid);
        json.put("timestamp", timeStamp);
        json.put("v", "1.0");
        json.put("req", reqJson);

        // 接口请求
        ApiClient.postRequest(ac, json, new ApiResponseHandler(this, tag));
        showLoadingDialog();
    }

    /**
     * 自创订单, 获取订单号
     *
     * @param type     订单类型
     * @param orderMsg 订单备注信息
     */
    public void createOrder(String type, String orderMsg) {
        // Only types "18" and "19" are known; they map to fixed amounts of 1999 and 27000 and
        // business codes "0901" and "0902". The reply is routed under the tag "onCreateOrderNo".
        JsonParams json = new JsonParams();
        json.put("YHBH", app.appConfig.userId);
        json.put("YWLX", "09");
        json.put("DDLX", "2"); // 订单类型
        // Stored before validation, so an unknown type still overwrites orderType even though no
        // request is sent.
        orderType = type;
        if ("18".equals(type)) {
            json.putNumber("DDJE", 1999); // 订单金额
            json.put("YWZL", "0901"); // 业务种类
            orderMoney = 1999L;
        } else if ("19".equals(type)) {
            json.putNumber("DDJE", 27000); // 订单金额
            json.put("YWZL", "0902"); // 业务种类
            orderMoney = 27000L;
        } else {
            showToast("订单类型不存");
            LogUtil.i(TAG, "订单类型为--->" + type + "---remark--->" + orderMsg);
            return;
        }
        // orderMsg is the JSON of name, phone, gender and age that awJYHPay builds.
        json.put("JYBZ", orderMsg); // 交易备注, 姓名, 电话, 性别, 年龄
        ApiClient.createOrder(ac, json, new ApiResponseHandler(this, "onCreateOrderNo")); // 创建订单号

        showLoadingDialog();
    }

    /**
     * 绑卡查询时请求账户信息
     */
    private void queryAccountInfo() {
        // Only the user id is sent. The reply, tag "getAccountInfo", holds the bound cards
        // compared against cardNo.
        JsonParams json = new JsonParams();
        json.put("YHBH", app.appConfig.userId);
        ApiClient.queryAccountInfo(ac, json, new ApiResponseHandler(this, "getAccountInfo"));

        showLoadingDialog();
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestSuccess(JsonParams response, String tag) {
        // Dispatches on the tag given to the request. Each branch dismisses the loading dialog
        // itself.
        if ("createExternalOrder".equals(tag)) {
            dismissLoadingDialog(); // 结束菊花
            BillCountActivity.needRefresh = true; // 设置刷新账单信息
            tradeNo = response.optString("TLDD");
            // The amount and business codes come from the earlier page request. The last argument,
            // LOAD_TYPE_GAME, has the value 1001, the request code onActivityResult treats as a
            // payment result.
            PayCombinationActivity.start(ac, "2", tradeNo, businessType, subBusinessType, orderMoney, sysId, response.optString("SPBH"), LOAD_TYPE_GAME);
        } else if ("newLoginGeneralSign".equals(tag)) {//新地址单独计算耗时
            Map<String, String> map = new HashMap<>();
            map.put("api", "LoginSign");
            long time = new Date().getTime() - startTime.getTime();
            LogUtil.i("loading", time + "=LoginSign");
            com.umeng.analytics.MobclickAgent.onEventDuration(ac, "loadingTime", map, time);
            dismissLoadingDialog(); // 结束菊花
            // 取出参数中的密文和明文(url编码处理)
            String mac = response.optString("mac"); // 签名
            String req = response.optString("req"); // base64 报文
            // The returned req is decoded from CodecUtils form into text using the platform
            // default charset.
            String newReq = new String(CodecUtils.decodeToBytes(req));

            StringBuffer sb = new StringBuffer();
            // 拼接请求地址并加载
            try {
                // Each value is passed through Uri.encode. The timestamp is the same field that
                // was sent in the login request, and v is fixed at "1.0".
                sb.append("sysid").append("=").append(Uri.encode(sysId, "utf-8")).append("&sign").append("=")
                        .append(Uri.encode(mac, "utf-8")).append("&timestamp").append("=")
                        .append(Uri.encode(timeStamp, "utf-8")).append("&v").append("=")
                        .append(Uri.encode("1.0", "utf-8")).append("&req").append("=")
                        .append(Uri.encode(newReq, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restarts timing so the next onPageFinished reports how long the signed page took.
            startTime = new Date();
            loadTimeReported = false;
            // Chooses the separator. For example, a pageUrl of ".../p?x=1" becomes
            // ".../p?x=1&sysid=...", and ".../p" becomes ".../p?sysid=...".
            if (pageUrl != null && pageUrl.contains("?")) {
                LogUtil.i(TAG, "登录h5页面url--->" + pageUrl + "&" + sb.toString());
                loadOwnUrl(pageUrl + "&" + sb.toString());
            } else {
                LogUtil.i(TAG, "登录h5页面url--->" + pageUrl + "?" + sb.toString());
                loadOwnUrl(pageUrl + "?" + sb.toString());
            }
        } else if ("onCreateOrderNo".equals(tag)) {
            dismissLoadingDialog(); // 结束菊花
            BillCountActivity.needRefresh = true; // 设置刷新账单信息
            // Here the order number comes from "DDBH" rather than "TLDD". The request code 1003
            // sends the pay result to the booking branch of onActivityResult.
            tradeNo = response.optString("DDBH");
            PayCombinationActivity.start(ac, "2", tradeNo, "09", "18".equals(orderType) ? "0901" : "0902", orderMoney, "",
                    response.optString("SPBH"), 1003);
        } else if ("getAccountInfo".equals(tag)) {
            dismissLoadingDialog(); // 结束菊花
            // Looks for a card in ZHXX.BANKCARD whose "ZH" equals cardNo. The page is told "1" if
            // found, "0" if not, and "-1" by onRequestError.
            JsonArray bankCards = response.optJsonParams("ZHXX").optJsonArray("BANKCARD");
            if (bankCards != null && bankCards.length() > 0) {
                boolean hasBound = false;
                for (int i = 0; i < bankCards.length(); i++) {
                    JsonParams bankCard = bankCards.optJsonParams(i);
                    if (cardNo.equals(bankCard.optString("ZH"))) {
                        hasBound = true;
                        break;
                    }
                }
                if (hasBound) {
                    webView.loadUrl("javascript:awHasBackCardFinish('" + escapeJsString(app.appConfig.userId) + "', '" + escapeJsString(cardNo) + "', '1')");
                } else {
                    webView.loadUrl("javascript:awHasBackCardFinish('" + escapeJsString(app.appConfig.userId) + "', '" + escapeJsString(cardNo) + "', '0')");
                }
            } else {
                webView.loadUrl("javascript:awHasBackCardFinish('" + escapeJsString(app.appConfig.userId) + "', '" + escapeJsString(cardNo) + "', '0')");
            }
        }
    }

    /**
     * Builds a system chooser whose main intent picks an image via GET_CONTENT and whose extra
     * initial entry is the app's own camera screen. Only the legacy openFileChooser overloads use
     * it.
     */
    private Intent createFileChooserIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);

        return chooserIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooserIntent;
    }

    /**
     * Sets the static flag TakePhotosActivity reads before the intent is built, as takePhoto does.
     */
    private Intent createCameraIntent() {
        TakePhotosActivity.useCamera = true;
        return new Intent(MerchantWebActivity.this, TakePhotosActivity.class);
    }

    @Override
    public void onRequestError(JsonParams response, String tag) {
        // Dismisses the dialog for every tag. Both order tags tell the page awPayCancel, and the
        // card query reports "-1". The server's message is then shown for every tag.
        dismissLoadingDialog(); // 结束菊花
        LogUtil.i(TAG, response.toString());
        if ("createExternalOrder".equals(tag) || "onCreateOrderNo".equals(tag)) { // 创建外部订单
            webView.loadUrl("javascript:awPayCancel()"); // 支付失败
        } else if ("getAccountInfo".equals(tag)) {
            webView.loadUrl("javascript:awHasBackCardFinish('" + escapeJsString(app.appConfig.userId) + "', '" + escapeJsString(cardNo) + "', '-1')");
        }
        AlertDialogHelper.showMessage(ac, response.optString("message"));
    }

    public void onPrompt(String msg) {
        showToast("您取消了请求");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so share-SDK results are handled whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtil.i("MerchantWebActivity", "支付结果返回");
        // 未选择图片(取消拍照或相册)时回复空值, 页面才能再次选择文件
        if ((requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA) && (resultCode != Activity.RESULT_OK || data == null)) {
            // A cancelled or empty camera or gallery result answers the page's chooser with null,
            // so the page can open the chooser again.
            answerFileChooserWithNothing();
        }
        // 重新选择相册或者拍照时才走该流程,否则不做任何操作
        if (requestCode == REQUEST_GALLERY) {
            // Nothing to do when no chooser callback is waiting, or when the result carried no
            // data.
            if (data == null || (uploadMessage == null && filePathCallback == null)) {
                return;
            }
            // The Uri[] callback used by onShowFileChooser takes precedence over the single-Uri
            // legacy callback.
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                imageUri = data.getData();
                // Resolves the file path through the MediaStore DATA column first and falls back
                // to PathUtils when that yields nothing.
                imagePath = getPathFromUri(imageUri);
                if (StringUtil.isEmpty(imagePath)) {
                    imagePath = PathUtils.getPath(ac, imageUri);
                }
                // A null decode means the file is not a readable image, so the pending callback is
                // left unanswered.
                if (StringUtil.isEmpty(decodeSampledBitmap(imagePath))) {
                    showToast("获取图片不正确");
                    return;
                }
                // Saves a downsampled PNG copy. saveBitmapToFile also points imageUri at that
                // copy, so the page receives the copy, not the original.
                imagePath = saveBitmapToFile(decodeSampledBitmap(imagePath));
                this.uploadMessage.onReceiveValue(imageUri);
                this.uploadMessage = null;
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (data == null || (uploadMessage == null && filePathCallback == null)) {
                return;
            }
            if (filePathCallback != null) {
                // The captured bitmap is saved before being recycled; reversing the two steps
                // would save a recycled bitmap. The saved path becomes the fallback used by
                // handleFileChooserResult.
                imagePath = saveBitmapToFile(TakePhotosActivity.capturedBitmap);
                if (TakePhotosActivity.capturedBitmap != null && !TakePhotosActivity.capturedBitmap.isRecycled()) {
                    TakePhotosActivity.capturedBitmap.recycle();
                }
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                imagePath = saveBitmapToFile(TakePhotosActivity.capturedBitmap);
                if (TakePhotosActivity.capturedBitmap != null && !TakePhotosActivity.capturedBitmap.isRecycled()) {
                    TakePhotosActivity.capturedBitmap.recycle();
                }
                // imageUri here is the file just written by saveBitmapToFile.
                this.uploadMessage.onReceiveValue(imageUri);
                this.uploadMessage = null;
            }
        }
        // Any result that is not RESULT_OK with data, whatever its request code, ends in the else
        // branch below, which sends awPayCancel to the page.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1001) {
                try {
                    // The branch follows the load type the activity was started with, not the flow
                    // that began the payment.
                    switch (getIntent().getIntExtra(loadTypeKey, 0)) {
                        case LOAD_TYPE_GAME: // 游戏逻辑
                            LogUtil.i("MerchantWebActivity", "进入判断");
                            // "0000" maps to status 1; every other code, including "9999", maps to
                            // 0.
                            int tradeStatus = "0000".equals(data.getStringExtra("code")) ? 1
                                    : "9999".equals(data.getStringExtra("code")) ? 0
                                    : "9999".equals(data.getStringExtra("code")) ? 0 : 0; // 状态转换

                            // The fee extra defaults to 0. It is formatted by MoneyUtil and then
                            // signed into the callback query.
                            Long fee = data.getLongExtra("fee", 0L);
                            String url = frontUrl + buildPayCallbackQuery(tradeStatus, MoneyUtil.formatMoney("" + fee));
                            LogUtil.i(TAG, "星河游戏重新导入页面地址--->" + url);
                            loadOwnUrl(url);
                            break;
                        case LOAD_TYPE_LOGIN: // 走登陆逻辑
                            // These two system ids are redirected to frontUrl plus the decoded RPS
                            // query. Every other login system receives an awPayFinish JS call
                            // instead.
                            if (AppConstants.SPECIAL_SYS_ID_1.equals(sysId)
                                    || AppConstants.SPECIAL_SYS_ID_2.equals(sysId)) {
                                // buildRpsQuery returns "" for an empty or unparsable msg, so the
                                // page then gets frontUrl with no query.
                                url = frontUrl + buildRpsQuery(data.getStringExtra("msg")); // 构建跳转地址
                                LogUtil.w(TAG, "星辰或云端商城支付回调url--->" + url + "\n星辰或云端商城支付回调url decode--->"
                                        + Uri.decode(url));
                                loadOwnUrl(url);
                            } else {
                                // Falls back to awPayCancel when msg cannot be parsed.
                                url = buildPayFinishJs(data.getStringExtra("msg")); // 构建跳转地址
                                LogUtil.w(TAG, "地方版支付回调url--->" + url + "\n云端地方版支付回调url decode--->"
                                        + Uri.decode(url));
                                webView.loadUrl(url);
                            }
                            break;
                        case LOAD_TYPE_DIRECT_URL: // 扫码跳转模式回调
                            url = buildPayFinishJs(data.getStringExtra("msg")); // 构建跳转地址
                            LogUtil.w(TAG, "扫码跳转场景支付回调url--->" + url + "\n扫码跳转场景支付回调url decode--->"
                                    + Uri.decode(url));
                            webView.loadUrl(url);
                            break;
                        default: // 其他场景,通用处理
                            url = buildPayFinishJs(data.getStringExtra("msg")); // 构建跳转地址
                            LogUtil.i(TAG, "未配置场景支付回调url--->" + url);
                            webView.loadUrl(url);
                            break;
                    }

                } catch (Exception e) {
                }
            } else if (requestCode == 1003) { // 预约订单
                // The booking result passes the order type and the returned code and message, each
                // escaped for a single-quoted JS string.
                String url = "javascript:awJYHPayFinish('" + escapeJsString(orderType) + "', '"
                        + escapeJsString(data.getStringExtra("code")) + "', '"
                        + escapeJsString(data.getStringExtra("msg")) + "')";
                LogUtil.i(TAG, "健康家回调js--->" + url);
                webView.loadUrl(url);
            } else if (requestCode == 1004) {// 扫码回调
                // sysId here is the value awScanQR stored before opening the scanner.
                String url = "javascript:awScanQRInfo('" + escapeJsString(sysId) + "', '"
                        + escapeJsString(data.getStringExtra("qrResult")) + "')";
                LogUtil.i(TAG, "扫码结果回调--->" + url);
                webView.loadUrl(url);
            } else {
                LogUtil.i(TAG, "非自己请求不做操作");
            }
        } else {
            // This system's legacy upload callback is answered with null before the cancel JS
            // runs.
            if (sysId.equals(AppConstants.CLOSE_ON_BACK_SYS_ID) && this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(null);
                this.uploadMessage = null;
            }

            webView.loadUrl("javascript:awPayCancel()"); // 支付失败
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Answers filePathCallback once and clears it. A missing callback or an unrelated request
        // code does nothing.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return;
        if (filePathCallback == null) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data Uri replaces the ClipData array whenever both are present.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // With no Uri in the result, the page gets the file at imagePath. Callers must set
        // imagePath before calling, as the camera branch does.
        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            File file = new File(imagePath);
            Uri uri = Uri.fromFile(file);
            Uri[] result = {uri};
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    /**
     * Pending chooser callback from onShowFileChooser. It must be answered or nulled before the
     * page can open another chooser.
     */
    ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Pending callback from the legacy openFileChooser overloads; it receives a single Uri.
     */
    ValueCallback<Uri> uploadMessage = null;
    /**
     * Request code used only when the legacy overloads launch createFileChooserIntent.
     */
    int fileChooserRequestCode = 1002;
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.i(TAG, "shouldOverrideUrlLoading url = " + url);
            // Opens the dialer, not a direct call, after removing dashes and spaces. For example,
            // "tel:12-34 56" becomes "tel:123456".
            if (url.startsWith("tel:")) { // 拨打电话专用
                String tel = url.replace("-", ""); // 电话去横线非必要操作
                tel = tel.replace(" ", ""); // 去空格

                // 调用系统拨打电话界面
                LogUtil.i(TAG, "拨打电话数据：" + tel);
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));

                return true; // 拦截
            } else if (url.startsWith("wallet://goback.html")) {
                finish();
                return true;
            } else if (url.startsWith("http://qb.wallet.example/?orderInfo=")) { // 收银台订单信息
                if (isTrustedPage()) {
                    handleOrderInfo(url);
                }
                return true;
            } else if (url.startsWith("wallet://goback.html")) {
                finish();
                return true;
            } else if (url.startsWith("http://share.wallet.example")) {
                try {
                    Uri uri = Uri.parse(url);
                    String title = URLDecoder.decode(uri.getQueryParameter("title"), "utf-8");
                    String desc = URLDecoder.decode(uri.getQueryParameter("msg"), "utf-8");
                    String share_url = URLDecoder.decode(uri.getQueryParameter("url"), "utf-8");
                    String icon_url = URLDecoder.decode(uri.getQueryParameter("icon_url"), "utf-8");
                    shareHelper.setContent(title, desc, share_url, icon_url);
                    shareHelper.show();
                    return true;
                } catch (UnsupportedEncodingException e) {
                }
            }

            // The default returns false, so the WebView loads every other URL itself.
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updated at each navigation start, including redirects, so isTrustedPage always
            // reflects the page now loading.
            pageOrigin = originOf(url); // 跳转后的页面来源
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @SuppressLint({"JavascriptInterface"})
        public void onPageFinished(WebView webView, String url) {
            // 标题在这里和onReceivedTitle中都赋值
            if (webView.getTitle() != null && webView.getTitle().length() > 10) {
                // Titles longer than 10 characters switch the title text to size 14.
                // onReceivedTitle does the same, because either callback may carry the title
                // first.
                getTitleBar().getTitleView().setTextSize(14);
            }
            getTitleBar().setTitle(StringUtil.isEmpty(webView.getTitle()) ? "" : webView.getTitle());
            // Reports once per reset: sysId is the event key, and the time is measured from
            // startTime.
            if(!loadTimeReported){
                loadTimeReported = true;
                Map<String,String> map = new HashMap<>();
                map.put("web",sysId);
                long time = new Date().getTime()-startTime.getTime();
                LogUtil.i("loading",time+"="+sysId);
                com.umeng.analytics.MobclickAgent.onEventDuration(ac,"loadingTime",map,time);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load; no page is shown over a failing TLS
            // connection.
            handler.cancel();
        }
    };
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location only when the asking origin is in trustedOrigins. Passing false for
            // retain means the choice is not remembered, so the prompt is evaluated again each
            // time.
            callback.invoke(origin, trustedOrigins.contains(originOf(origin)), false); // 只允许本应用加载的页面定位
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            LogUtil.i(TAG, "h5 title is --->" + title);

            if (title != null && title.length() > 10) {
                getTitleBar().getTitleView().setTextSize(14);
            }
            getTitleBar().setTitle(StringUtil.isEmpty(title) ? "" : title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears on the next load's first progress update.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtil.i(TAG, "jsAlert message = " + message);
            // Returning true below means the WebView shows no dialog of its own, so the JS alert()
            // stays blocked until OK calls result.confirm().
            AlertDialogHelper.SingleButtonListener listener = new AlertDialogHelper.SingleButtonListener() {
                @Override
                public void onOkListener() {
                    result.confirm();
                }
            };
            new AlertDialogHelper(ac).showSingleButtonDialog("", "", message, "确定", listener);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            LogUtil.i(TAG, "onJsConfirm message = " + message);
            // Which button confirms depends on rightIsCancel. The JS confirm() returns only after
            // one of the two buttons calls the result.
            new AlertDialogHelper(ac).showDoubleButtonDialog("", "", message,
                    "确定", "取消", new AlertDialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightBtnListener() {
                            if (rightIsCancel) {
                                result.cancel();
                            } else {
                                result.confirm();
                            }
                        }

                        @Override
                        public void onLeftBtnListener() {
                            if (rightIsCancel) {
                                result.confirm();
                            } else {
                                result.cancel();
                            }
                        }
                    });

            return true;
        }

        // android5.0版本以上
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true obliges the app to answer this callback later: in onActivityResult,
            // handleFileChooserResult, or answerFileChooserWithNothing.
            MerchantWebActivity.this.filePathCallback = filePathCallback;
            showImagePicker();
            return true;
        }

        // android4.0 和 android3.0版本以上
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
            // Used on platform versions without onShowFileChooser; it shares the popup and result
            // handling through uploadMessage.
            MerchantWebActivity.this.uploadMessage = uploadMessage;
            showImagePicker();
        }

        // android3.0版本以下
        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
            MerchantWebActivity.this.uploadMessage = uploadMessage;
            // These older overloads skip the popup and open the system chooser with request code
            // 1002.
            MerchantWebActivity.this.startActivityForResult(createFileChooserIntent(), fileChooserRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMessage) {
            MerchantWebActivity.this.uploadMessage = uploadMessage;
            MerchantWebActivity.this.startActivityForResult(createFileChooserIntent(), fileChooserRequestCode);
        }
    };

    @Override
    public void onBackPressed() {
        // This system id closes at once; every other page first walks back through the WebView
        // history.
        if (sysId.equals(AppConstants.CLOSE_ON_BACK_SYS_ID)) {
            this.finish();
        } else {
            goBackOrFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 左边按钮
                onBackPressed(); // 模拟返回键
                break;
            case R.id.btn_right:// 右边菜单触发事件
                // Same test as in initRightButton. When it holds, the button opens the menu;
                // otherwise it closes the screen.
                if (LOAD_TYPE_CLINIC == getIntent().getIntExtra(loadTypeKey, 0)
                        || LOAD_TYPE_CARD_APPLY == getIntent().getIntExtra(loadTypeKey, 0)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_1)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_2)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_3)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_4)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_5)
                        || sysId.equals(AppConstants.ORDER_SYS_ID_6)) {
                    // The offsets in dp shift the popup left and up so it lines up under the icon
                    // button.
                    rightMenuPopup.showAsDropDown(v, CommonUtil.dip2px(ac, -41.0f), CommonUtil.dip2px(ac, -1.0f));
                } else {
                    finish();
                }
                break;
            case R.id.btn_share: // 分享功能
                shareHelper.setContent("太多人关注您的工作，而我更关心您的健康", "带您健康带您飞，带您脱离排队两小时看病五分钟的苦，邀您同享低诊金高效率的私人医生。",
                        "https://cashier.wallet.example/service/html/clinic/indexApp.html?recommendUuid=" + app.appConfig.userId);
                shareHelper.show();
                rightMenuPopup.dismiss();
                break;
            case R.id.btn_go_home: // 信用卡申请页返回首页功能
                // Reloads the card-application start page through loadOwnUrl, so its origin stays
                // in trustedOrigins.
                loadOwnUrl(AppConstants.CARD_APPLY_URL + "?uuid=" + app.appConfig.userId + "&nickName=" + app.appConfig.nickName);
                rightMenuPopup.dismiss();
                break;
            case R.id.btn_my_orders://我的订单
                // Passes the service, method and extra JSON from the launching Intent, which the
                // login load type supplies.
                BolomeMovieOrderListActivity.start(ac, sysId, serviceName, methodName, getIntent().getStringExtra("extJson"));
                rightMenuPopup.dismiss();
                break;
            case R.id.btn_close:
                rightMenuPopup.dismiss();
                finish();
        }
    }

    /**
     * 返回当前页面或结束当前界面流程
     */
    private void goBackOrFinish() {
        // Finishes only when there is no earlier page in the WebView history.
        if (!webView.canGoBack()) {
            this.finish();
        } else {
            webView.goBack(); // 回到程序内前一个页面
        }
    }

    /**
     * 构建返回参数字符串
     *
     * @param msg
     * @return
     */
    private String buildRpsQuery(String msg) {
        // Parses msg as JSON, decodes "RPS" from CodecUtils form as GBK text, and URL-encodes each
        // field into a "?"-prefixed query. Returns "" when msg is empty or anything fails.
        String url = "";
        if (!StringUtil.isEmpty(msg)) {
            try {
                JsonParams json = new JsonParams(msg);
                // base64解码
                String rps = json.optString("RPS");
                String rpsText = new String(CodecUtils.decodeToBytes(rps), "GBK");
                StringBuffer sb = new StringBuffer();
                // 拼接请求地址并加载
                sb.append("?sysid=").append(Uri.encode(json.optString("SYSID"))).append("&sign=").append(Uri.encode(json.optString("SIGN")))
                        .append("&timestamp=").append(Uri.encode(json.optString("TIME"))).append("&v=").append(Uri.encode(json.optString("V")))
                        .append("&rps=").append(Uri.encode(rpsText));
                url = sb.toString(); // 请求地址
            } catch (Exception e) {
            }
        }
        return url;
    }

    /**
     * 构建地方版支付回调js
     *
     * @param msg
     * @return
     */
    private String buildPayFinishJs(String msg) {
        // Starts from the cancel call, so a missing or unparsable msg still tells the page the
        // payment did not finish.
        String js = "javascript:awPayCancel()";
        if (!StringUtil.isEmpty(msg)) {
            try {
                JsonParams json = new JsonParams(msg);
                // base64解码
                String rps = json.optString("RPS");
                // The RPS reply is decoded as GBK, matching the GBK encoding used for REQ in
                // handlePayRequest.
                String rpsText = new String(CodecUtils.decodeToBytes(rps), "GBK");
                StringBuffer sb = new StringBuffer();
                // 拼接请求地址并加载
                sb.append("javascript:awPayFinish('").append(escapeJsString(json.optString("SYSID"))).append("', '")
                        .append(escapeJsString(json.optString("TIME"))).append("', '")
                        .append(escapeJsString(json.optString("V"))).append("', '").append(escapeJsString(rpsText))
                        .append("', '").append(escapeJsString(json.optString("SIGN"))).append("')");
                // Each argument is escaped so quotes or newlines in the reply cannot end the JS
                // string literal early.
                js = sb.toString();
            } catch (Exception e) {
            }
        }
        return js;
    }

    /**
     * 由本应用加载页面, 并信任其来源
     */
    private void loadOwnUrl(String url) {
        // pageOrigin is set here as well, not only in onPageStarted, so bridge calls made before
        // that callback already find the origin in trustedOrigins.
        trustedOrigins.add(pageOrigin = originOf(url));
        webView.loadUrl(url);
    }

    /**
     * 当前页面是否来自本应用加载的地址, 是才可调用支付、定位、剪贴板和功能跳转
     */
    private boolean isTrustedPage() {
        // True when the origin recorded at the last page start, or by the last loadOwnUrl, was
        // once loaded through loadOwnUrl.
        return trustedOrigins.contains(pageOrigin);
    }

    /**
     * 地址的来源: 协议、主机和端口
     */
    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return (uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort()).toLowerCase(Locale.ROOT);
    }

    /**
     * 转义后放入js单引号字符串中
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
        // doubled. For example, a'b\c becomes a\'b\\c. A null value stays null and appears as the
        // text null when concatenated.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 插入h5的 js方法
     */
    class InJavaScript {

        /**
         * 触发支付功能
         *
         * @param sysid
         * @param timestamp
         * @param v
         * @param req
         * @param sign
         */
        @JavascriptInterface
        public void awPay(final String sysid, final String timestamp, final String v, final String req,
                          final String sign) {
            // Bridge methods run on a WebView background thread, not the UI thread. That is why
            // work touching views or starting requests is posted with runOnUiThread, and why the
            // checks read the synchronized set and the volatile origin.
            if (!isTrustedPage()) return;
            LogUtil.w(TAG, "支付调用：sysid=[" + sysid + "] timestamp=[" + timestamp + "] v=[" + v + "] req=[" + req + "] sign=["
                    + sign + "]");
            // handlePayRequest shows dialogs and starts a request, so it is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    handlePayRequest(sysid, timestamp, v, req, sign); // 支付处理
                }
            });
        }

        /**
         * html5页面调用分享功能
         *
         * @param title 标题
         * @param msg 消息
         * @param url 链接
         * @param iconUrl 图标链接
         */
        @JavascriptInterface
        public void awShare(final String title, final String msg, final String url, final String iconUrl) {
            // Shows the share panel. On a successful share, the page is told the platform name
            // through awShareForResult.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareHelper.setContent(title, msg, url, iconUrl);
                    shareHelper.show();
                    //设置分享监听
                    shareHelper.setListener(new UMShareListener() {

                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Toast.makeText(ac, share_media + " 分享开始", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            LogUtil.w(TAG, "分享成功回调");
                            // The SHARE_MEDIA value's string form, for example its enum name, is
                            // passed as the JS argument.
                            final String js = "javascript:awShareForResult('" + share_media + "')";
                            LogUtil.i(TAG, "星选分享回调js--->" + js);
                            webView.loadUrl(js);

                            LogUtil.d("plat", "platform" + share_media);
                            // The favourites target gets its own toast text; every other platform
                            // gets the standard success toast.
                            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                                Toast.makeText(ac, share_media + " 收藏成功啦",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ac, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Toast.makeText(ac, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
                            if (throwable != null) {
                                LogUtil.d("throw", "throw:" + throwable.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Toast.makeText(ac, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * 预约订单网络请求参数
         *
         * @param orderType  订单类型
         * @param name       姓名
         * @param phoneNo    手机号码
         * @param gender     性别
         * @param age        年龄
         */
        @JavascriptInterface
        public void awJYHPay(String orderType, String name, String phoneNo, String gender, String age) {
            if (!isTrustedPage()) return;
            // The four fields become the order remark JSON that createOrder sends as "JYBZ".
            JsonParams json = new JsonParams();
            json.put("name", name);
            json.put("phoneNo", phoneNo);
            json.put("gender", gender);
            json.put("age", age);
            runOnUiThread(new Runnable() {
                public void run() {
                    createOrder(orderType, json.toString());
                }
            });
        }

        /**
         * 微信公众号跳转处理
         *
         * @param publicNo
         */
        @JavascriptInterface
        public void awJumpWX(String publicNo) {
            if (!isTrustedPage()) return;
            LogUtil.i(TAG, "公众号为--->" + publicNo);
            // Copies the given text to the clipboard, then starts the launcher activity of the
            // fixed external package named below as a new task.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("publicNo", publicNo));

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }

        /**
         * 返回经纬度
         */
        @JavascriptInterface
        public String awLatAndLng() {
            // Returns {"lng":...,"lat":...} from the application's last known location, or "" when
            // the page check fails or no location exists yet.
            if (!isTrustedPage()) return "";
            if (StringUtil.isEmpty(app.location)) {
                return "";
            }
            JsonParams param = new JsonParams();
            param.putNumber("lng", app.location.getLongitude());
            param.putNumber("lat", app.location.getLatitude());
            return param.toString();
        }

        /**
         * 返回定位详细地址
         */
        @JavascriptInterface
        public String awAddressDetail() {
            if (!isTrustedPage()) return "";
            if (StringUtil.isEmpty(app.location)) {
                return "";
            }
            // Returns the stored address text, or "" under the same conditions as awLatAndLng.
            return app.location.getAddrStr();
        }

        /**
         * 陀螺仪当前值
         */
        @JavascriptInterface
        public String awGetGyro() {
            // Returns the latest readings as {"type":"Android","x":..,"y":..,"z":..}. They stay 0
            // until the first sensor event arrives.
            JsonParams json = new JsonParams();
            json.put("type", "Android");
            json.putNumber("x", gyroX);
            json.putNumber("y", gyroY);
            json.putNumber("z", gyroZ);
            return json.toString();
        }

        /**
         * 扫一扫
         */
        @JavascriptInterface
        public void awScanQR(String sysId) {
            if (StringUtil.isEmpty(sysId)) {
                showToast("机构号不能为空");
            } else {
                // Stored so the 1004 result can send it back with the scanned text. It also
                // changes the back-button and menu behaviour that depend on sysId.
                MerchantWebActivity.this.sysId = sysId;
                IMEMQrcodeCaptureActivity.start(MerchantWebActivity.this, 1004);
            }
        }

        @JavascriptInterface
        public void awQuit() {
            finish();
        }

        /**
         * 隐藏标题栏
         */
        @JavascriptInterface
        public void awHideTitlebar() {
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTitleBar().setVisibility(View.GONE);
                }
            });
        }

        /**
         * 显示标题栏
         */
        @JavascriptInterface
        public void awShowTitlebar() {
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTitleBar().setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * 请求验证卡是否已绑定，结果通过js回调返回
         *
         * @param cardNo
         */
        @JavascriptInterface
        public void awHasBackCard(String cardNo) {
            // An empty card number returns without any JS callback. Otherwise the result arrives
            // later through awHasBackCardFinish.
            if (!isTrustedPage()) return;
            if (!StringUtil.isEmpty(cardNo)) {
                LogUtil.i(TAG, "awHasBackCard cardNo--->" + cardNo);
                MerchantWebActivity.this.cardNo = cardNo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryAccountInfo();
                    }
                });
            }
        }

        @JavascriptInterface
        public void awOpenNGW(String SYSID) {
            if (!isTrustedPage()) return;
            // The argument is only checked for being non-empty. A new instance always opens with
            // the NGW constants in login mode.
            if (!StringUtil.isEmpty(SYSID)) {
                LogUtil.i(TAG, "awOpenNGW SYSID--->" + SYSID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MerchantWebActivity.startWithExtJson(ac, AppConstants.NGW_SYS_ID, AppConstants.NGW_URL, "");
                    }
                });
            }
        }

        @JavascriptInterface
        public void awOpenFunction(String functionCode) {
            // Passes the page-supplied code to FunctionDispatcher on the UI thread.
            if (!isTrustedPage()) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    new FunctionDispatcher(ac)
                            .dispatchFunctionCode(functionCode);
                }
            });
        }

        /**
         * 通用功能跳转
         *
         * @param functionCode
         * @param subCode
         */
        @JavascriptInterface
        public void awOpenSubFunction(String functionCode, String subCode) {
            // Same as awOpenFunction but with a sub-code, resolved through requestFunctionMapping.
            if (!isTrustedPage()) return;
            runOnUiThread(new Runnable() {
                public void run() {
                    new FunctionDispatcher(ac)
                            .requestFunctionMapping(functionCode, subCode);
                }
            });
        }

        /**
         * 获取手机型号
         *
         * @return
         */
        @JavascriptInterface
        public String awDeviceModel() {
            return Build.MODEL;
        }

        /**
         * 获取操作系统型号
         *
         * @return
         */
        @JavascriptInterface
        public String awDeviceSystemType() {
            return "Android";
        }

        /**
         * 客户端版本号
         *
         * @return
         */
        @JavascriptInterface
        public String awAppVersion() {
            return DeviceUtil.getAppVersion(ac);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Copies the first three values only when the event carries at least three.
        if (sensorEvent != null && sensorEvent.values != null && sensorEvent.values.length >= 3) {
            gyroX = sensorEvent.values[0]; // X轴
            gyroY = sensorEvent.values[1]; // Y轴
            gyroZ = sensorEvent.values[2]; // Z轴
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the sensor is read only while the screen is in
        // the foreground.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause()

    {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor); // 取消注册监听器
        }
    }

    /**
     * @Description: 初始化右上角菜单，以及各个菜单按钮
     */
    private void initRightMenu() {
        // A non-null background is what lets setOutsideTouchable dismiss the popup on older
        // platform versions; here it is fully transparent.
        ColorDrawable transparentBackground = new ColorDrawable(0x00000000); // 背景色设置

        // 获取自定义布局文件模板
        View menu = LayoutInflater.from(ac).inflate(R.layout.web_right_menu_popu, null);

        rightMenuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightMenuPopup.setOutsideTouchable(true);// 设置点击popupwindw外屏幕其它地方消失
        rightMenuPopup.setBackgroundDrawable(transparentBackground); // 设置背景颜色
        rightMenuPopup.setFocusable(true); // 设置可以获取点击事件
        rightMenuPopup.update(); // 更新窗口状态

        // Each item is made visible and wired only for its own case. The others keep the
        // visibility set in the layout, while the close item is always wired.
        if (LOAD_TYPE_CARD_APPLY == getIntent().getIntExtra(loadTypeKey, 0)) {
            // 信用卡申请页显示返回首页
            menu.findViewById(R.id.btn_go_home).setVisibility(View.VISIBLE);
            menu.findViewById(R.id.btn_go_home).setOnClickListener(this); // 信用卡申请
        }
        if (LOAD_TYPE_CLINIC == getIntent().getIntExtra(loadTypeKey, 0)) {
            menu.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            menu.findViewById(R.id.btn_share).setOnClickListener(this); // 分享
        }

        if (sysId.equals(AppConstants.ORDER_SYS_ID_1)
                || sysId.equals(AppConstants.ORDER_SYS_ID_2)
                || sysId.equals(AppConstants.ORDER_SYS_ID_3)
                || sysId.equals(AppConstants.ORDER_SYS_ID_4)
                || sysId.equals(AppConstants.ORDER_SYS_ID_5)
                || sysId.equals(AppConstants.ORDER_SYS_ID_6)) {
            menu.findViewById(R.id.btn_my_orders).setVisibility(View.VISIBLE);
            menu.findViewById(R.id.btn_my_orders).setOnClickListener(this); // 我的订单
        }
        menu.findViewById(R.id.btn_close).setOnClickListener(this); // 关闭
    }

    /******************************************* 上传 ********************************************/
    public static final int REQUEST_CAMERA = 1;
    /**
     * Request codes for the upload popup's camera and gallery launches. onActivityResult and
     * handleFileChooserResult route results by them.
     */
    public static final int REQUEST_GALLERY = 2;

    protected void showImagePicker() {

        // Slides in the popup content and shows it at the bottom of the screen. The chooser
        // callback stays pending until a button is tapped.
        popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        View view = this.getLayoutInflater().inflate(R.layout.activity_merchant_web, null);
        uploadPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private LinearLayout popupLayout;

    private void initUploadPopup() {
        // Tapping the backdrop or Cancel answers the chooser with null. Camera and Photo leave it
        // pending for onActivityResult.
        uploadPopup = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

        uploadPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        uploadPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty drawable background, needed for the outside-touch dismissal set below.
        uploadPopup.setBackgroundDrawable(new BitmapDrawable());
        uploadPopup.setFocusable(true);
        uploadPopup.setOutsideTouchable(true);
        uploadPopup.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uploadPopup.dismiss();
                popupLayout.clearAnimation();
                answerFileChooserWithNothing();
            }
        });
        // 手机拍照
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                uploadPopup.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // 手机相册
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                uploadPopup.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPopup.dismiss();
                popupLayout.clearAnimation();
                answerFileChooserWithNothing();
            }
        });
    }

    /** 未选到图片时回复空值, 页面才能再次选择文件 */
    private void answerFileChooserWithNothing() {
        // Answers whichever callback is pending and clears it, so a later chooser request is not
        // blocked.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // The static flag must be set before launching; TakePhotosActivity leaves its result in
        // the static capturedBitmap.
        TakePhotosActivity.useCamera = true;
        startActivityForResult(new Intent(this, TakePhotosActivity.class), REQUEST_CAMERA);
    }

    /**
     * 从相册获取图片
     */
    private void pickFromGallery() {
        // Launches a plain image picker. The result comes back under REQUEST_GALLERY.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(Intent.createChooser(intent, ""), REQUEST_GALLERY);
    }

    /**
     * 把 bitmap 保存为DCIM目录下的png文件, 返回文件路径
     */
    private String saveBitmapToFile(Bitmap photo) {

        // The name comes from the current time in milliseconds, so repeated saves create separate
        // files in the external DCIM folder.
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                "image" + new Date().getTime() + ".png");


        // Side effect relied on by the legacy upload path, which sends imageUri to the page.
        imageUri = Uri.fromFile(imageFile);
        LogUtil.e(TAG, "保存图片到指定的目录" + imageFile.getAbsolutePath());
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 90 has no effect. On an IOException the
            // path is still returned.
            photo.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * 按2的倍数缩小采样解码图片, 直到宽或高的一半小于280, 解码失败返回null
     *
     * @param photoPath 图片路径
     * @return 解码后的图片
     */
    private Bitmap decodeSampledBitmap(String photoPath) {
        // Worked example for a 4000x3000 image: sample size 1 gives halves of 2000x1500, so it
        // doubles to 2; then 1000x750 gives 4; then 500x375 gives 8. At 8 the half width, 250, is
        // below 280, so the loop stops and the image decodes at about 500x375.
        final int maxWidth = 280;
        final int maxHeight = 280;
        int inSampleSize = 1;
        Bitmap bmp = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            // Calculate inSampleSize
            while ((options.outWidth / inSampleSize) / 2 >= maxWidth
                    && (options.outHeight / inSampleSize) / 2 >= maxHeight) {
                inSampleSize *= 2;
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // For an unreadable file the bounds stay unset, the loop never runs, and this decode
            // returns null.
            options.inSampleSize = inSampleSize;
            bmp = BitmapFactory.decodeFile(photoPath, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Returns the DATA column of the first row, or null when the query yields no cursor. The
        // cursor is managed by the activity.
        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
        if (actualImageCursor != null) {
            int actualImageColumnIndex = actualImageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualImageCursor.moveToFirst();
            return actualImageCursor.getString(actualImageColumnIndex);
        } else {
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 通过URL直接跳转
     *
     * @param activity
     */
    public static void startWithUrl(Activity activity, String url) {
        // An empty URL does nothing; no screen is opened.
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent(activity, MerchantWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("serverUrl", url);
            bundle.putInt(loadTypeKey, LOAD_TYPE_DIRECT_URL); // 加载type
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 携带参数跳转地址
     *
     * @param activity
     */
    public static void startWithService(Activity activity, String sysid, String url, String service, String method,
                                        String extJson) {
        // Opens in login mode, so the page loads only after the signed login reply arrives.
        Intent intent = new Intent(activity, MerchantWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sysid", sysid);
        bundle.putString("serverUrl", url);
        bundle.putString("service", service);
        bundle.putString("method", method);
        bundle.putString("extJson", extJson);
        bundle.putInt(loadTypeKey, LOAD_TYPE_LOGIN); // 加载type
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startWithExtJson(Activity activity, String sysid, String url, String extJson) {
        // Same as startWithService but without service or method, which buildLoginParams then
        // sends as "".
        Intent intent = new Intent(activity, MerchantWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sysid", sysid);
        bundle.putString("serverUrl", url);
        bundle.putString("extJson", extJson); // 预留字段JSON
        bundle.putInt(loadTypeKey, LOAD_TYPE_LOGIN); // 加载type
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
