/*
 * Drives MerchantWebActivity under Robolectric through its load modes, its JavaScript bridge
 * registered as "allinpaywallet", and its WebViewClient and WebChromeClient hooks. Each test
 * checks the URL that an action leaves as the WebView's last loaded URL. Tests that need a wallet
 * session first call WalletLogin.login, and the activity's server requests then run under that
 * session. When the page starts a screen for a result, answer intercepts it, checks its class and
 * request code and feeds a result back. The activity's reply then appears either as a javascript:
 * callback URL or as a navigation.
 */
package com.evvinia.tonglianqianbao.merchant;

import static com.evvinia.tonglianqianbao.pay.WalletLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.activity.account.IMEMQrcodeCaptureActivity;
import com.evvinia.tonglianqianbao.activity.account.TakePhotosActivity;
import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.evvinia.tonglianqianbao.constant.AppConstants;
import com.evvinia.tonglianqianbao.pay.PayCombinationActivity;
import com.evvinia.tonglianqianbao.pay.WalletLogin;
import com.evvinia.tonglianqianbao.util.CodecUtils;
import com.evvinia.tonglianqianbao.util.DigestUtils;
import com.evvinia.tonglianqianbao.util.HexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import walletserver.Bank;

@RunWith(RobolectricTestRunner.class)
public class MerchantWebActivityTest {
    /**
     * Order request passed as the req argument of awPay and embedded, quoted, inside an orderInfo
     * URL. Its frontUrl path "/done" is where the SPECIAL_SYS_ID_1 flow loads the pay result.
     */
    private static final String PAY_REQ = "{\"param\":{\"orderNo\":\"O1\",\"frontUrl\":\"https://p.example/done\",\"orderMoney\":1000,\"subBusinessType\":\"0901\"}}";

    /**
     * Cast to AipApplication so tests can set appConfig fields, which the activity reads when it
     * builds its URLs.
     */
    private final AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();

    /**
     * Puts the load mode under loadTypeKey, plus serverUrl and a fixed sysid "S1", and runs
     * setup() through create, start and resume. url may be null for modes that build their own
     * address. Locally built pages are loaded by the time this returns, but the login modes load
     * after a server round trip, so those tests await.
     */
    private MerchantWebActivity open(int type, String url) {
        Intent intent = new Intent(app, MerchantWebActivity.class).putExtra(MerchantWebActivity.loadTypeKey, type)
                .putExtra("serverUrl", url).putExtra("sysid", "S1");
        return Robolectric.buildActivity(MerchantWebActivity.class, intent).setup().get();
    }

    private static WebView web(MerchantWebActivity a) {
        return (WebView) a.findViewById(R.id.pwv_merchant_web);
    }

    /**
     * ShadowWebView records every loadUrl argument, including javascript: calls, so this one value
     * serves as both the navigation log and the page-callback log.
     */
    private static String lastUrl(MerchantWebActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /**
     * Returns the object the activity registered for the page, so tests call bridge methods
     * directly, as page script would.
     */
    private static MerchantWebActivity.InJavaScript js(MerchantWebActivity a) {
        return (MerchantWebActivity.InJavaScript) shadowOf(web(a)).getJavascriptInterface("allinpaywallet");
    }

    /** Waits for the page to start a screen for a result, checks it and answers it. */
    private static void answer(MerchantWebActivity a, Class<?> screen, int requestCode, int resultCode, Intent data)
            throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        // The start can come after background work, so this polls until an intent for a result is
        // queued before taking it.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Routes the result to the activity's onActivityResult under the request code the intent
        // was started with.
        shadow.receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void opensPagesByModeWithTheSignedQuery() {
        // The game and image login queries read userId, userName and phone (as mobileNo), and card
        // apply reads userId and nickName.
        app.appConfig.userId = "U1";
        app.appConfig.userName = "u";
        app.appConfig.nickName = "nick";
        app.appConfig.phone = "13800000001";
        Uri game = Uri.parse(lastUrl(open(MerchantWebActivity.LOAD_TYPE_GAME, null)));
        assertEquals("/game/login", game.getPath());
        assertEquals("EX_000052", game.getQueryParameter("clientId"));
        assertEquals("U1", game.getQueryParameter("userId"));
        // Rebuilds the expected sign by concatenating key-value pairs in key order with no
        // separators, then SIGN_SUFFIX, digesting the result and lower-casing the hex. The
        // timeStamp is read back from the URL because it is generated at load time.
        String src = "clientIdEX_000052mobileNo13800000001targetUrl" + AppConstants.TARGET_URL_GAME + "timeStamp"
                + game.getQueryParameter("timeStamp") + "userIdU1userNameu" + AppConstants.SIGN_SUFFIX;
        assertEquals(HexUtils.toHex(DigestUtils.digest(src.getBytes())).toLowerCase(), game.getQueryParameter("sign"));
        // The detail mode carries TARGET_URL_DETAIL as its targetUrl.
        assertEquals(AppConstants.TARGET_URL_DETAIL, Uri.parse(lastUrl(open(MerchantWebActivity.LOAD_TYPE_LEJOY_DETAIL, null))).getQueryParameter("targetUrl"));
        Uri image = Uri.parse(lastUrl(open(MerchantWebActivity.LOAD_TYPE_IMAGE, null)));
        assertEquals("/image/login", image.getPath());
        assertEquals("EX_000052", image.getQueryParameter("clientId"));
        assertEquals(AppConstants.CLINIC_URL, lastUrl(open(MerchantWebActivity.LOAD_TYPE_CLINIC, null)));
        // Card apply appends uuid from userId and nickName from nickName to CARD_APPLY_URL, while
        // clinic mode loads its constant unchanged.
        assertEquals(AppConstants.CARD_APPLY_URL + "?uuid=U1&nickName=nick", lastUrl(open(MerchantWebActivity.LOAD_TYPE_CARD_APPLY, null)));
        assertEquals("https://p.example/a", lastUrl(open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "https://p.example/a")));
        // An empty serverUrl in direct mode loads nothing; the activity finishes and shows a toast
        // instead.
        assertTrue(open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "").isFinishing());
        assertEquals("页面地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unifiedLoginLoadsThePageWithTheServersSignature() throws Exception {
        WalletLogin.login("13800000002", "123456");
        MerchantWebActivity a = open(MerchantWebActivity.LOAD_TYPE_LOGIN, "https://p.example/login");
        // The login URL is loaded only after the server returns its signature, so the test polls.
        await(() -> lastUrl(a) != null);
        // The query starts with the intent's sysid and then the server's sign. The decoded URL
        // carries JSON holding the logged-in mobile number.
        assertTrue(lastUrl(a).startsWith("https://p.example/login?sysid=S1&sign="));
        assertTrue(Uri.decode(lastUrl(a)).contains("\"mobileNo\":\"13800000002\""));
    }

    @Test
    public void unifiedLoginNamesTheServiceAndThePayResultReachesTheFrontUrlWhole() throws Exception {
        WalletLogin.login("13800000005", "123456");
        // This plain host only captures the intent that startWithService sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MerchantWebActivity.startWithService(host, AppConstants.SPECIAL_SYS_ID_1, "https://p.example/login", "svc", "m1", "");
        // The activity is built from that captured intent, so its sysid, service and method extras
        // are exactly what startWithService wrote.
        MerchantWebActivity a = Robolectric.buildActivity(MerchantWebActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        await(() -> lastUrl(a) != null);
        assertTrue(Uri.decode(lastUrl(a)).contains("\"service\":\"svc\",\"method\":\"m1\""));

        js(a).awPay(AppConstants.SPECIAL_SYS_ID_1, "t", "1.0", PAY_REQ, "s");
        // RPS is the result JSON as GBK bytes passed through CodecUtils.encodeToString. The '&'
        // and the space show that the decoded text travels as one query value.
        String rps = CodecUtils.encodeToString("{\"msg\":\"a&b c\"}".getBytes("GBK"));
        answer(a, PayCombinationActivity.class, 1001, Activity.RESULT_OK, new Intent().putExtra("code", "0000")
                .putExtra("msg", "{\"SYSID\":\"S1\",\"TIME\":\"t\",\"V\":\"1.0\",\"RPS\":\"" + rps + "\",\"SIGN\":\"s\"}"));
        Uri done = Uri.parse(lastUrl(a));
        assertEquals("/done", done.getPath());
        // Under this sysid the result is loaded at frontUrl with the decoded RPS as the rps
        // parameter. It arrives whole, not split at '&' and with its space kept.
        assertEquals("{\"msg\":\"a&b c\"}", done.getQueryParameter("rps"));
    }

    @Test
    public void onlyPagesFromTheOpenedSiteReachTheBridgeAndTheLocation() {
        MerchantWebActivity a = open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "https://p.example/shop");
        // onPageStarted records which page is current. A page on another host must lose bridge and
        // location access.
        a.webViewClient.onPageStarted(web(a), "https://other.example/page", null); // the user followed a link away
        js(a).awJumpWX("pub");
        // A bridge call from the foreign page starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Index 0 holds the answer for the other host and index 1 for the opened host. A null
        // would show the callback was never invoked.
        final Boolean[] allowed = new Boolean[2];
        a.webChromeClient.onGeolocationPermissionsShowPrompt("https://other.example/", (o, allow, retain) -> allowed[0] = allow);
        a.webChromeClient.onGeolocationPermissionsShowPrompt("https://p.example/", (o, allow, retain) -> allowed[1] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);
        assertEquals(Boolean.TRUE, allowed[1]);

        a.webViewClient.onPageStarted(web(a), "https://p.example/shop/2", null); // back on the opened site
        js(a).awJumpWX("pub");
        // Back on the opened host, the same call starts an activity in an external app's package.
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void cashierPaymentFromThePageAndTheClinicOrder() throws Exception {
        WalletLogin.login("13800000003", "123456");
        MerchantWebActivity a = open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "https://p.example/shop");
        // A direct-mode awPay starts the pay screen with request code 1001.
        js(a).awPay("S1", "20250101", "1.0", PAY_REQ, "sig");
        String rps = CodecUtils.encodeToString("{\"ok\":1}".getBytes("GBK"));
        answer(a, PayCombinationActivity.class, 1001, Activity.RESULT_OK, new Intent().putExtra("code", "0000")
                .putExtra("msg", "{\"SYSID\":\"S1\",\"TIME\":\"t\",\"V\":\"1.0\",\"RPS\":\"" + rps + "\",\"SIGN\":\"s\"}"));
        // A successful result reaches the page as awPayFinish(SYSID, TIME, V, decoded RPS, SIGN),
        // taken from the msg JSON.
        assertEquals("javascript:awPayFinish('S1', 't', '1.0', '{\"ok\":1}', 's')", lastUrl(a));

        // JSONObject.quote turns PAY_REQ into a JSON string, so req stays a string field inside
        // orderInfo.
        String order = "{\"sysid\":\"S1\",\"timestamp\":\"t\",\"v\":\"1.0\",\"sign\":\"s\",\"req\":" + org.json.JSONObject.quote(PAY_REQ) + "}";
        // Navigating to a URL that carries orderInfo is intercepted (returns true) and opens the
        // same pay screen.
        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web(a), "http://qb.wallet.example/?orderInfo=" + URLEncoder.encode(order, "utf-8")));
        answer(a, PayCombinationActivity.class, 1001, Activity.RESULT_CANCELED, null);
        // A cancelled payment calls awPayCancel with no arguments.
        assertEquals("javascript:awPayCancel()", lastUrl(a));

        js(a).awJYHPay("20", "张三", "13800000003", "1", "30");
        // Order type "20" is rejected with a toast and no screen starts. Type "18" opens the pay
        // screen with request code 1003.
        assertEquals("订单类型不存", ShadowToast.getTextOfLatestToast());
        js(a).awJYHPay("18", "张三", "13800000003", "1", "30");
        answer(a, PayCombinationActivity.class, 1003, Activity.RESULT_OK, new Intent().putExtra("code", "0000").putExtra("msg", "ok"));
        // The result goes back as awJYHPayFinish(type, code, msg).
        assertEquals("javascript:awJYHPayFinish('18', '0000', 'ok')", lastUrl(a));
    }

    @Test
    public void boundCardCheckScanAndShare() throws Exception {
        Bank.User user = WalletLogin.login("13800000004", "123456");
        // Registers the card with the server's bank, so the activity's lookup finds it.
        WalletLogin.server.bank.addCard(user, "6222020000000001");
        MerchantWebActivity a = open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "https://p.example/card");
        js(a).awHasBackCard("6222020000000001");
        // The answer arrives after a server call, so the test polls for the callback URL.
        await(() -> lastUrl(a).startsWith("javascript:awHasBackCardFinish"));
        // The arguments are the user's number, the card number, and '1' because the card is bound.
        assertEquals("javascript:awHasBackCardFinish('" + user.no + "', '6222020000000001', '1')", lastUrl(a));

        js(a).awScanQR("");
        // An empty sysid toasts and starts nothing. "S2" opens the scan screen with request code
        // 1004, and its qrResult extra is passed back together with the sysid.
        assertEquals("机构号不能为空", ShadowToast.getTextOfLatestToast());
        js(a).awScanQR("S2");
        answer(a, IMEMQrcodeCaptureActivity.class, 1004, Activity.RESULT_OK, new Intent().putExtra("qrResult", "QR1"));
        assertEquals("javascript:awScanQRInfo('S2', 'QR1')", lastUrl(a));

        js(a).awShare("标题", "内容", "https://p.example/s", "");
        // The share choice dialog appears asynchronously. Clicking item 0 starts a chooser for a
        // result.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信好友
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        // Any OK result from the chooser is reported to the page as 'WEIXIN'.
        assertEquals("javascript:awShareForResult('WEIXIN')", lastUrl(a));
    }

    @Test
    public void imageUploadPageChromeDeviceInfoAndNativeFunctions() throws Exception {
        MerchantWebActivity a = open(MerchantWebActivity.LOAD_TYPE_DIRECT_URL, "https://p.example/form");
        final Uri[][] chosen = new Uri[1][];
        // Opening the file chooser shows a popup window whose camera item starts
        // TakePhotosActivity with REQUEST_CAMERA.
        a.webChromeClient.onShowFileChooser(web(a), uris -> chosen[0] = uris, null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // Set before answering, because the activity reads this picture when the camera result
        // arrives.
        TakePhotosActivity.capturedBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); // the camera's picture
        answer(a, TakePhotosActivity.class, MerchantWebActivity.REQUEST_CAMERA, Activity.RESULT_OK, new Intent());
        // An OK result gives the page's callback a Uri.
        assertNotNull(chosen[0][0]);
        // This sentinel is non-null, so a null afterwards proves the callback was invoked on
        // cancel, which frees the page to open the chooser again.
        final Object[] backedOut = {"unanswered"};
        a.webChromeClient.onShowFileChooser(web(a), uris -> backedOut[0] = uris, null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        answer(a, TakePhotosActivity.class, MerchantWebActivity.REQUEST_CAMERA, Activity.RESULT_CANCELED, null);
        assertNull(backedOut[0]); // answered, so the page can choose again

        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web(a), "tel:010-1234 5678"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A tel: link is intercepted and opens the dialer with the hyphen and space removed from
        // the number.
        assertEquals("tel:01012345678", dial.getDataString());
        a.webChromeClient.onReceivedTitle(web(a), "缴费");
        // The page title replaces the title bar text.
        assertEquals("缴费", a.getTitleBar().getTitleView().getText().toString());
        a.webChromeClient.onProgressChanged(web(a), 50);
        // The progress bar shows below 100 and hides at 100.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_web).getVisibility());
        a.webChromeClient.onProgressChanged(web(a), 100);
        assertEquals(View.GONE, a.findViewById(R.id.pb_web).getVisibility());

        assertEquals("Android", js(a).awDeviceSystemType());
        assertEquals(Build.MODEL, js(a).awDeviceModel());
        assertTrue(js(a).awGetGyro().contains("\"type\":\"Android\""));
        js(a).awOpenNGW("NGW");
        // awOpenNGW posts its work to the main looper, so the looper is idled before reading the
        // started intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent ngw = shadowOf(a).getNextStartedActivity();
        assertEquals(AppConstants.NGW_SYS_ID, ngw.getStringExtra("sysid"));

        assertTrue(a.webViewClient.shouldOverrideUrlLoading(web(a), "wallet://goback.html"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scanScreenHandsTheResultBackToItsCaller() {
        // create() alone runs onCreate, which starts the device scanner for a result.
        IMEMQrcodeCaptureActivity scan = Robolectric.buildActivity(IMEMQrcodeCaptureActivity.class).create().get();
        // Sets a caller so the scan screen has someone to hand its result back to.
        shadowOf(scan).setCallingActivity(new ComponentName(app, MerchantWebActivity.class));
        ShadowActivity.IntentForResult device = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(IMEMQrcodeCaptureActivity.ACTION_SCAN, device.intent.getAction());
        shadowOf(scan).receiveResult(device.intent, Activity.RESULT_OK, new Intent().putExtra(IMEMQrcodeCaptureActivity.EXTRA_SCAN_RESULT, "QR9"));
        // The scanner's EXTRA_SCAN_RESULT is copied to qrResult on the screen's own result, and
        // the screen then finishes.
        assertEquals("QR9", shadowOf(scan).getResultIntent().getStringExtra("qrResult"));
        assertTrue(scan.isFinishing());
    }
}
