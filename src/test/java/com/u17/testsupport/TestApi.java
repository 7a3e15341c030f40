package com.u17.testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.u17.configs.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A server on this machine in place of the app's API: ApiUrls.apiBase points at it until close() restores it. */
public final class TestApi implements AutoCloseable {

    /** The JSON body for one request; null answers 404, "" an empty answer. */
    public interface Answer {
        String to(HttpExchange exchange) throws IOException;
    }

    /** Each request as its path and raw query ("/path?query"). */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    /** The status of the answers that have a body. */
    public volatile int status = 200;
    private final String savedBase = ApiUrls.apiBase;
    private final HttpServer server;

    public TestApi(String body) throws IOException {
        this(exchange -> body);
    }

    public TestApi(Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().toString());
            String body = answer.to(exchange);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ApiUrls.apiBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The request's body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        ApiUrls.apiBase = savedBase;
        server.stop(0);
    }
}
