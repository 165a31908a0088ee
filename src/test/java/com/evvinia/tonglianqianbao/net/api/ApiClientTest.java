package com.evvinia.tonglianqianbao.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.evvinia.tonglianqianbao.net.callback.RequestCallback;
import com.bocsoft.ofa.httpclient.config.core.CryptoManager;
import com.bocsoft.ofa.httpclient.config.core.ServerConfig;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void callPostsItsParamsAndKeyUnderItsActionNameAndDeliversTheBody() throws Exception {
        String oldUrl = ServerConfig.getUrl();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ServerConfig.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
            Map<String, String> request = new ConcurrentHashMap<>();
            Thread listener = new Thread(() -> serveOnce(server, request));
            listener.start();
            List<String> events = new ArrayList<>();
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onRequestSuccess(JsonParams body, String tag) {
                    events.add(tag + " ok " + body.getString("result"));
                }

                @Override
                public void onRequestError(JsonParams error, String tag) {
                    events.add(tag + " error " + error.getString("errorCode"));
                }
            };
            JsonParams params = new JsonParams();
            params.put("SJHM", "13800000000");

            ApiClient.login(RuntimeEnvironment.getApplication(), "key-1", params,
                    new ApiResponseHandler(callback, "applogin"));
            for (int i = 0; i < 250 && events.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            listener.join(5000);

            assertEquals("login", request.get("X-APAction"));
            String body = request.get("body");
            assertTrue(body.startsWith("params="));
            String content = CryptoManager.get().decrypt(Uri.decode(body.substring("params=".length())));
            JsonParams sent = new JsonArray(content).getJsonParams(0);
            assertEquals("13800000000", sent.getString("SJHM"));
            assertEquals("key-1", sent.getString(ApiClient.KEY_ENCRYPT_KEY));
            assertEquals("[applogin ok done]", events.toString());
        } finally {
            ServerConfig.setUrl(oldUrl);
        }
    }

    /** Records one request's headers and body and answers with a plain reply. */
    private static void serveOnce(ServerSocket server, Map<String, String> request) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            int length = 0;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.put(line.substring(0, colon), line.substring(colon + 1).trim());
                    if (line.substring(0, colon).equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(line.substring(colon + 1).trim());
                    }
                }
            }
            char[] body = new char[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            request.put("body", new String(body));
            byte[] reply = "[{\"responseCode\":\"0\",\"BODY\":{\"result\":\"done\"}}]".getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nX-APresCryptic: 1\r\nContent-Length: " + reply.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            request.put("error", e.toString());
        }
    }
}
