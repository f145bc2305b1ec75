/*
 * Runs the backend replacement over real HTTP and WebSocket connections. A new instance is started
 * before each test and stopped after it. call() sends one request with an optional token header
 * and JSON body, then parses the reply body as a JSON object. login() performs the SMS sign-in,
 * which the other tests build on.
 */
package com.garvetix.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendTest {
    /**
     * A fixed port, reused by every test: tearDown must stop the server before setUp starts the
     * next one.
     */
    private static final int PORT = 18680;
    private static final String PHONE = "13900000001";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(PORT);
    }

    @After
    public void tearDown() {
        // stop() is static and acts on the server start() left running.
        Backend.stop();
    }

    private JsonObject call(String method, String path, String token, String json) throws Exception {
        // The path is joined after a slash, so callers pass it without a leading one.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port + "/" + path).openConnection();
        c.setRequestMethod(method);
        // The session token travels in a header named token.
        if (token != null) c.setRequestProperty("token", token);
        if (json != null) {
            // Output must be enabled before getOutputStream, and closing the stream finishes the
            // body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so every reply checked in this test comes
        // back as readable JSON, with any refusal shown in its status field.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private String login() throws Exception {
        // send-code must come first, so that lastCode has a code for the phone to read back.
        call("POST", "fei/customer/v1/sso/send-code", null, "{\"phone\":\"" + PHONE + "\"}");
        JsonObject r = call("POST", "fei/customer/v1/sso/phone-code", null,
                "{\"phone\":\"" + PHONE + "\",\"code\":\"" + backend.lastCode(PHONE) + "\",\"source\":20}");
        // The token sits at data.token in the reply.
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void smsLoginGivesTokenForUserInfoAndMessageSocket() throws Exception {
        String token = login();
        // The token alone identifies the user: the returned info carries the phone that signed in.
        JsonObject info = call("GET", "info/user/v2/acUser/info", token, null);
        assertEquals(PHONE, info.getAsJsonObject("data").getAsJsonObject("info").get("phone").getAsString());

        // Completed by the first text frame the socket receives, which is the reply to the login
        // frame.
        CompletableFuture<String> reply = new CompletableFuture<>();
        WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://" + backend.wsAddress() + "/ws"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
                        reply.complete(data.toString());
                        return null;
                    }
                }).get(5, TimeUnit.SECONDS);
        // The message socket accepts the same token the HTTP sign-in returned, and answers with op
        // login and code 200.
        ws.sendText("{\"op\":\"login\",\"token\":\"" + token + "\",\"localSeq\":0,\"seq\":1,\"v\":1}", true);
        JsonObject login = JsonParser.parseString(reply.get(5, TimeUnit.SECONDS)).getAsJsonObject();
        assertEquals("login", login.get("op").getAsString());
        assertEquals(200, login.get("code").getAsInt());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        call("POST", "fei/customer/v1/sso/send-code", null, "{\"phone\":\"" + PHONE + "\"}");
        // Picks a code that is certain to differ from the one issued.
        String wrong = backend.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        JsonObject r = call("POST", "fei/customer/v1/sso/phone-code", null, "{\"phone\":\"" + PHONE + "\",\"code\":\"" + wrong + "\"}");
        assertEquals(Rest.REFUSED, r.get("status").getAsInt());
    }

    @Test
    public void entitlementAnswersFromTheUsersGoodsOnly() throws Exception {
        String token = login();
        // The same entitlement query gives three answers: NO_AUTH while the user holds no goods,
        // NOT_LOGGED_IN without a token, and OK once grant() has given the phone vip.
        assertEquals(Rest.NO_AUTH, call("GET", "info/app/goods/auth?type=9&id=10", token, null).get("status").getAsInt());
        assertEquals(Rest.NOT_LOGGED_IN, call("GET", "info/app/goods/auth?type=9&id=10", null, null).get("status").getAsInt());
        backend.grant(PHONE, "vip");
        assertEquals(Rest.OK, call("GET", "info/app/goods/auth?type=9&id=10", token, null).get("status").getAsInt());
        // With the grant in place, the stock pool for the column returns at least one stock.
        assertTrue(call("POST", "info/app/v1/stock_pool/info?columnId=10", token, "{}")
                .getAsJsonObject("data").getAsJsonArray("stocks").size() > 0);
    }
}
