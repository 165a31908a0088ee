/*
 * Downloads a URL into a file on disk rather than into memory, reusing RequestTask's fields and
 * callback. run streams the response into the target directory through downloadToFile, then, when
 * checkMd5 is set, compares the file's MD5 with targetMd5 and deletes the file if the hash is
 * missing or does not match. Unlike RequestTask, every callback here (start, progress, response
 * and error) is called directly on the executor thread, not posted to the callback's handler.
 */
package com.tl.tlbandlib.module.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tl.tlbandlib.module.network.error.ApiException;
import com.tl.tlbandlib.util.FileUtil;
import com.tl.tlbandlib.util.LogTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class DownloadTask extends RequestTask {
    private final String tag = "TLSDK TAG->" + this.getClass().getSimpleName();

    private String savePath;
    private String fileName;
    /**
     * Defaults to true, so a task built without setTargetMd5 downloads the file and then fails
     * with "Need targetMD5"; ApiClient sets this from whether a hash was given.
     */
    private boolean checkMd5 = true;
    private String targetMd5;

    public DownloadTask(@NonNull String url, JSONObject post, @NonNull String savePath, @NonNull String fileName, @NonNull DownloadCallback callback) {
        super(url, post, callback);
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public DownloadTask(@NonNull String url, @NonNull String savePath, @NonNull String fileName, @NonNull DownloadCallback callback) {
        this(url, null, savePath, fileName, callback);
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public DownloadTask setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
        return this;
    }

    public String getTargetMd5() {
        return targetMd5;
    }

    public DownloadTask setTargetMd5(String targetMd5) {
        this.targetMd5 = targetMd5;
        return this;
    }

    @Override
    public void run() {
        try {
            LogTool.LogE_DEBUG(tag, "download--->[host]:" + url + " [download]:" + savePath  + " [name]:" + fileName);
            // body is null for tasks built with the four-argument constructor, and then no request
            // body is written.
            File file = this.downloadToFile(this.url, this.savePath, this.fileName, this.body);
            LogTool.LogE_DEBUG(tag, "download finish---> is need check MD5 ? " + this.checkMd5);
            if (this.checkMd5) {
                // The downloaded file is deleted before each failure, so no unverified file is
                // left at the destination.
                if (TextUtils.isEmpty(this.targetMd5)) {
                    FileUtil.deleteFileCleanly(file);
                    throw new ApiException(ApiException.CODE_GENERIC, "Need targetMD5");
                }
                if (!FileUtil.checkFileMD5(file, this.targetMd5)) {
                    FileUtil.deleteFileCleanly(file);
                    throw new ApiException(ApiException.CODE_GENERIC, "MD5 is not matched");
                }
            }
            this.callback.onResponse(file);
        } catch (ApiException e) {
            e.printStackTrace();
            this.callback.onError(e);
        }
    }

    /**
     * Streams the POST response to disk and returns the destination file. An empty url, path or
     * name, a non-200 status or any I/O failure becomes an ApiException, and once the file has
     * been opened, any failure deletes the partial file.
     */
    protected File downloadToFile(String url, String path, String name, JSONObject post) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw new ApiException(ApiException.CODE_EMPTY_URL, "URL is empty");
        }
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            throw new ApiException(ApiException.CODE_GENERIC, "Path or fileName is null");
        }
        File dir = new File(path);
        if(dir == null) {
            throw new ApiException(ApiException.CODE_GENERIC, "Path is null");
        }
        // If a directory cannot be created, this surfaces later as a FileNotFoundException when
        // the stream opens, and that maps to CODE_GENERIC.
        dir.mkdirs();
        File destFile = new File(dir.getAbsolutePath() + File.separator + fileName);
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        boolean finished = false;
        try {
            // Any earlier file of the same name is removed first, so the destination only ever
            // holds bytes from this response.
            FileUtil.deleteFileCleanly(destFile);
            OutputStream outputStream = new FileOutputStream(destFile);
            if (outputStream == null) {
                throw new ApiException(ApiException.CODE_GENERIC, "File outputStream is null");
            }
            try {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("accept", "*/*");

                if (post != null) {
                    String jStr = post.toString();
                    OutputStream os = conn.getOutputStream();
                    if (os == null) {
                        throw new ApiException(ApiException.CODE_GENERIC, "Http outputStream is null");
                    }
                    os.write(jStr.getBytes(Charset.forName("UTF-8")));
                    os.close();
                }

                int responseCode = conn.getResponseCode();
                LogTool.LogE(tag, "http result=" + responseCode);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Http responseCode = " + responseCode);
                }
                byte[] data;
                int bytesRead;
                int length = conn.getContentLength();
                // The buffer size is the content length clamped to 4 KB..8 MB: a 100000-byte body
                // gives a 100000-byte buffer, 20 MB gives 8 MB, and an unknown length (-1) gives
                // 4096.
                int bufSize = Math.min(length, 1048576 * 8);
                bufSize = Math.max(1024 * 4, bufSize);
                data = new byte[bufSize];
                // Called on this worker thread with the raw content length, which can be -1.
                this.callback.onStartRequest(length);

                inputStream = new BufferedInputStream(conn.getInputStream());
                if (inputStream == null) {
                    throw new ApiException(ApiException.CODE_GENERIC, "Http inputStream is null");
                }
                downloadedBytes = 0;
                int progress = 0;
                this.callback.onProgress(progress);
                // Reads until read returns -1 at end of stream. Each chunk goes straight to the
                // file, so memory use stays at one buffer.
                while((bytesRead = inputStream.read(data)) > 0) {
                    LogTool.LogE_DEBUG(tag, "download len--->" + bytesRead);
                    outputStream.write(data, 0, bytesRead);
                    downloadedBytes += bytesRead;
                    LogTool.LogD(tag, String.format("[progress]:%d/%d", downloadedBytes, length));
                    // Percent done, clamped to 0..100: 250000 of 1000000 bytes gives 25. With a
                    // length of -1 the ratio is negative and is reported as 0.
                    progress = Math.min(100, Math.max(0, (int) (downloadedBytes * 1.0 / length * 100)));
                    this.callback.onProgress(progress);
                }
                // Set only after the whole body has been written; the finally block checks it to
                // delete a partial file after any exception.
                finished = true;
            } catch (ApiException e) {
                throw e;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (ProtocolException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (SocketException e) {
                e.printStackTrace();
                throw new ApiException(e);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw new ApiException(ApiException.CODE_TIMEOUT, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new ApiException(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (!finished) {
                    FileUtil.deleteFileCleanly(destFile);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ApiException(ApiException.CODE_GENERIC, e.getMessage());
        }
        return destFile;
    }
}
