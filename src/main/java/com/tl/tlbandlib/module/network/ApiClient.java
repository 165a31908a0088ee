/*
 * Process-wide entry point that turns each call into a RequestTask or DownloadTask and hands it to
 * one shared thread pool, so every method returns at once and results reach the caller only
 * through its callback. Signed posts are wrapped first: buildEnvelope builds a head with system
 * id, timestamp and a random serial, nests the caller's body under it, and then sign turns
 * selected head and body fields into a Base64 RSA signature stored beside the envelope.
 */
package com.tl.tlbandlib.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tl.tlbandlib.AppConfig;
import com.tl.tlbandlib.util.LogTool;
import com.tl.tlbandlib.util.RSAUtil;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Formats the head timestamp as 14 digits, from year down to second, in the device's default
     * time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * A cached pool reuses an idle thread or starts a new one for each task, so concurrent
     * requests do not wait behind each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private final String tag = "TLSDK TAG->" + this.getClass().getSimpleName();

    /**
     * Marked volatile so the double-checked getInstance never hands another thread a partly
     * constructed client.
     */
    private static volatile ApiClient instance = null;
    private ApiClient() {

    }
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否连接网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when context is null or there is no active network; otherwise it reports
        // whether the active network is available.
        boolean isConnect = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                isConnect = info.isAvailable();       // 网络是否已连接（可用）
            }
        }
        return isConnect;
    }

    /**
     * 请求 byte[] 数据
     * @param host
     * @param callback
     */
    public void requestBytes(String host, ResponseCallback<byte[]> callback) {
        RequestTask task = new RequestTask(host, callback);
        executor.execute(task);
    }

    /**
     * 下载文件
     * @param host
     * @param downloadDir
     * @param name
     * @param callback
     */
    public void downloadFile(String host, String downloadDir, String name, String targetMd5, DownloadCallback callback) {
        // An empty or null targetMd5 turns verification off and saves the file unchecked; a direct
        // DownloadTask would otherwise demand a hash by default. No JSON body is sent with a
        // download.
        DownloadTask task = new DownloadTask(host, downloadDir, name, callback)
                .setCheckMd5(!TextUtils.isEmpty(targetMd5))
                .setTargetMd5(targetMd5);
        executor.execute(task);
    }

    public void downloadFile(String host, String downloadDir, String name, DownloadCallback callback) {
        downloadFile(host, downloadDir, name, "", callback);
    }

    /**
     * 带签名的 post 请求
     *
     * 包含请求体：{@link #buildEnvelope(JSONObject body)}
     * 和签名{@link #sign(JSONObject body)}
     * @param url
     * @param body
     * @param callback
     */
    public void postJson(String url, JSONObject body, SignedJsonCallback callback) {
        // The envelope is built on the caller's thread, so its timestamp and serial reflect the
        // time of the call, not when the pool runs the task.
        JSONObject envelope = this.buildEnvelope(body);
        RequestTask task = new RequestTask(url, envelope, callback);
        executor.execute(task);
    }

    /**
     * Produces {"envelope":{"head":…,"body":body},"signature":…}. Signing has to come last because
     * sign reads sysId, timestamp and serialValue back out of the finished head. On a
     * JSONException the partly filled object is still returned.
     */
    private JSONObject buildEnvelope(JSONObject body) {
        JSONObject post = new JSONObject();
        JSONObject envelope = new JSONObject();
        JSONObject head = new JSONObject();
        try {
            head.put("sysId", AppConfig.SYS_ID);
            head.put("charset", "UTF-8");
            head.put("timestamp", dateFormat.format(new Date(System.currentTimeMillis())));
            head.put("serialValue", UUID.randomUUID());
            head.put("version", "1.0");
            envelope.put("head", head);
            envelope.put("body", body);
            post.put("envelope", envelope);
            post.put("signature", this.sign(envelope));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    /**
     * The signed text is sysId, then timestamp, then the values of body.parameters sorted by key,
     * then serialValue, joined with no separators. Nested objects, arrays, nulls and empty strings
     * are skipped, so parameters {b:"2", a:"1", c:{}, d:""} give sysId+timestamp+"1"+"2"+serial.
     * The UTF-8 bytes go to RSAUtil with SHA1withRSA and the result is Base64 encoded; a null
     * envelope yields "".
     */
    private String sign(JSONObject envelope) {
        String signature = "";
        if (envelope == null) return signature;
        JSONObject head = envelope.optJSONObject("head");
        String sysId = head.optString("sysId");
        String timestamp = head.optString("timestamp");
        String serialValue = head.optString("serialValue");
        StringBuffer srcBuff = new StringBuffer();
        srcBuff.append(sysId).append(timestamp);
        JSONObject body = envelope.optJSONObject("body");
        JSONObject parameters = body.optJSONObject("parameters");
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            List<String> keyLst = new ArrayList<>();
            while (keys.hasNext()) {
                String k = keys.next();
                LogTool.LogE_DEBUG(tag, "sign-->[key]:" + k);
                Object v = parameters.opt(k);
                if (v instanceof JSONObject || v instanceof JSONArray || v == null || TextUtils.isEmpty(String.valueOf(v))) {
                    continue;
                }
                keyLst.add(k);
            }
            // Sorting makes the text the same for the same parameters, whatever order keys()
            // returned them in.
            Collections.sort(keyLst);
            for (String k : keyLst) {
                srcBuff.append(String.valueOf(parameters.opt(k)));
            }
        }
        srcBuff.append(serialValue);

        LogTool.LogE_DEBUG(tag, "[src]:" + srcBuff.toString());
        byte[] bSign = RSAUtil.signByPriKey(srcBuff.toString().getBytes(Charset.forName("UTF-8")), "SHA1withRSA");
        bSign = Base64.encode(bSign);
        if (bSign != null) {
            signature = new String(bSign, Charset.forName("UTF-8"));
        }
        return signature;
    }
}
