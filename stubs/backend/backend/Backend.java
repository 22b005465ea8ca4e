/*
 * Stand-in for the app's backend servers (the ".aspx" Backend pages and the WebApi on
 * *.example:10008), which cannot be had. One JDK HTTP server on 127.0.0.1 routes on the path only,
 * so every host and prefix the app uses (/HiTCC_Backend/, /Backend/, /App_Backend/,
 * /HiTCC_WebApi/api/, /WebApi/api/, /App_WebApi/api/, ...) reaches the same endpoint. Answers are
 * computed from the request and the in-memory Store.
 *
 * Run as a process:  java -cp <classes>:<gson> backend.Backend   (port: -Dbackend.port, default 10008)
 * In tests:          Backend.start(); ... Backend.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend implements HttpHandler {

    public static final int DEFAULT_PORT = 10008;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on 127.0.0.1:" + port());
    }

    public static int port() {
        return Integer.getInteger("backend.port", DEFAULT_PORT);
    }

    /** Starts the server on the configured port with a fresh store from the seed. */
    public static synchronized void start() throws Exception {
        start(port());
    }

    public static synchronized void start(int port) throws Exception {
        stop();
        // Tests may load this class more than once (one copy per Robolectric sandbox): a server
        // another copy left running is stopped first, through the JVM-wide system properties.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Backend());
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        System.getProperties().put(RUNNING, STOPPER);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        System.getProperties().remove(RUNNING, STOPPER);
    }

    private static final String RUNNING = "backend.running";

    private static final Runnable STOPPER = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    /** The live store, for tests that look at or change the state. */
    public static Store store() {
        return store;
    }

    /** The last SMS verification code issued for a mobile number (null when none). */
    public static String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String answer;
        String type = "application/json; charset=utf-8";
        byte[] bytes = null;
        try {
            Request r = new Request(ex);
            JsonElement result;
            Store s = store;
            synchronized (s) {
                result = route(s, r);
            }
            if (result == null) {
                code = 404;
                answer = "{\"status\":404,\"message\":\"No such endpoint: " + r.path + "\",\"data\":null}";
                System.err.println("backend: no endpoint for " + r.method + " " + ex.getRequestURI());
            } else if (r.answer != null) {
                answer = r.answerType + ", " + r.answer.length + " bytes";
                bytes = r.answer;
                type = r.answerType;
            } else {
                answer = GSON.toJson(result);
            }
            if (Boolean.getBoolean("backend.log")) {
                System.out.println("backend: " + r.method + " " + ex.getRequestURI() + " " + r.params
                        + " -> " + answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            JsonObject err = new JsonObject();
            err.addProperty("status", 500);
            err.addProperty("message", String.valueOf(e));
            answer = GSON.toJson(err);
        }
        if (bytes == null) {
            bytes = answer.getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** ".aspx" names go to Pages, names after "/api/" to WebApi; null when nothing matches. */
    static JsonElement route(Store s, Request r) {
        String lower = r.path.toLowerCase();
        while (lower.endsWith("/")) {
            lower = lower.substring(0, lower.length() - 1);
        }
        String name;
        JsonElement result;
        if (lower.endsWith(".aspx")) {
            name = lower.substring(lower.lastIndexOf('/') + 1);
            result = Pages.handle(s, r, name);
        } else if (lower.indexOf("/api/") >= 0) {
            name = lower.substring(lower.indexOf("/api/") + 5);
            result = WebApi.handle(s, r, name);
        } else {
            // other paths (e.g. the e-shop page "/eShop/") go to the parts by their whole path
            name = lower;
            result = null;
        }
        for (int i = 0; result == null && i < AREAS.length; i++) {
            result = AREAS[i].handle(s, r, name);
        }
        return result;
    }

    /** The endpoints of one part of the app: a page name ("x.aspx") or api name ("job/x"), or null when not its own. */
    interface Area {
        JsonElement handle(Store s, Request r, String name);
    }

    /** Each part's endpoints, tried in turn after Pages and WebApi; each may bring a seed-<part>.json. */
    static final Area[] AREAS = {new Staff(), new Pay(), new More(), new Ops(), new Finance(), new Attendance(), new News(), new Chat(), new Friends()};
}
