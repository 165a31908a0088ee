/*
 * Passes a finished download's saved file on through onDownloadFinish.
 */
package com.tl.tlbandlib.module.network;

import java.io.File;

public abstract class DownloadCallback extends ResponseCallback<File> {

    public abstract void onDownloadFinish(File file);

    @Override
    public void onResponse(File file) {
        this.onDownloadFinish(file);
    }
}
