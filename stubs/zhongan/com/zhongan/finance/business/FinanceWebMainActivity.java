// Stand-in for the ZhongAn finance SDK's screen: a WebView on the finance page, which reads the parameters through SledCollectJSInterface.
package com.zhongan.finance.business;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zhongan.finance.R;
import com.zhongan.finance.bridge.SledCollectJSInterface;

public class FinanceWebMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new SledCollectJSInterface(), "SledCollectJSInterface");
        setContentView(webView);
        webView.loadUrl(getString(R.string.zhongan_finance_url));
    }
}
