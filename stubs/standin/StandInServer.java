/*
 * Stand-in for the app's outside servers: the REST server (AppUrl.URL_HOST), the chat server (AppUrl.CHAT_HOST) and
 * Baidu's geocoder. One small HTTP server on a loopback port, reached as the app's HTTP proxy (http.proxyHost /
 * http.proxyPort), so requests arrive with their absolute URL and nothing connects to the hosts the code names.
 * State lives in memory, seeded from the data files in stubs/standin/seed/ (each file one list, named after it);
 * every answer is computed from that state and the request.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** A request as the routes see it: the path's {placeholders}, the query and the form (or multipart) fields. */
    public static class Req {
        public String host;
        public String path;
        public List<String> vars = new ArrayList<String>();
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        public String var(int i) {
            return vars.get(i);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            return v == null || v.length() == 0 ? def : Integer.parseInt(v);
        }
    }

    /** Returns a JSON value (written as JSON), a byte[] (written as it is), or null (404). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    private static class Entry {
        final String host;
        final Pattern path;
        final Route route;

        Entry(String host, Pattern path, Route route) {
            this.host = host;
            this.path = path;
            this.route = route;
        }
    }

    public final JSONObject data;
    /** The access log a real server keeps: each request line received, "METHOD URI" with the raw URI, query included. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());
    private final List<Entry> routes = new ArrayList<Entry>();
    private HttpServer http;

    public StandInServer(JSONObject seed) {
        this.data = seed;
        SysRoutes.register(this);
        CityRoutes.register(this);
        RetailRoutes.register(this);
        GoodsRoutes.register(this);
        DetailRoutes.register(this);
        AccountRoutes.register(this);
        UserRoutes.register(this);
        OrderRoutes.register(this);
        ChatRoutes.register(this);
    }

    public static JSONObject readSeed() throws IOException {
        JSONObject seed = new JSONObject(true);
        File[] files = new File(System.getProperty("standin.seed", "stubs/standin/seed")).listFiles();
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".json")) {
                seed.put(name.substring(0, name.length() - 5),
                        JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
        return seed;
    }

    /** Starts on a free loopback port and makes it the JVM's HTTP proxy. */
    public static StandInServer startAsProxy() throws IOException {
        StandInServer server = new StandInServer(readSeed());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Adds a route for an absolute URL pattern such as "http://app.store.example/mapi/{}/login", where {} stands
     * for one path segment handed to the route in order.
     */
    public void on(String urlPattern, Route route) {
        URI uri = URI.create(urlPattern.replace("{}", "_VAR_"));
        String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        String regex = Pattern.quote(uri.getPath()).replace("_VAR_", "\\E([^/]*)\\Q");
        routes.add(new Entry(host, Pattern.compile(regex + "/?"), route));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            Req req = parse(ex);
            Object answer = null;
            synchronized (this) {
                for (Entry e : routes) {
                    Matcher m = e.path.matcher(req.path);
                    if (e.host.equals(req.host) && m.matches()) {
                        for (int i = 1; i <= m.groupCount(); i++) {
                            req.vars.add(URLDecoder.decode(m.group(i), "UTF-8"));
                        }
                        answer = e.route.handle(req);
                        break;
                    }
                }
            }
            if (answer == null) {
                code = 404;
                out = "{\"status\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (uri.getHost() != null && uri.getPort() != -1) {
            host = host + ":" + uri.getPort();
        }
        req.host = host;
        req.path = uri.getRawPath();
        addForm(req.params, uri.getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, req.params, req.files);
        } else if (body.length > 0) {
            addForm(req.params, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void addForm(Map<String, String> into, String form) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- answers and state helpers shared by the route files ----

    public static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("message", "success");
        o.put("result", result);
        return o;
    }

    /** ok(result) with its own message. */
    public static JSONObject ok(Object result, String message) {
        JSONObject o = ok(result);
        o.put("message", message);
        return o;
    }

    public static JSONObject fail(int status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    public JSONObject find(String list, String key, String value) {
        for (Object o : list(list)) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    /** Next numeric id for a list, as a string. */
    public String nextId(String list, String key) {
        int max = 0;
        for (Object o : list(list)) {
            String v = ((JSONObject) o).getString(key);
            if (v != null && v.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(v));
            }
        }
        return String.valueOf(max + 1);
    }

    /** Distance in metres between two points given in degrees (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The user a token names (users carry their auto_token), or null. */
    public JSONObject userByToken(String token) {
        return find("users", "auto_token", token);
    }

    /** The user's favourite whose key has this value, or null. */
    public JSONObject favorite(JSONObject user, String key, String value) {
        for (Object o : list("favorites")) {
            JSONObject f = (JSONObject) o;
            if (user.getString("uid").equals(f.getString("uid")) && value.equals(f.getString(key))) {
                return f;
            }
        }
        return null;
    }

    /** A store as the app's RetailModel reads it: its favourite id for the token's user (or "0") and its distance. */
    public JSONObject storeView(JSONObject store, String token, Double lat, Double lon) {
        JSONObject v = new JSONObject(true);
        v.putAll(store);
        JSONObject user = userByToken(token);
        JSONObject fav = user == null ? null : favorite(user, "sid", store.getString("sid"));
        v.put("id", fav == null ? "0" : fav.getString("id"));
        v.put("distance", lat == null || lon == null ? "0"
                : String.valueOf(Math.round(distance(lat, lon, store.getDoubleValue("lat"), store.getDoubleValue("lon")))));
        JSONObject location = new JSONObject(true);
        location.put("lat", store.getString("lat"));
        location.put("lon", store.getString("lon"));
        v.put("location", location);
        return v;
    }

    public static Double doubleParam(Req req, String name) {
        String v = req.param(name);
        return v == null || v.length() == 0 ? null : Double.valueOf(v);
    }

    /** A page (1-based) of a list. */
    public static JSONArray page(List<?> all, int page, int limit) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * limit);
        for (int i = from; i < all.size() && i < from + limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
