/*
 * A Runnable that POSTs an optional JSON body, buffers the whole response in memory and reports
 * back through a ResponseCallback. run executes on an ApiClient pool thread: sendRequest returns
 * the bytes, the callback's onParseResponse converts them on that same thread, and then onResponse
 * or onError is posted to the handler taken from the callback. DownloadTask extends this class and
 * reuses url, body, callback and downloadedBytes.
 */
package com.tl.tlbandlib.module.network;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tl.tlbandlib.module.network.error.ApiException;
import com.tl.tlbandlib.util.LogTool;

import java.io.BufferedInputStream;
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
import java.util.Arrays;

import org.json.JSONObject;

public class RequestTask implements Runnable {
    private final String tag = "TLSDK TAG->" + this.getClass().getSimpleName();

    /**
     * Copied from the callback at construction; ResponseCallback sets it to the main looper, and
     * every result and error here is posted to it.
     */
    protected Handler handler = null;
    protected String url = null;
    protected JSONObject body = null;
    protected ResponseCallback callback = null;
    /**
     * Running count of bytes read for the current request, reset to 0 before reading starts.
     */
    protected int downloadedBytes = 0;

    public RequestTask(@NonNull String url, JSONObject body, @NonNull ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.handler = callback.handler;
    }

    public RequestTask(@NonNull String url, @NonNull ResponseCallback callback) {
        this(url, null, callback);
    }

    /**
     * Parsing runs on this worker thread, so a slow conversion never blocks the handler's thread.
     * RuntimeExceptions, such as a Gson parse failure, are wrapped in ApiException so the callback
     * only ever receives one error type.
     */
    @Override
    public void run() {
        try {
            final byte[] data = this.sendRequest(this.url, this.body);
            final Object result = this.callback.onParseResponse(data);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    RequestTask.this.callback.onResponse(result);
                }
            });
        } catch (final ApiException e) {
            e.printStackTrace();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    RequestTask.this.callback.onError(e);
                }
            });
        } catch (final RuntimeException e) {
            e.printStackTrace();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    RequestTask.this.callback.onError(new ApiException(e));
                }
            });
        }
    }

    /**
     * Passes a null body, so nothing is written to the connection, but the method set in
     * sendRequest is still POST.
     */
    protected byte[] sendGet(String url) throws ApiException {
        return this.sendRequest(url, null);
    }

    /**
     * Returns the full response body, or null when the server sent no bytes. An empty url, a
     * non-200 status and every I/O failure become ApiException, and socket timeouts map to
     * CODE_TIMEOUT.
     */
    protected byte[] sendRequest(String url, JSONObject post) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw new ApiException(ApiException.CODE_EMPTY_URL, "URL is empty");
        }
        // Declared final so the posted onStartRequest runnable can capture it; it is -1 when the
        // server gives no length.
        final int contentLength;
        byte[] data = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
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
                os.flush();
                os.close();
                LogTool.LogE_DEBUG(this.tag, "request--->[url]:" + url + " [post]:" + post.toString());
            }
            LogTool.LogE_DEBUG(this.tag, "request--->[url]:" + url);

            int responseCode = conn.getResponseCode();
            LogTool.LogE(this.tag, "http result=" + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Http responseCode = " + responseCode);
            }

            int bytesRead;
            contentLength = conn.getContentLength();
            // The read buffer is the content length clamped to 4 KB..8 MB; an unknown length (-1)
            // gives 4096.
            int bufSize = Math.min(contentLength, 1048576 * 8);
            bufSize = Math.max(1024 * 4, bufSize);
            byte[] buffer = new byte[bufSize];
            // Posted to the same handler as the final result, so it is queued ahead of this task's
            // onResponse or onError.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    RequestTask.this.callback.onStartRequest(contentLength);
                }
            });

            inputStream = new BufferedInputStream(conn.getInputStream());
            if (inputStream == null) {
                throw new ApiException(ApiException.CODE_GENERIC, "Http inputStream is null");
            }
            downloadedBytes = 0;
            // Each chunk grows data by allocating a new array and copying both parts into it:
            // chunks of 4096 and 1000 bytes leave a 5096-byte array. No progress callback is fired
            // here.
            while((bytesRead = inputStream.read(buffer)) > 0) {
                if (data == null) {
                    data = Arrays.copyOf(buffer, bytesRead);
                } else {
                    byte[] temp = new byte[data.length + bytesRead];
                    System.arraycopy(data, 0, temp, 0, data.length);
                    System.arraycopy(buffer, 0, temp, data.length, bytesRead);
                    data = temp;
                }
                this.downloadedBytes += bytesRead;
                LogTool.LogD(this.tag, String.format("[progress]:%d/%d", downloadedBytes, contentLength));
            }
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
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }
}
