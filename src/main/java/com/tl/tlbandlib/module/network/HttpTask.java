/*
 * Runs one HTTPS POST on whatever thread executes it and hands the outcome to a ResponseCallback,
 * posting every callback through the Handler taken from that callback. run() calls
 * requestWithBody, which streams the reply into a byte array, then passes the bytes to
 * callback.onParseResponse and posts either onResponse with the parsed object or onError with an
 * ApiException. Failures of any kind, including RuntimeExceptions from parsing, end up as an
 * ApiException so the callback sees a single error type.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class HttpTask implements Runnable{
    /**
     * Prefixed with the concrete subclass name, so subclasses log under their own tag.
     */
    private final String logTag = "TLSDK TAG->"+this.getClass().getSimpleName();
    protected Handler handler = null;
    protected String url = null;
    protected JSONObject body = null;
    protected ResponseCallback callback= null;
    protected int downloadedBytes = 0;
    /**
     * The handler is read from the callback here, so the callback must already hold a usable
     * handler; every post in run() and requestWithBody relies on it.
     */
    public HttpTask(@NonNull String url, JSONObject body, @NonNull ResponseCallback callback){
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.handler = callback.handler;
    }

    public HttpTask(@NonNull String url, @NonNull ResponseCallback callback){
        this(url, null, callback);
    }

    @Override
    public void run() {
        try{
            LogTool.LogE_DEBUG(logTag,"post--->"+this.url);
            byte[] data = requestWithBody(this.url,this.body);
            // Parsing happens on the worker thread; only the delivery of the result is moved to
            // the handler.
            final Object result = this.callback.onParseResponse(data);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(result);
                }
            });
        }catch (ApiException e){
            e.printStackTrace();
            final ApiException apiException = e;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(apiException);
                }
            });
        }catch (RuntimeException e){
            e.printStackTrace();
            final ApiException apiException = new ApiException(e);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(apiException);
                }
            });
        }
    }

    /**
     * Still sends a POST; with a null body nothing is written to the output stream.
     */
    protected byte [] request(String url) throws ApiException {
        return requestWithBody(url,null);
    }

    protected byte [] requestWithBody(String reqUrl, JSONObject body)  throws ApiException{
        InputStream is = null;
        HttpsURLConnection  https = null;
        byte[] data = null;
        if(TextUtils.isEmpty(reqUrl)){
            throw new ApiException(ApiException.CODE_EMPTY_URL, "URL is empty" );
        }
        try {
            URL url = new URL(reqUrl);
            https = (HttpsURLConnection)url.openConnection();
            // Relies on the cast to HttpsURLConnection above, so a plain http URL fails there with
            // a ClassCastException and is reported as CODE_GENERIC.
            https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Delegates to the platform's default verifier, so host checking behaves as if
                    // no verifier had been set.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
            https.setRequestMethod("POST");//设置请求方式
            https.setConnectTimeout(15 * 1000);//设置连接超时
            https.setReadTimeout(20*1000);//设置读取超时
            https.setDoInput(true);//设置是否可读取
            https.setDoOutput(true);//设置是否可写入
            https.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            https.setRequestProperty("accept", "*/*");

            //写入数据
            if(null != body){
                String bodyStr = body.toString();
                OutputStream outputStream = https.getOutputStream();
                if(null != outputStream) {
                    outputStream.write(bodyStr.getBytes(Charset.forName("UTF-8")));
                    outputStream.close();
                }else{
                    throw new ApiException(ApiException.CODE_GENERIC,"Http outputStream is null");
                }
            }

            int result = https.getResponseCode();//获取响应码
            LogTool.LogE(logTag,"http result="+result);
            if(HttpURLConnection.HTTP_OK == result){
                int contentLength = https.getContentLength();
                // Read buffer size is the content length clamped to 4096 bytes up to 8 MB: length
                // -1 (unknown) gives 4096, 100000 gives 100000, 20 MB gives 8 MB.
                byte[] responseData = new byte[Math.max(4096, Math.min(contentLength,8*1024*1024))];
                final int downSize = contentLength;
                // Posted before reading starts, so onStartRequest receives the raw content length,
                // which may be -1.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStartRequest(downSize);
                    }
                });
                is = new BufferedInputStream(https.getInputStream());
                if(null != is) {
                    int dataSize = 0;
                    // Reset per call because the field is shared across requests made by the same
                    // task.
                    downloadedBytes = 0;
                    // Each chunk grows the result by allocating a new array and copying both
                    // parts; an HTTP 200 with an empty body leaves data null, and that null is
                    // returned.
                    while ((dataSize = is.read(responseData)) > 0) {
                        if (null == data) {
                            data = Arrays.copyOf(responseData, dataSize);
                        } else {
                            byte[] temp = new byte[data.length + dataSize];
                            System.arraycopy(data, 0, temp, 0, data.length);
                            System.arraycopy(responseData, 0, temp, data.length, dataSize);
                            data = temp;
                        }
                        downloadedBytes += dataSize;
                        LogTool.LogD(logTag,String.format("[progress]:%d/%d",downloadedBytes,contentLength));
                    }
                }else{
                    throw new ApiException(ApiException.CODE_GENERIC,"Http inputStream is null");
                }
            }else{
                throw new ApiException(ApiException.CODE_BAD_RESPONSE,"Http responseCode = "+result);
            }
        } catch (ApiException e) {
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ApiException(e);
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new ApiException(e);
        }catch (SocketException e){
            e.printStackTrace();
            throw new ApiException(e);
        }catch (SocketTimeoutException e){
            e.printStackTrace();
            throw new ApiException(ApiException.CODE_TIMEOUT,e.getMessage());
        } catch (Exception e){
            e.printStackTrace();
            throw new ApiException(e);
        }finally {
            // Runs on success and failure alike, so the stream is closed and the connection
            // released before returning or throwing.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (https != null) {
                https.disconnect();
            }
        }
        return data;
    }
}
