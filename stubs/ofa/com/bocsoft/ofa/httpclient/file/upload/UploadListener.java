// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.file.upload.UploadListener (written from its callers).
package com.bocsoft.ofa.httpclient.file.upload;

/** FileUploader's report, made on its worker thread. */
public interface UploadListener {

    /** errorCode is the HTTP status, or "-1" when no reply came. */
    void onFailure(String errorCode, String errorMessage);

    void onSuccess();

    /** Bytes of the file sent so far. */
    void onProgress(long transferredBytes, long totalBytes);

    /** Bytes of the reply read so far (total is -1 when the reply does not say). */
    void onLoading(long currentSize, long totalSize);
}
