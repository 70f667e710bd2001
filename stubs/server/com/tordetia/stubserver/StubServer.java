// Stands in for the app's REST server: starts and stops the stand-in on 127.0.0.1 with fresh
// in-memory state made from the seed file stubs/server/seed.json.
package com.tordetia.stubserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    /** The seed file, relative to the working directory (the project root) unless -Dstubserver.seed names one. */
    public static final String SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private StubServer(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) with fresh state from the seed. */
    public static StubServer start(int port) {
        try {
            var seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("stubserver.seed", SEED)), UTF_8)).getAsJsonObject();
            var http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            var pool = Executors.newFixedThreadPool(4);
            var server = new StubServer(http, pool, new Api(seed));
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Turns a feature flag (as GET features answers it) on or off. */
    public void setFeature(String name, boolean on) {
        synchronized (api) {
            api.features.addProperty(name, on);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Req.Out out;
        try {
            var req = new Req(ex);
            synchronized (api) {
                out = api.route(req);
            }
        } catch (Req.Fail f) {
            out = f.out();
        } catch (RuntimeException e) {
            out = new Req.Fail(500, "InternalServerError", String.valueOf(e)).out();
        }
        try {
            if (out.status() == 204) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            var bytes = out.raw() != null ? out.raw() : out.json().toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", out.raw() != null ? out.type() : "application/json; charset=utf-8");
            ex.sendResponseHeaders(out.status(), bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /** Port from args[0], else from baseUrl in src/main/assets/property, else 8089; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = 8089;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            var assets = Path.of("src/main/assets/property");
            if (Files.exists(assets)) {
                var props = new Properties();
                try (var in = Files.newBufferedReader(assets, UTF_8)) {
                    props.load(in);
                }
                var url = props.getProperty("baseUrl");
                if (url != null && URI.create(url).getPort() > 0) port = URI.create(url).getPort();
            }
        }
        var server = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + "/v1/");
        Thread.currentThread().join();
    }
}
