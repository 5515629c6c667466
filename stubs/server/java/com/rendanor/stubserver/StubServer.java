/*
 * Replacement for the app's backend (its *.example hosts exist nowhere): a small working server on the JDK's
 * HttpServer. State lives in memory, seeded from stub-seed.json and the seed-*.json files beside it; each
 * endpoint reads, stores and computes, and answers {"success":..,"message":..,"result":..} as the app's beans read it.
 * Point the app at it with the system property rendanor.api=http://127.0.0.1:PORT.
 */
package com.rendanor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** An endpoint: returns the "result", or throws Fail for {"success":false}. */
    public interface Endpoint {
        Object handle(Request request) throws Fail;
    }

    /** An unsuccessful answer with the server's message. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** One request: path groups, query and form fields, uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final List<String> groups = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final StubServer server;

        Request(String method, String path, StubServer server) {
            this.method = method;
            this.path = path;
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name, String message) throws Fail {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(message);
            }
            return value.trim();
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The user that the access_token names; fails when it names none. */
        public JsonObject user() throws Fail {
            JsonObject user = server.userByToken(params.get("access_token"));
            if (user == null) {
                throw new Fail("请先登录");
            }
            return user;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Endpoint endpoint;

        Route(String method, Pattern pattern, Endpoint endpoint) {
            this.method = method;
            this.pattern = pattern;
            this.endpoint = endpoint;
        }
    }

    public final Gson gson = new Gson();
    /** The whole state, as loaded from the seed file. */
    public JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    /** Seed files beside stub-seed.json, one an area; their tables are added to its own. */
    private static final String[] AREA_SEEDS = {"login", "profile", "shop", "account", "classes"};

    public StubServer() {
        reset();
        HomeApi.register(this);
        LoginApi.register(this);
        ProfileApi.register(this);
        ShopApi.register(this);
        AccountApi.register(this);
        ClassesApi.register(this);
        LiveApi.register(this);
    }

    /** Drops all changes: the state is the seed files' again. */
    public synchronized void reset() {
        data = load("/stub-seed.json");
        for (String area : AREA_SEEDS) {
            for (Map.Entry<String, JsonElement> table : load("/seed-" + area + ".json").entrySet()) {
                if (table.getValue().isJsonArray() && data.has(table.getKey())) {
                    data.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                } else {
                    data.add(table.getKey(), table.getValue());
                }
            }
        }
    }

    private static JsonObject load(String resource) {
        InputStream in = StubServer.class.getResourceAsStream(resource);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers an endpoint; pathRegex matches the whole path, its groups reach Request.groups. */
    public void on(String method, String pathRegex, Endpoint endpoint) {
        routes.add(new Route(method, Pattern.compile(pathRegex), endpoint));
    }

    /** Starts on the given port (0 = a free one) on the loopback address. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    JsonObject userByToken(String token) {
        JsonObject session = token == null ? null : find("tokens", "access_token", token);
        if (session == null || session.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        return find("users", "id", session.get("user_id").getAsString());
    }

    /** Makes a new access token for the user, valid for 60 hours as the app keeps it. */
    public String issueToken(JsonObject user) {
        String token = "t" + System.nanoTime() + user.get("id").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("access_token", token);
        session.addProperty("user_id", user.get("id").getAsLong());
        session.addProperty("expires_at", System.currentTimeMillis() + 60L * 3600 * 1000);
        table("tokens").add(session);
        return token;
    }

    /** Page number `page` (from 1) of `items`, perPage a page. */
    public static JsonArray page(List<JsonObject> items, int page, int perPage) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < items.size() && i < page * perPage; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    public static int pageCount(int size, int perPage) {
        return Math.max(1, (size + perPage - 1) / perPage);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Request request = new Request(exchange.getRequestMethod(), path, this);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        JsonObject answer = new JsonObject();
        int status = 404;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(request.method) && m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    request.groups.add(m.group(i));
                }
                status = 200;
                try {
                    Object result;
                    synchronized (this) {
                        result = route.endpoint.handle(request);
                    }
                    answer.addProperty("success", true);
                    answer.addProperty("message", "");
                    answer.add("result", gson.toJsonTree(result));
                } catch (Fail fail) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", fail.getMessage());
                }
                break;
            }
        }
        byte[] out = (status == 200 ? answer.toString() : "{\"success\":false,\"message\":\"not found\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                request.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
