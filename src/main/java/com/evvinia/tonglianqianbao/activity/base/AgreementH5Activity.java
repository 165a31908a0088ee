/*
 * Shows an agreement page in a WebView. For a numbered agreement, the page address is built from
 * AGREEMENT_BASE_URL and the code. For code 10010, the URL that the caller passed is loaded as
 * given.
 */
package com.evvinia.tonglianqianbao.activity.base;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evvinia.cihealthy.R;
import com.bocsoft.ofa.activity.BaseActivity;

/**
 * 协议页面: shows the agreement page of a code (10003, 10004, 10005, 10027-10031), or, for 10010,
 * the URL given.
 */
public class AgreementH5Activity extends BaseActivity {

    /** The code that means "show the URL given". */
    public static final int TYPE_URL = 10010;

    /** Where the fixed agreement pages live (outside pages: a placeholder). */
    public static final String AGREEMENT_BASE_URL = "https://h5.placeholder.invalid/agreement/";

    /** url is read only for code 10010. */
    public static void start(Context context, int agreementType, String url) {
        Intent intent = new Intent(context, AgreementH5Activity.class);
        // Both extras are always written; url may be null for numbered agreements because it is
        // then ignored.
        intent.putExtra("agreementType", agreementType);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_agreement_h5, 3);
    }

    @Override
    public void initView() {
        getTitleBar().setTitle(R.string.agreement_title);
        // A missing code falls back to TYPE_URL, which then loads whatever "url" holds.
        int type = getIntent().getIntExtra("agreementType", TYPE_URL);
        // For example, code 10003 loads AGREEMENT_BASE_URL followed by "10003.html". Any code
        // other than 10010 is formatted this way, including codes outside the listed ones.
        String url = type == TYPE_URL ? getIntent().getStringExtra("url") : AGREEMENT_BASE_URL + type + ".html";
        WebView webView = (WebView) findViewById(R.id.wv_agreement);
        // Enabled before loadUrl so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
