// Stand-in for the UMeng share SDK: shares through Android's share sheet and reports the result to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int REQUEST_SHARE = 0x5348;
    private static UMShareAPI instance;
    private SHARE_MEDIA media;
    private UMShareListener listener;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The result comes back through the activity's onActivityResult, which hands it to {@link #onActivityResult}. */
    public void doShare(Activity activity, SHARE_MEDIA media, String text, UMShareListener listener) {
        this.media = media;
        this.listener = listener;
        if (listener != null) {
            listener.onStart(media);
        }
        // Ignores media and opens Android's share chooser, unlike UMeng's SDK, which shares
        // straight to the named platform.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            this.listener = null;
            if (listener != null) {
                listener.onError(media, e);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener l = listener;
        if (requestCode != REQUEST_SHARE || l == null) {
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            l.onResult(media);
        } else {
            l.onCancel(media);
        }
    }
}
