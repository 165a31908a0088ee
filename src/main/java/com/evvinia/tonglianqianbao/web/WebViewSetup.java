/*
 * Applies one shared set of WebView settings: JavaScript with script-opened windows, DOM and
 * database storage, geolocation, file access, default caching and UTF-8 as the fallback text
 * encoding.
 */
package com.evvinia.tonglianqianbao.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 内置浏览器的公共设置: 脚本、本地存储、定位、自适应屏幕, 页面里的链接在本WebView中打开
 */
public class WebViewSetup {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        // Together these lay the page out at the width its viewport tag asks for, then zoom out so
        // that width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
