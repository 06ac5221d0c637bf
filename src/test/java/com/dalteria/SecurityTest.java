/*
 * Runs HttpUtils and AuthorityCheck against an in-process JDK HttpServer that echoes back the
 * parameters it receives, so each test checks exactly what was sent. The server starts once before
 * all tests on a free port shared through base; the registration test also changes the
 * authority.server property, which later registrations read.
 */
package com.dalteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalteria.authority.AuthorityCheck;
import com.dalteria.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

public class SecurityTest {

    private static String base;
    private final HttpUtils http = HttpUtils.getInstance();

    // 回送解码后的参数（查询串或表单），不给 success 即拒绝；/bad 下回 500
    @BeforeClass
    public static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) {
                raw = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            }
            Map<String, String> fields = new TreeMap<>();
            for (String field : raw.split("&")) {
                String[] kv = field.split("=");
                // Taking the last split element means a field without a value falls back to its
                // key: "a=1" gives a=1, while "a" or "a=" gives a=a.
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[kv.length - 1], "UTF-8"));
            }
            // The TreeMap prints its keys sorted, for example {a=1, b=张 三}, which the expected
            // strings rely on.
            byte[] answer = ("{\"message\":\"" + fields + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/bad") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @Test
    public void postSendsFormAndSurvivesNon200() throws Exception {
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "张 三"));
        // Three failing calls exceed the client's default of two pooled connections per route, so
        // the POST that follows only completes if each 500 reply released its connection.
        for (int i = 0; i < 3; i++) {
            assertNull(http.getJsonByPost(base + "/bad", form));
        }
        assertEquals("{\"message\":\"{a=1, b=张 三}\"}", http.getJsonByPost(base + "/x", form));
    }

    @Test
    public void getSendsEachParameter() throws Exception {
        assertEquals("{\"message\":\"{a=1, b=2, name=张 三}\"}", http.getJsonByGet(base + "/x", "a=1&b=2&name=张 三"));
    }

    @Test
    public void getJsonReturnsBodyOrNull() throws Exception {
        assertEquals("{\"message\":\"{k=v}\"}", http.getJson(base + "/x?k=v"));
        // Nothing listens on port 1, so the refused connection must come back as null.
        assertNull(http.getJson("http://localhost:1/x"));
    }

    @Test
    public void refusedRegistrationPrintsServerMessage() throws Exception {
        System.setProperty("authority.server", base + "/bad");
        // The base URL plus /bad makes the request path /bad/registration, which the echo server
        // answers with 500.
        assertFalse(AuthorityCheck.registration("CODE-1", "20", "d:", "2.0.1"));
        System.setProperty("authority.server", base);
        // Here the server answers 200 without a success key, so registration is still false while
        // info now holds the echoed fields as its message.
        assertFalse(AuthorityCheck.registration("CODE-1", "20", "d:", "2.0.1"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        AuthorityCheck.getInfo();
        // System.out is restored before asserting so a failure cannot leave output captured; trim
        // drops the newline from println.
        System.setOut(out);
        assertEquals("{code=CODE-1, disk=d:, num=20, version=2.0.1}", printed.toString("UTF-8").trim());
    }
}
