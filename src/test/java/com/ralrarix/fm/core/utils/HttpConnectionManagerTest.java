/*
 * Exercises HttpConnectionManager against a JDK HttpServer started once for the class on a free
 * loopback port. /echo writes back the method, decoded query, body and X-Test header as one line.
 * /missing always answers 404, and /flaky fails with 500 on its first call only.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpConnectionManagerTest {

    private static HttpServer server;
    private static String base;
    /**
     * Counts /flaky calls across the whole class, so only the retry test may call that path.
     */
    private static final AtomicInteger flakyCalls = new AtomicInteger();

    /**
     * Sends a fixed-length UTF-8 body and closes the exchange, which ends it.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            // getQuery returns the decoded query, so the expected strings hold characters rather
            // than percent escapes.
            answer(exchange, 200, exchange.getRequestMethod() + " query=" + exchange.getRequestURI().getQuery()
                    + " body=" + body + " h=" + exchange.getRequestHeaders().getFirst("X-Test"));
        });
        server.createContext("/missing", exchange -> answer(exchange, 404, "no"));
        server.createContext("/flaky", exchange -> {
            if (flakyCalls.incrementAndGet() == 1) {
                answer(exchange, 500, "down");
            } else {
                answer(exchange, 200, "ok");
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPost() {
        Map<String, String> query = Collections.singletonMap("q", "中1");
        // The map's pair is appended as the query; an existing query keeps its place ahead of it,
        // joined with &.
        assertEquals("GET query=q=中1 body= h=null", HttpConnectionManager.executeGet(base + "/echo", query));
        assertEquals("GET query=x=1&q=中1 body= h=null", HttpConnectionManager.executeGet(base + "/echo?x=1", query));

        // The list of String arrays becomes the form body "a=1", while the URL's own query passes
        // through unchanged.
        assertEquals("POST query=x=票 body=a=1 h=null", HttpConnectionManager.executePost(base + "/echo?x=%E7%A5%A8",
                Collections.singletonList(new String[]{"a", "1"})));
        assertEquals("POST query=null body=文本 h=null", HttpConnectionManager.executePost(base + "/echo", "文本"));
        assertEquals("POST query=null body=raw h=null", new String(HttpConnectionManager.executePost(base + "/echo",
                "raw".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Test", "v");
        // The map goes out as a form body and the headers map as request headers, which /echo
        // reports as h=v.
        HttpConnectionManager.HttpResp resp = HttpConnectionManager.executePostAndHeader(base + "/echo",
                Collections.singletonMap("a", "1"), headers);
        assertEquals(200, resp.getHttpStatus());
        assertEquals("POST query=null body=a=1 h=v", resp.getContent());
    }

    @Test
    public void errorStatusGivesNullOrTheStatus() {
        assertNull(HttpConnectionManager.executeGet(base + "/missing", Collections.singletonMap("q", "1")));
        assertNull(HttpConnectionManager.executePost(base + "/missing", "text"));
        // Even with null params and headers, a non-200 answer comes back as an HttpResp carrying
        // the status and null content, not as null.
        HttpConnectionManager.HttpResp resp = HttpConnectionManager.executePostAndHeader(base + "/missing", null, null);
        assertEquals(404, resp.getHttpStatus());
        assertNull(resp.getContent());
    }

    @Test
    public void retryGetTriesAgainAfterAFailure() {
        // Three attempts are allowed, but the count of 2 shows retrying stops at the first 200.
        assertEquals("ok", HttpConnectionManager.executeRetryGet(base + "/flaky", 3));
        assertEquals(2, flakyCalls.get());
    }
}
