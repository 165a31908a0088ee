// Stand-in for the ZhongAn finance SDK's JavaScript bridge: holds the parameters the app sets and hands them to the page.
package com.zhongan.finance.bridge;

import android.webkit.JavascriptInterface;

public class SledCollectJSInterface {
    private static String params;

    public static void setParams(String params) {
        SledCollectJSInterface.params = params;
    }

    @JavascriptInterface
    public String getParams() {
        return params;
    }
}
