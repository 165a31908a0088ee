/*
 * Collects share content, shows a three-item chooser, and sends the joined text to the tapped
 * target through UMShareAPI.
 */
package com.evvinia.tonglianqianbao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享助手: 先设置分享内容, show() 弹出平台选择框, 用户选定平台后经友盟分享出去。
 * 监听可以在 show() 之后设置, 分享时才取用。
 */
public class ShareHelper {
    private final Activity activity;
    /**
     * The fields start empty, so sharing before setContent sends only the two newlines.
     */
    private String title = "";
    private String text = "";
    private String url = "";
    private UMShareListener listener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setContent(String title, String text, String url, String iconUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    /**
     * Fills in an empty icon address for the four-argument form.
     */
    public void setContent(String title, String text, String url) {
        setContent(title, text, url, "");
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    /** 弹出分享平台选择框 */
    public void show() {
        final SHARE_MEDIA[] medias = SHARE_MEDIA.values();
        String[] names = {"微信好友", "微信朋友圈", "微信收藏"};
        // The negative button has no listener, so tapping it only closes the chooser.
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(medias[which]);
            }
        }).setNegativeButton("取消", null).show();
    }

    /** 分享到指定平台 (图标地址不随文本分享) */
    private void share(SHARE_MEDIA media) {
        // Title, text and url are joined with newlines, e.g. "T\nX\nU". A listener that was never
        // set is passed as null.
        UMShareAPI.get(activity).doShare(activity, media, title + "\n" + text + "\n" + url, listener);
    }
}
