/*
 * Runs ApiClient's signed JSON post and its file download against a local HttpServer. setUp gives
 * RSAUtil the client's private key and the server's public key, so ApiClient signs requests with
 * client and checks replies against serverKeys. The /good context signs with serverKeys. The /bad
 * context signs with otherKeys, so the check must fail. Both sides sign the same string, built by
 * src. Downloads are kept only when the MD5 of the received bytes matches the expected hex digest.
 */
package com.tl.tlbandlib.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tl.tlbandlib.AppConfig;
import com.tl.tlbandlib.module.network.error.ApiException;
import com.tl.tlbandlib.util.BaseUtil;
import com.tl.tlbandlib.util.RSAUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The body served at /file, and the source of the MD5 the download test expects.
     */
    private static final byte[] FILE = "firmware image".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    private KeyPair client;
    private KeyPair serverKeys;
    private KeyPair otherKeys;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys keep key generation quick for a test.
        gen.initialize(1024);
        client = gen.generateKeyPair();
        serverKeys = gen.generateKeyPair();
        otherKeys = gen.generateKeyPair();
        AppConfig.SYS_ID = "SYS01";
        // RSAUtil reads the keys as Base64 of their standard encodings: PKCS#8 for the private key
        // and X.509 for the public key.
        RSAUtil.PRIVATE_KEY = Base64.toBase64String(client.getPrivate().getEncoded());
        RSAUtil.PUBLIC_KEY = Base64.toBase64String(serverKeys.getPublic().getEncoded());

        // Port 0 lets the system pick a free port, read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/good", ex -> reply(ex, serverKeys.getPrivate()));
        server.createContext("/bad", ex -> reply(ex, otherKeys.getPrivate()));
        server.createContext("/file", ex -> send(ex, 200, FILE));
        // /plain answers 200 with a JSON body that has no envelope. A path with no context, such
        // as /missing, gets the server's 404.
        server.createContext("/plain", ex -> send(ex, 200, "{}".getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** sysId + timestamp + sorted non-empty scalar values + serialValue, as both sides sign it */
    private static String src(JSONObject head, JSONObject values) {
        StringBuilder sb = new StringBuilder(head.optString("sysId") + head.optString("timestamp"));
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = values.opt(k);
            // Nested JSONObject values and values whose text is empty are not signed.
            if (!(v instanceof JSONObject) && !String.valueOf(v).isEmpty()) keys.add(k);
        }
        Collections.sort(keys);
        for (String k : keys) sb.append(values.opt(k));
        return sb.append(head.optString("serialValue")).toString();
    }

    /** checks the request's signature with the client key, answers a signed envelope (400 if the request is unsigned) */
    private void reply(HttpExchange ex, PrivateKey signer) throws IOException {
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject head = req.getJSONObject("envelope").getJSONObject("head");
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(client.getPublic());
            check.update(src(head, req.getJSONObject("envelope").getJSONObject("body").getJSONObject("parameters")).getBytes(StandardCharsets.UTF_8));
            // The request signature is Base64 SHA1withRSA over the head and parameters, checked
            // with the client's public key.
            if (!check.verify(Base64.decode(req.getString("signature")))) {
                send(ex, 400, new byte[0]);
                return;
            }
            JSONObject returnValue = new JSONObject().put("balance", 1200).put("name", "card");
            // The reply echoes the request's serialValue, so the client can tie the reply to its
            // request.
            JSONObject respHead = new JSONObject().put("sysId", "SRV").put("timestamp", "20240101120000").put("serialValue", head.getString("serialValue"));
            Signature sign = Signature.getInstance("SHA1withRSA");
            sign.initSign(signer);
            // The reply is signed over its head and returnValue, with whichever key the context
            // passed.
            sign.update(src(respHead, returnValue).getBytes(StandardCharsets.UTF_8));
            JSONObject resp = new JSONObject()
                    .put("signature", Base64.toBase64String(sign.sign()))
                    .put("envelope", new JSONObject().put("head", respHead).put("body", new JSONObject().put("returnValue", returnValue)));
            send(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpExchange there is no body, while 0 would mean a chunked body.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Object post(String url) throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        JSONObject body = new JSONObject().put("parameters",
                new JSONObject().put("cardNo", "6201").put("amount", 100).put("memo", "").put("extra", new JSONObject()));
        ApiClient.getInstance().postJson(url, body, new SignedJsonCallback() {
            @Override
            public void onResponse(String result) {
                out.set(result);
            }

            @Override
            public void onError(ApiException e) {
                out.set(e);
            }
        });
        // Polls for up to 1000 × 10 ms = 10 s. Each round idles the main looper, so callbacks
        // delivered through it can run.
        for (int i = 0; i < 1000 && out.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out.get();
    }

    @Test
    public void signedPostChecksTheReplySignature() throws Exception {
        // On success the result text holds the reply's returnValue together with its serialValue.
        JSONObject good = new JSONObject((String) post(base + "/good"));
        assertEquals(1200, good.getJSONObject("returnValue").getInt("balance"));
        // The serialValue generated for the request comes back with 36 characters.
        assertEquals(36, good.getString("serialValue").length());

        ApiException bad = (ApiException) post(base + "/bad");
        // A reply signed with otherKeys fails the check against the server's public key.
        assertEquals(ApiException.CODE_SIGNATURE_INVALID, bad.getCode());
    }

    @Test
    public void signedPostReportsAFailedOrUnreadableReply() throws Exception {
        ApiException missing = (ApiException) post(base + "/missing");
        // The 404 for a path with no context is reported as CODE_BAD_RESPONSE.
        assertEquals(ApiException.CODE_BAD_RESPONSE, missing.getCode());

        // A 200 reply without an envelope is still reported as an error.
        assertTrue(post(base + "/plain") instanceof ApiException);
    }

    private static Object download(String url, File dir, String md5) throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        // The download waits on a latch for up to 10 seconds, without idling the looper.
        final CountDownLatch done = new CountDownLatch(1);
        ApiClient.getInstance().downloadFile(url, dir.getPath(), "fw.bin", md5, new DownloadCallback() {
            @Override
            public void onDownloadFinish(File file) {
                out.set(file);
                done.countDown();
            }

            @Override
            public void onError(ApiException e) {
                out.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out.get();
    }

    @Test
    public void downloadKeepsTheFileOnlyWhenItsMd5Matches() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The expected MD5, as a hex string of FILE's digest.
        String md5 = BaseUtil.formatByteArray2HexString(MessageDigest.getInstance("MD5").digest(FILE), false);

        File file = (File) download(base + "/file", dir, md5);
        assertEquals("firmware image", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // A digest that differs from the file's makes the download fail with "MD5 is not matched".
        ApiException wrong = (ApiException) download(base + "/file", dir, "00000000000000000000000000000000");
        assertEquals("MD5 is not matched", wrong.getMessage());
        // fw.bin, the name both downloads used, is gone after the mismatch, so a bad file is not
        // kept.
        assertFalse(new File(dir, "fw.bin").exists());
    }
}
