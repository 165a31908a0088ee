/*
 * Hands every download a web page starts to whichever app views the URL, and ignores the other
 * download details.
 */
package com.evvinia.tonglianqianbao.merchant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * 页面中的下载链接交给系统(浏览器/下载器)处理
 */
public class WebDownloadListener implements DownloadListener {
    private final Activity activity;

    public WebDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            // When no app handles the URL, the ActivityNotFoundException becomes a short toast
            // instead of a crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以下载该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
