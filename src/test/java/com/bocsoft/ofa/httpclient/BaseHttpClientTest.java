/*
 * Runs BaseHttpClient against a one-thread HTTP server on a loopback socket. The first request is
 * answered 200 with a header and a body, the second 500. Each time the test checks the callback
 * order, status, headers and body, plus the raw request text the server kept. Robolectric keeps
 * the main looper paused, so await must idle it for callbacks posted there to run.
 */
package com.bocsoft.ofa.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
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

@RunWith(RobolectricTestRunner.class)
public class BaseHttpClientTest {

    /** Records the callbacks in the order they come. */
    static class Recorder extends StringResponseHandler {
        final List<String> events = new ArrayList<>();
        int status;
        Header[] headers;
        String body;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            events.add("success");
            status = statusCode;
            this.headers = headers;
            body = responseString;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            events.add("failure");
            status = statusCode;
            body = responseString;
            // The throwable's message must contain the status, for example 500 for the second
            // reply.
            assertTrue(throwable.getMessage().contains(String.valueOf(statusCode)));
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    @Test
    public void postsToTheServerAndReportsItsReplyOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the socket local.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            List<String> received = new ArrayList<>();
            // The single server thread answers exactly two connections in order, so the two posts
            // below must come in this order.
            Thread t = new Thread(() -> {
                serve(server, received, "200 OK", "X-APSessionID: s-1\r\n", "[{\"responseCode\":\"0\"}]");
                serve(server, received, "500 Server Error", "", "boom");
            });
            t.start();
            // The URL carries no port, so the request reaches the server only if the client uses
            // the port passed here.
            BaseHttpClient client = new BaseHttpClient(true, server.getLocalPort(), 443);
            Header[] sent = {new BasicHeader("X-APSignature", "sig")};

            Recorder ok = new Recorder();
            client.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1/", sent, "params=a%2Bb",
                    "application/x-www-form-urlencoded", ok);
            await(ok);
            assertEquals(List.of("start", "success", "finish"), ok.events);
            assertEquals(200, ok.status);
            assertEquals("[{\"responseCode\":\"0\"}]", ok.body);
            boolean named = false;
            for (Header h : ok.headers) {
                named |= h.getName().equals("X-APSessionID") && h.getValue().equals("s-1");
            }
            assertTrue(named);
            String request = received.get(0);
            assertTrue(request, request.startsWith("POST / HTTP/1.1"));
            assertTrue(request.contains("X-APSignature: sig"));
            assertTrue(request.contains("Content-Type: application/x-www-form-urlencoded"));
            // The body must arrive exactly as given, with %2B neither decoded nor re-encoded.
            assertTrue(request.endsWith("params=a%2Bb"));

            Recorder failed = new Recorder();
            // Null headers and an empty body are accepted. With no Content-Length line, serve
            // reads no body.
            client.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1/", null, "", "text/plain", failed);
            await(failed);
            assertEquals(List.of("start", "failure", "finish"), failed.events);
            assertEquals(500, failed.status);
            assertEquals("boom", failed.body);
            // Lets the server thread end before the try block closes the listening socket.
            t.join(5000);
        }
    }

    private static void await(Recorder r) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. After that the caller's assertions fail
        // on the missing events.
        for (int i = 0; i < 500 && !r.events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers one request with the given status line, headers and body; keeps the request's text. */
    private static void serve(ServerSocket server, List<String> received, String status, String headers, String body) {
        try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder request = new StringBuilder();
            int length = 0;
            // Header lines end at the first empty line. A Content-Length line, matched ignoring
            // case, sets how much body follows; substring(15) skips the 15 characters of
            // "content-length:".
            for (String line; !(line = in.readLine()).isEmpty(); ) {
                request.append(line).append("\r\n");
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] content = new char[length];
            // read may return fewer characters than asked, so it loops until the whole body is in.
            // Counting characters matches the byte count only for ASCII bodies like these.
            for (int n = 0; n < length; ) {
                n += in.read(content, n, length - n);
            }
            received.add(request.append("\r\n").append(content).toString());
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            // Connection: close and an exact Content-Length tell the client where the reply ends.
            out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + reply.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
