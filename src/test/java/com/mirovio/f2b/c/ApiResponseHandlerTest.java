/*
 * Starts a JDK HttpServer on a free loopback port for each test and sends requests to it through
 * HttpRequest.sendRequest and Volley. Each send queues one canned reply first. The server's
 * handler runs on its own thread: it takes that reply and records the request's Cookie header and
 * decoded body. Meanwhile send keeps idling the Robolectric main looper until Volley has delivered
 * the outcome to the callback. The tests check how a reply's state and body turn into onSuccess or
 * onError, and that a cookie set by one reply comes back on the next request.
 */
package com.mirovio.f2b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.HttpRequest;
import com.mirovio.f2b.http.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests go through HttpRequest and Volley to a real server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    private HttpServer server;
    private String url;
    /** Body and Set-Cookie of the next replies, in order. */
    private final List<String[]> replies = new ArrayList<String[]>();
    /**
     * Written on the server's thread and read by the tests after delivery; entry i belongs to the
     * i-th request and is null when that request carried no Cookie header.
     */
    private final List<String> cookiesReceived = new ArrayList<String>();
    private final List<String> bodiesReceived = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url below; a backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::reply);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/mirovio/rest/queryform/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Synchronized to match the block in send, because replies grows on the test thread and
     * shrinks here on the server's thread; remove(0) throws on an empty list, so every send must
     * queue its reply before sending.
     */
    private synchronized void reply(HttpExchange exchange) throws java.io.IOException {
        cookiesReceived.add(exchange.getRequestHeaders().getFirst("Cookie"));
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        // The body arrives form-encoded, so it is URL-decoded before storing; the tests then match
        // plain text such as para={ and "method":"getIndex".
        bodiesReceived.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
        String[] next = replies.remove(0);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        // no-store keeps Volley from caching the reply, so every send really reaches this handler.
        exchange.getResponseHeaders().add("Cache-Control", "no-store");
        if (next[1] != null) {
            exchange.getResponseHeaders().add("Set-Cookie", next[1]);
        }
        byte[] bytes = next[0].getBytes("UTF-8");
        // Sends a fixed-length body of exactly the UTF-8 byte count, which can differ from the
        // string's length for the Chinese messages.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Records whichever callback fires; send stops waiting as soon as either field is non-null.
     */
    private static class Outcome implements ResponseCallback {
        Result result;
        ApiException error;

        @Override
        public void onStart() {
        }

        @Override
        public void onError(int requestCode, ApiException e) {
            error = e;
        }

        @Override
        public void onSuccess(int requestCode, Result rsp) {
            result = rsp;
        }
    }

    /** Sends one request and runs the main looper until Volley delivers the reply. */
    private Outcome send(String body, String setCookie) throws Exception {
        synchronized (this) {
            replies.add(new String[] {body, setCookie});
        }
        RequestParams params = new RequestParams();
        params.setMethod("getIndex");
        Outcome outcome = new Outcome();
        // The 3 is passed through as the request code; Outcome ignores it.
        HttpRequest.sendRequest(3, url, outcome, params);
        // Volley hands the reply to the main thread, which under Robolectric runs only when idled,
        // so the looper is idled in a loop for up to 10 s while the short sleep leaves time to the
        // network thread.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.result == null && outcome.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply delivered", outcome.result != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void stateOneIsAnErrorWithTheServerMessage() throws Exception {
        // State 1 must become an ApiException with the server's message and code 1, and no result;
        // the recorded body shows the params sent as a para JSON form field.
        Outcome outcome = send("{\"state\":1,\"message\":\"密码错误\"}", null);
        assertNull(outcome.result);
        assertEquals("密码错误", outcome.error.getMessage());
        assertEquals(1, outcome.error.getCode());
        assertTrue(bodiesReceived.get(0).startsWith("para={"));
        assertTrue(bodiesReceived.get(0).contains("\"method\":\"getIndex\""));
    }

    @Test
    public void otherStatesSucceedAndTheCookieIsSentBack() throws Exception {
        // The first reply sets a session cookie with a Path attribute; the second request must
        // send back only the name=value part, which cookiesReceived.get(1) checks.
        Outcome first = send("{\"state\":0,\"page\":{\"datas\":{}}}", "JSESSIONID=abc; Path=/");
        assertNotNull(first.result.getPage());
        // State 2 still counts as success, and the result holds only this reply's fields, so page
        // is null.
        Outcome second = send("{\"state\":2,\"jid\":\"u1@chat\"}", null);
        assertEquals("u1@chat", second.result.getJid());
        assertNull(second.result.getPage());
        assertEquals("JSESSIONID=abc", cookiesReceived.get(1));
    }

    @Test
    public void aBodyThatIsNotJsonIsAParseError() throws Exception {
        // A body that is not JSON must end in onError with the parse-error message, not in an
        // exception.
        Outcome outcome = send("<html>busy</html>", null);
        assertNull(outcome.result);
        assertEquals("数据解析异常", outcome.error.getMessage());
    }
}
