// Stand-in for the wallet server, which cannot be had here: a small HTTP server on 127.0.0.1 that
// speaks the app's protocol (PostRequestClient / ApiResponseHandler with the ofa HttpConfig and
// CryptoManager) and answers every ApiClient operation from a small in-memory state and catalogue.json.
package walletserver;

import com.bocsoft.ofa.httpclient.config.core.CryptoManager;
import com.bocsoft.ofa.httpclient.config.core.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request per connection: POST /api carries the form field "params" (encrypted JSON array, signed
 * in X-APSignature) and names its operation in X-APAction; the answer is the plain form
 * [{"responseCode","errorMsg","BODY"}] with X-APresCryptic: 1. POST /upload/&lt;token&gt; takes the
 * files that FileUploader sends. Header names are written byte for byte, so their case is kept.
 */
public final class WalletServer {
    static final String SESSION_HEADER = "X-APSessionID";
    private static WalletServer running;

    private final ServerSocket socket;
    private final Thread acceptor;
    /** The state and the operations; public so tests can seed users and read SMS codes. */
    public final Bank bank;

    private WalletServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        bank = new Bank("http://127.0.0.1:" + socket.getLocalPort());
        acceptor = new Thread(this::acceptLoop, "wallet-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a fresh server on a free loopback port (stopping the previous one) and points ServerConfig at it. */
    public static synchronized WalletServer start() {
        if (running != null) running.stop();
        try {
            running = new WalletServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ServerConfig.setUrl(running.url());
        return running;
    }

    public String url() {
        return bank.base + "/api";
    }

    /** Stops listening; returns once the accept thread is gone (the socket closes only then), so no later request is served. */
    public void stop() {
        try {
            socket.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "wallet-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] start = line(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String l = line(in); !l.isEmpty(); l = line(in)) {
                int colon = l.indexOf(':');
                if (colon > 0) headers.put(l.substring(0, colon).trim(), l.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            Map<String, String> out = new LinkedHashMap<>();
            String text;
            if (start.length > 1 && start[1].startsWith("/upload/")) {
                text = bank.upload(start[1].substring("/upload/".length()), body);
            } else {
                text = api(headers, new String(body, StandardCharsets.UTF_8), out);
            }
            write(c.getOutputStream(), out, text);
        } catch (IOException | RuntimeException ignored) {
            // a broken connection is the client's loss; the state is untouched
        }
    }

    /** Checks the signature, decrypts params, runs the operation and frames the answer. */
    private String api(Map<String, String> headers, String form, Map<String, String> out) {
        out.put("X-APresCryptic", "1");
        String params = formField(form, "params");
        CryptoManager crypto = CryptoManager.get();
        if (params == null || !crypto.verify(params, headers.get("X-APSignature"))) {
            return answer("10009", "报文签名校验失败", null);
        }
        JsonObject p;
        try {
            JsonArray array = JsonParser.parseString(crypto.decrypt(params)).getAsJsonArray();
            p = array.size() > 0 ? array.get(0).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return answer("10010", "报文解析失败", null);
        }
        String terminal = headers.get("X-APTerminalID");
        out.put("X-APTerminalID", terminal == null || terminal.isEmpty() ? bank.newId("T") : terminal);
        Bank.Call call = new Bank.Call(headers.get("X-APAction"), p, headers.get(SESSION_HEADER));
        try {
            Object body = bank.run(call);
            if (call.session != null) out.put(SESSION_HEADER, call.session);
            return answer("0", "", body);
        } catch (Bank.Refused r) {
            return answer(r.code, r.getMessage(), null);
        } finally {
            String nonce = bank.newId("K");
            out.put("X-APKeyExchange", nonce + "." + crypto.sign(nonce));
        }
    }

    private static String answer(String code, String msg, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("responseCode", code);
        m.put("errorMsg", msg);
        if (body != null) m.put("BODY", body);
        return new Gson().toJson(new Object[] {m});
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream os, Map<String, String> headers, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder h = new StringBuilder("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        h.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        os.write(h.toString().getBytes(StandardCharsets.UTF_8));
        os.write(body);
        os.flush();
    }
}
