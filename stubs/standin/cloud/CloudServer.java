package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's cloud servers (the xlink device cloud, the NB-IoT cloud, the IR-code
 * cloud, the camera cloud, translation and weather): one plain HTTP server on 127.0.0.1. It
 * holds the accounts in stubs/standin/cloud/accounts.json, stores what the app sends it, and
 * answers from what it stores. Each cloud's paths are routed by a *Routes class beside this one.
 *
 * start() also sets the setting that points the app's clients at it: the system property
 * {@value #SETTING}, which holds this server's base URL.
 */
public class CloudServer {

    /** The setting that the app's HTTP clients read for their server's base URL. */
    public static final String SETTING = "smarthome.server";

    /** Answers one request; returns null to pass it on to the next matching route. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Query string and form-body parameters together. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** The body as a JSON object (an empty one when the body is no JSON object). */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        public String header(String name) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /** An answer: a status and a body, JSON unless another content type is given. */
    public static class Reply {
        public final int status;
        public final String body;
        public final String type;

        public Reply(int status, String body) {
            this(status, body, "application/json");
        }

        public Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply ok(Object json) {
            return new Reply(200, String.valueOf(json));
        }
    }

    private static final class Route {
        final String method;
        final String prefix;
        final Handler handler;

        Route(String method, String prefix, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private static CloudServer running;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JSONArray> store = new LinkedHashMap<>();
    private final JSONArray accounts;
    /** Every request received, oldest first, for runs and tests to read. */
    public final List<Request> received = new ArrayList<>();

    private CloudServer() throws IOException, JSONException {
        accounts = new JSONArray(read(new File("stubs/standin/cloud/accounts.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        XlinkCloudRoutes.register(this);
        HmCloudRoutes.register(this);
        RemotebleRoutes.register(this);
        ServiceRoutes.register(this);
        CameraCloudRoutes.register(this);
        server.start();
    }

    /** Starts the server (once per JVM) and points the app's clients at it. */
    public static synchronized CloudServer start() {
        if (running == null) {
            try {
                running = new CloudServer();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("The cloud stand-in cannot start", e);
            }
        }
        System.setProperty(SETTING, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes requests of method ("*" for any) whose path starts with prefix to handler. */
    public synchronized void route(String method, String prefix, Handler handler) {
        routes.add(new Route(method, prefix, handler));
    }

    /** The account whose field key holds value, or null. */
    public JSONObject account(String key, String value) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account != null && value != null && value.equals(account.optString(key))) {
                return account;
            }
        }
        return null;
    }

    /** The stored records of a collection, created empty on first use. */
    public synchronized JSONArray collection(String name) {
        JSONArray records = store.get(name);
        if (records == null) {
            records = new JSONArray();
            store.put(name, records);
        }
        return records;
    }

    /** Empties the store and the request log; the accounts stay. */
    public synchronized void reset() {
        store.clear();
        received.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            synchronized (this) {
                received.add(request);
            }
            reply = dispatch(request);
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        List<Route> candidates;
        synchronized (this) {
            candidates = new ArrayList<>(routes);
        }
        for (Route route : candidates) {
            if ((route.method.equals("*") || route.method.equalsIgnoreCase(request.method))
                    && request.path.startsWith(route.prefix)) {
                Reply reply = route.handler.handle(request);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return new Reply(404, "{\"error\":\"no route for " + request.method + " " + request.path + "\"}");
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey(), header.getValue().get(0));
        }
        addParams(request.params, exchange.getRequestURI().getRawQuery());
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(request.params, body);
        }
        return request;
    }

    private static void addParams(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
