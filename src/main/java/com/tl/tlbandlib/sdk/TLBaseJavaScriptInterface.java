/*
 * Base of the bridges between a WebView page and the SDK. A subclass is built with the context,
 * module context and SDK manager, and registerJavascriptInterface gives it its WebView. Incoming
 * parameter text goes through parseParams, and answers go out through sendResult, which calls a
 * named page function on the main thread.
 */
package com.tl.tlbandlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tl.tlbandlib.event.StatusEvent;
import com.tl.tlbandlib.module.core.ModuleContext;
import com.tl.tlbandlib.util.LogTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's JavaScript bridges: reads the page's JSON params and answers its callbacks.
 */
public abstract class TLBaseJavaScriptInterface {
    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = "TLSDK TAG->" + this.getClass().getSimpleName();
    protected Context context;
    protected ModuleContext moduleContext;
    protected TLBandSdkManager sdkManager;
    protected String interfaceName;
    protected WebView webView;
    /**
     * Bound to the main looper, because WebView calls such as evaluateJavascript must run on the
     * UI thread, while bridge methods may be called from another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TLBaseJavaScriptInterface(Context context, ModuleContext moduleContext, TLBandSdkManager sdkManager) {
        this.context = context;
        this.moduleContext = moduleContext;
        this.sdkManager = sdkManager;
    }

    public void registerJavascriptInterface(WebView webView) {
        this.webView = webView;
    }

    public void destroy() {
        LogTool.LogE_DEBUG(TAG, "destroy--->" + interfaceName);
    }

    public void onEventStatus(StatusEvent statusEvent) {
    }

    /** the page's params as JSON, or null when they are not a JSON object */
    protected JSONObject parseParams(String params) {
        // Only a JSON object parses. An array or malformed text is logged and gives null, so
        // callers must check for null.
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            LogTool.LogE(TAG, "parseParams--->bad params");
            return null;
        }
    }

    /** calls the page's function {@code callback} with the result JSON text, on the main thread */
    protected void sendResult(String result, String callback, final ValueCallback<String> valueCallback) {
        // quote makes the result a JavaScript string literal with quotes and escapes, so the page
        // receives text, not an object. Example: result {"a":1} with callback cb becomes
        // cb("{\"a\":1}").
        final String script = callback + "(" + JSONObject.quote(result) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result sent before registerJavascriptInterface is dropped without error.
                if (webView != null) {
                    webView.evaluateJavascript(script, valueCallback);
                }
            }
        });
    }
}
