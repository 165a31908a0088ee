// Stand-in for the outside ofa framework's com.bocsoft.ofa.httpclient.BaseHttpClient (written from its callers).
package com.bocsoft.ofa.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts with HttpURLConnection on a worker thread and reports to a StringResponseHandler on the
 * main thread. A URL without a port uses the http or https port given here. The first argument
 * is kept for the callers' form; connections use the platform's own TLS checks.
 */
public class BaseHttpClient {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ofa-http");
        t.setDaemon(true);
        return t;
    });

    private final int httpPort;
    private final int httpsPort;
    private int timeout = 10000;

    public BaseHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public RequestHandle post(Context context, String url, Header[] headers, String body, String contentType,
            StringResponseHandler handler) throws UnsupportedEncodingException {
        byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
        Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        WORKERS.execute(() -> {
            int status = 0;
            Header[] replyHeaders = null;
            String reply = null;
            Throwable error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) withPort(new URL(url)).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                if (headers != null) {
                    for (Header h : headers) {
                        conn.setRequestProperty(h.getName(), h.getValue());
                    }
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
                status = conn.getResponseCode();
                replyHeaders = readHeaders(conn);
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                reply = in == null ? null : readText(in);
                if (status < 200 || status > 299) {
                    error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                }
                conn.disconnect();
            } catch (IOException e) {
                error = e;
            }
            final int s = status;
            final Header[] h = replyHeaders;
            final String r = reply;
            final Throwable t = error;
            main.post(() -> {
                if (t == null) {
                    handler.onSuccess(s, h, r);
                } else {
                    handler.onFailure(s, h, r, t);
                }
                handler.onFinish();
            });
        });
        return new RequestHandle();
    }

    private URL withPort(URL url) throws IOException {
        if (url.getPort() != -1) {
            return url;
        }
        int port = "https".equalsIgnoreCase(url.getProtocol()) ? httpsPort : httpPort;
        return new URL(url.getProtocol(), url.getHost(), port, url.getFile());
    }

    /** The reply's headers with their names exactly as the server sent them. */
    private static Header[] readHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<>();
        for (int i = 0; conn.getHeaderField(i) != null; i++) {
            String name = conn.getHeaderFieldKey(i);
            if (name != null) {
                list.add(new BasicHeader(name, conn.getHeaderField(i)));
            }
        }
        return list.toArray(new Header[0]);
    }

    static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }
}
