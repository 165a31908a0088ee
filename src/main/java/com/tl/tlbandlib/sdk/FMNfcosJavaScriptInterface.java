/*
 * Exposes an NFC card client (NfcosClientManager) to web pages as a JavaScript bridge named
 * "FMNfcos". Each bridge method takes a JSON parameter string and a callback name, reads its
 * inputs, calls the client, and builds a JSON reply that always carries an integer "result" (0 on
 * success, the client error's ordinal plus one on BusinessException, -1 in a few explicit cases)
 * plus any data fields. The reply goes back through sendResult to the named callback. The
 * singleton must be created with createInstance, given a client through setNfcosManager and bound
 * with registerJavascriptInterface before pages call it; destroy undoes the binding.
 */
package com.tl.tlbandlib.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.fmsh.nfcos.client.libs.general.NfcosClientManager;
import cn.com.fmsh.tsm.business.bean.BusinessOrder;
import cn.com.fmsh.tsm.business.bean.CardAppRecord;
import cn.com.fmsh.tsm.business.bean.LoginInfo;
import cn.com.fmsh.tsm.business.bean.PreDepositInfo;
import cn.com.fmsh.tsm.business.enums.EnumBusinessOrderType;
import cn.com.fmsh.tsm.business.enums.EnumCardAppType;
import cn.com.fmsh.tsm.business.enums.EnumOrderStatus;
import cn.com.fmsh.tsm.business.exception.BusinessException;

import com.tl.tlbandlib.event.StatusEvent;
import com.tl.tlbandlib.AppConfig;
import com.tl.tlbandlib.module.core.ModuleContext;
import com.tl.tlbandlib.util.BaseUtil;
import com.tl.tlbandlib.util.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge; all card work except register and login is funnelled through one background
 * executor, so card operations never overlap and run in the order the page issued them.
 */
public class FMNfcosJavaScriptInterface extends TLBaseJavaScriptInterface {

    /**
     * Set once by createInstance and never cleared here, so getInstance returns null until
     * createInstance has run.
     */
    private static FMNfcosJavaScriptInterface instance;
    /**
     * Card client every bridge method calls; it is never created here and must be injected through
     * setNfcosManager before the page makes its first call.
     */
    private NfcosClientManager nfcosManager;
    /**
     * Single worker thread: a slow call such as rechargeForOrder delays every later queued
     * request, and requests never run concurrently against the client.
     */
    private ExecutorService executor;

    /**
     * Private so instances come only from createInstance; the interface name fixed here is the
     * global object name the page uses, so changing it breaks every caller in the page.
     */
    private FMNfcosJavaScriptInterface(final Context context, ModuleContext moduleContext, final TLBandSdkManager sdkManager) {
        super(context, moduleContext, sdkManager);
        this.interfaceName = "FMNfcos";
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Replaces the client used by all later calls, including tasks already queued on the executor,
     * because they read this field when they run rather than when they are queued.
     */
    public void setNfcosManager(NfcosClientManager nfcosManager) {
        this.nfcosManager = nfcosManager;
    }

    public static FMNfcosJavaScriptInterface getInstance() {
        return instance;
    }

    /**
     * Double-checked creation: only the first call's arguments are used, and later calls return
     * the existing instance and ignore the context and managers they pass.
     */
    public static FMNfcosJavaScriptInterface createInstance(Context context,ModuleContext moduleContext, TLBandSdkManager sdkManager) {
        if (instance == null) {
            synchronized (FMNfcosJavaScriptInterface.class) {
                if (instance == null) {
                    instance = new FMNfcosJavaScriptInterface(context, moduleContext, sdkManager);
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes to EventBus before binding so that status events are received while the page is
     * live; the isRegistered guard matters because EventBus rejects registering the same
     * subscriber twice, which would happen when a new WebView is bound.
     */
    @Override
    public void registerJavascriptInterface(WebView webView) {
        super.registerJavascriptInterface(webView);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // With a null WebView the EventBus subscription still happens but nothing is exposed to
        // JavaScript and the stored webView is left unchanged.
        if (webView != null) {
            LogTool.LogE_DEBUG(TAG, "registerJavascriptInterface--->"+interfaceName);
            this.webView = webView;
            this.webView.addJavascriptInterface(this, interfaceName);
        }
    }

    /**
     * Reverses registerJavascriptInterface; the isRegistered check lets destroy run safely even if
     * registration never happened, and the WebView reference is kept after the interface is
     * removed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (webView != null)
            webView.removeJavascriptInterface(interfaceName);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStatus(StatusEvent statusEvent) {

    }

    /**
     * * desc: 注册
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void register(String params, String callback) {
        // params carry the password, so they are not logged
        LogTool.LogE_DEBUG(TAG, "register--->");
        // No callback means no way to answer, so the call is dropped before parsing or touching
        // the client.
        if (TextUtils.isEmpty(callback))
            return;

        JSONObject paramJson = parseParams(params);
        // When parseParams yields null the method ends silently and the page never receives a
        // callback.
        if (paramJson != null) {
            String username = paramJson.optString("username", "");
            String password = paramJson.optString("password", "");

            JSONObject json = new JSONObject();

            // Unlike most other methods this runs directly on the calling bridge thread rather
            // than the executor, so it can run alongside queued card operations.
            int result;
            try {
                result = nfcosManager.register(username, password);

            } catch (BusinessException e) {
                e.printStackTrace();
                // Error codes are shifted by one so 0 stays free for success: an error at ordinal
                // 0 is reported as 1, one at ordinal 4 as 5. Reordering the client's error enum
                // would change every code the page sees.
                result = e.getErrorMsg().ordinal() + 1;

            }
            try {
                json.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(json.toString(), callback, null);
        }

    }

    /**
     * * desc: 登录
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void login(String params, String callback) {
        // params carry the password, so they are not logged
        LogTool.LogE_DEBUG(TAG, "login--->");
        if (TextUtils.isEmpty(callback))
            return;

        JSONObject paramJson = parseParams(params);
        if (paramJson != null) {
            String username = paramJson.optString("username", "");
            String password = paramJson.optString("password", "");
            // Starts at 0 so a JSONException while copying the login details still reports success
            // if the client call itself returned normally.
            int result = 0;

            //登录结果
            JSONObject json = new JSONObject();
            try {
                // Also runs on the calling thread. The value the client returns is passed through
                // unchanged as "result"; 0 is not forced.
                LoginInfo loginResult = nfcosManager.login(username, password);
                result = loginResult.getResult();
                // These two fields appear only when the client call succeeds; on BusinessException
                // the reply holds just "result".
                json.put("failureNum", loginResult.getFailureNum());
                json.put("userLockTime", loginResult.getUserLockTime());

            } catch (BusinessException e) {
                e.printStackTrace();
                result = e.getErrorMsg().ordinal() + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                json.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendResult(json.toString(), callback, null);
        }
    }

    /**
     * * desc: 获取SEID
     * * return：void
     * @param callback
     */
    @JavascriptInterface
    public void getSeidForFmshChip(final String callback) {
        LogTool.LogE_DEBUG(TAG, "getSeidForFmshChip--->");
        if (TextUtils.isEmpty(callback))
            return;

        // The SEID read is queued so the card exchange stays serialized with the other card
        // operations; callback is final so the queued task can use it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                JSONObject json = new JSONObject();

                try {
                    byte[] retSeid = nfcosManager.getSeid4FmshChip();
                    // The second argument to the hex formatter is false here but true for appNo
                    // and cardNo, so the SEID string may be formatted differently from those
                    // values.
                    String seid = BaseUtil.formatByteArray2HexString(retSeid, false);
                    json.put("seid", seid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    // Logs the error name as well as the numeric code, which is the only place
                    // where the name is kept; the page receives only the ordinal plus one.
                    LogTool.LogE_DEBUG(TAG, "apdu--->getSeid4FmshChip-->" + e.getErrorMsg().name());
                    result = e.getErrorMsg().ordinal() + 1;
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                try {
                    json.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResult(json.toString(), callback, null);
            }
        });
    }

    /**
     * * desc: 获取faceID
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void getFaceID(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "getFaceID--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        // The JSON is parsed on the calling thread and only read in the task; it is not modified
        // afterwards, so sharing it with the worker thread is limited to reads.
        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A missing or non-numeric cardAppType becomes 0 and is mapped by
                    // EnumCardAppType.instance; the parameter is read inside the task, after
                    // earlier queued work has finished.
                    int cardAppType = json.optInt("cardAppType", 0);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {

                        String faceID = nfcosManager.getFaceID(EnumCardAppType.instance(cardAppType));
                        result_json.put("faceID", faceID);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 清除钱包
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void clearWallet(String params, final String callback) {
        // The log tag here reads getBalance, so clearWallet calls appear under that name in the
        // log.
        LogTool.LogE_DEBUG(TAG, "getBalance--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        // When the AppConfig.enabled flag is off the reply is -1 at once on the calling thread,
        // without parsing params or touching the card.
        if (!AppConfig.enabled) {
            JSONObject result_json = new JSONObject();
            try {
                result_json.put("result", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(result_json.toString(), callback, null);
        }else {
            final JSONObject json = parseParams(params);
            if (json != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int cardAppType = json.optInt("cardAppType", 0);

                        int result = 0;
                        JSONObject result_json = new JSONObject();
                        try {
                         // The client's return value is reported as "result" unchanged, so any
                         // non-zero code it gives reaches the page as is; the second argument is
                         // always false from this bridge.
                         result = nfcosManager.clearWallet(EnumCardAppType.instance(cardAppType),false);

                         LogTool.LogE_DEBUG(TAG, "clearWallet--->" + result);

                        } catch (BusinessException e) {
                            e.printStackTrace();
                            result = e.getErrorMsg().ordinal() + 1;
                        }
                        // Any failure other than BusinessException escapes the task and no
                        // callback is sent.
                        try {
                            result_json.put("result", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendResult(result_json.toString(), callback, null);
                    }
                });
            }
        }
    }


    /**
     * * desc: 获取余额
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void getBalance(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "getBalance--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int cardAppType = json.optInt("cardAppType", 0);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // The balance is truncated to an int with intValue(); the units are those
                        // of the client and are not converted here.
                        int balance = nfcosManager.getBalance(EnumCardAppType.instance(cardAppType)).intValue();

                        // "balance" is only present when the read succeeded; on error the page
                        // gets only the non-zero "result".
                        result_json.put("balance", balance);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 获取应用号
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void getAppNo(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "getAppNo--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int cardAppType = json.optInt("cardAppType", 0);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // Hex formatted with the true flag; doUnsolvedOrder and rechargeForOrder
                        // turn an appNo string back into bytes with formatHexString2ByteArray, so
                        // the page should pass back the value returned here in the same form.
                        byte[] appNo = nfcosManager.getAppNo(EnumCardAppType.instance(cardAppType));
                        String sAppNo = BaseUtil.formatByteArray2HexString(appNo, true);


                        result_json.put("appNo", sAppNo);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }

    }

    /**
     * * desc: 获取交易记录
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void getCardAppRecords(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "getCardAppRecords--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int cardAppType = json.optInt("cardAppType", 0);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // Each record becomes one object in "tradeRecords" in the client's list
                        // order; null entries are skipped, so the array can be shorter than the
                        // client's list.
                        List<CardAppRecord> lstRecord = nfcosManager.getCardAppRecords(EnumCardAppType.instance(cardAppType));

                        JSONArray jsonArray = new JSONArray();
                        for (CardAppRecord record : lstRecord) {
                            if (record != null) {
                                JSONObject jo = new JSONObject();
                                // tradeType is sent as the enum's id, not its name or ordinal, so
                                // the page must interpret it with the client's ids.
                                jo.put("tradeType", record.getTradeType().getId());
                                jo.put("amount", record.getAmount());
                                jo.put("balance", record.getBalance());
                                jo.put("date", record.getTradeDate());
                                jo.put("time", record.getTradeTime());
                                jsonArray.put(jo);
                            }
                        }

                        // The array is attached only after every record has been converted; if a
                        // JSONException stops the loop, the reply has no "tradeRecords" yet still
                        // reports result 0.
                        result_json.put("tradeRecords", jsonArray);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 查询订单
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void queryBusinessOrders(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "queryBusinessOrders--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // All paging and filter values default to 0 when missing; start and queryScope
                    // are passed to the client unchanged, and cardAppType and orderType are mapped
                    // through their enums' instance methods.
                    int start = json.optInt("start", 0);
                    int queryScope = json.optInt("queryScope", 0);
                    int cardAppType = json.optInt("cardAppType", 0);
                    int orderType = json.optInt("orderType", 0);

                    List<EnumOrderStatus> lstOrderStatus = new ArrayList<>();

                    // A missing orderStatusList gives an empty filter list. Each entry is read
                    // with optInt, so a non-numeric entry counts as 0 before getOrderStatus4ID
                    // maps it; for example [1, "x"] produces the statuses for ids 1 and 0, in that
                    // order.
                    JSONArray orderStatusList = json.optJSONArray("orderStatusList");
                    int orderStatusCount = orderStatusList == null ? 0 : orderStatusList.length();
                    for (int i = 0; i < orderStatusCount; i++) {
                        int orderStatus = orderStatusList.optInt(i, 0);
                        EnumOrderStatus status = EnumOrderStatus.getOrderStatus4ID(orderStatus);

                        lstOrderStatus.add(status);
                    }
                    JSONObject result_json = new JSONObject();
                    int result = 0;
                    try {
                        List<BusinessOrder> lstOrders = nfcosManager.queryBusinessOrders(start, queryScope,
                                EnumCardAppType.instance(cardAppType), EnumBusinessOrderType.instance(orderType), lstOrderStatus);

                        JSONArray jsonArray = new JSONArray();
                        // Null orders are skipped; every non-null order becomes one object in
                        // "businessOrders" with the same field set the single-order query uses.
                        for (BusinessOrder order : lstOrders) {
                            if (order != null) {
                                JSONObject jo = new JSONObject();
                                jo.put("date", order.getTradeDate());
                                jo.put("time", order.getTradeTime());
                                // Order numbers are turned into text with formatByteArray2String,
                                // while cardNo uses hex formatting; queryBusinessOrderByNumber and
                                // the order actions convert orderNumber back with
                                // formatString2ByteArray, so the page should send back orderNo as
                                // received.
                                jo.put("orderNo", BaseUtil.formatByteArray2String(order.getOrder()));
                                jo.put("amount", order.getAmount());
                                jo.put("orderStatus", order.getTradeState().getId());
                                jo.put("cardNo", BaseUtil.formatByteArray2HexString(order.getCardNo(), true));
                                jo.put("invoiceStatus", order.getInvoiceStatus());
                                jo.put("payChannel", order.getPayChannel());
                                jo.put("businessOrderType", order.getBusinessOrderType().getId());
                                jo.put("mainOrderNo", BaseUtil.formatByteArray2String(order.getMainOrder()));
                                // Here getCardAppType() is dereferenced directly, whereas the
                                // single-order query substitutes 3 when it is null.
                                jo.put("cardAppType", order.getCardAppType().getId());

                                jsonArray.put(jo);
                            }
                        }

                        result_json.put("businessOrders", jsonArray);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 按订单号查询订单
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void queryBusinessOrderByNumber(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "queryBusinessOrderByNumber--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A missing orderNumber becomes an empty string and is still converted and
                    // sent to the client; the client decides how to respond.
                    String orderNumber = json.optString("orderNumber", "");
                    byte[] byteOrderNo = BaseUtil.formatString2ByteArray(orderNumber);

                    // The order number is logged in hex form from the converted bytes, which shows
                    // exactly what is passed to the client.
                    LogTool.LogE_DEBUG(TAG, "queryBusinessOrderByNumber--->" + LogTool.LogBytes2Hex(byteOrderNo, "orderNo"));

                    JSONObject result_json = new JSONObject();
                    int result = 0;
                    try {
                        // The reply for one order goes under "businessOrder" as a single object,
                        // not an array as in queryBusinessOrders.
                        BusinessOrder order = nfcosManager.queryBusinessOrder(byteOrderNo);

                        JSONObject jo = new JSONObject();
                        jo.put("date", order.getTradeDate());
                        jo.put("time", order.getTradeTime());
                        jo.put("orderNo", BaseUtil.formatByteArray2String(order.getOrder()));
                        jo.put("amount", order.getAmount());
                        jo.put("orderStatus", order.getTradeState().getId());
                        jo.put("cardNo", BaseUtil.formatByteArray2HexString(order.getCardNo(), true));
                        jo.put("invoiceStatus", order.getInvoiceStatus());
                        jo.put("payChannel", order.getPayChannel());
                        jo.put("businessOrderType", order.getBusinessOrderType().getId());
                        jo.put("mainOrderNo",BaseUtil.formatByteArray2String( order.getMainOrder()));
                        // When the order has no card app type the page receives 3 instead of an id
                        // taken from the order.
                        jo.put("cardAppType", order.getCardAppType()==null?3:order.getCardAppType().getId());
                        result_json.put("businessOrder", jo);

                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 处理未完成订单
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void doUnsolvedOrder(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "doUnsolvedOrder--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The order number and the application number are converted by different
                    // helpers: orderNumber as text, matching the orderNo text in order query
                    // replies, and appNo as hex, matching the value returned by getAppNo.
                    String orderNumber = json.optString("orderNumber", "");
                    byte[] byteOrderNo = BaseUtil.formatString2ByteArray(orderNumber);
                    LogTool.LogE_DEBUG(TAG, "doUnsolvedOrder--->" + LogTool.LogBytes2Hex(byteOrderNo, "orderNo"));

                    String appNo = json.optString("appNo", "");
                    byte[] byteAppNo = BaseUtil.formatHexString2ByteArray(appNo);


                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // The client's integer return value is used as "result" unchanged, so the
                        // page sees the same codes as the client.
                        result = nfcosManager.doUnsolvedOrder(byteOrderNo, byteAppNo);

                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }
    }

    /**
     * * desc: 查询押金余额
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void queryBalanceForPreDeposit(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "queryBalanceForPreDeposit--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int cardAppType = json.optInt("cardAppType", 0);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // Returns a list, so one card app type can give several pre-deposit
                        // entries, each one object in "PreDepositInfoList".
                        List<PreDepositInfo> lstRet = nfcosManager.queryBlance4PreDeposit(EnumCardAppType.instance(cardAppType));

                        JSONArray ja = new JSONArray();
                        for (PreDepositInfo info : lstRet) {

                            if (info != null) {
                                JSONObject jo = new JSONObject();
                                jo.put("total", info.getTotal());
                                // The client's getBlance value is published under the key
                                // "balance"; the page reads "balance", not the client's spelling.
                                jo.put("balance", info.getBlance());
                                jo.put("status", info.getStatus());
                                jo.put("type", info.getType());
                                ja.put(jo);
                            }
                        }
                        // The key starts with a capital letter, unlike the other reply keys, and
                        // the page must match it exactly.
                        result_json.put("PreDepositInfoList", ja);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }

    }

    /**
     * * desc: 根据订单充值
     * * return：void
     * @param params
     * @param callback
     */
    @JavascriptInterface
    public void rechargeForOrder(String params, final String callback) {
        LogTool.LogE_DEBUG(TAG, "rechargeForOrder--->[param]:" + params);
        if (TextUtils.isEmpty(callback))
            return;

        final JSONObject json = parseParams(params);
        if (json != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // Same conversions as doUnsolvedOrder: orderNumber as text bytes and appNo as
                    // hex bytes, both defaulting to an empty string when missing.
                    String orderNumber = json.optString("orderNumber", "");
                    byte[] byteOrderNo = BaseUtil.formatString2ByteArray(orderNumber);
                    LogTool.LogE_DEBUG(TAG, "rechargeForOrder--->" + LogTool.LogBytes2Hex(byteOrderNo, "orderNo"));

                    String appNo = json.optString("appNo", "");
                    byte[] byteAppNo = BaseUtil.formatHexString2ByteArray(appNo);

                    int result = 0;
                    JSONObject result_json = new JSONObject();
                    try {
                        // The client answers with a boolean, which is folded into the usual
                        // integer code below.
                        boolean bRet = nfcosManager.recharge(byteOrderNo, byteAppNo);

                        // A false answer becomes -1, which cannot collide with an error code
                        // because those are always ordinal plus one, that is 1 or more; for
                        // example success gives 0 and a refusal without an exception gives -1.
                        result = bRet ? 0 : -1;

                    } catch (BusinessException e) {
                        e.printStackTrace();
                        result = e.getErrorMsg().ordinal() + 1;

                    }

                    // The reply carries only "result"; the page must query the balance or the
                    // order again to see the effect of the recharge.
                    try {
                        result_json.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResult(result_json.toString(), callback, null);
                }
            });
        }

    }


}
