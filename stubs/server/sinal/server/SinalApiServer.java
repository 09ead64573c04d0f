/*
 * Stand-in for the Sinal app's REST API server, which can't be had here: a small working
 * replacement on loopback, in memory, for every call of SinalApi under /api/. The users, access
 * points and pamphlets that the app only reads come from a seed file (stubs/server/seed.json).
 */
package sinal.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes through the synchronized handle, so the maps are touched by one request at a
 * time; route lets sign-up, login and omniauth through without a token, and otherwise needs an
 * Authorization header whose "Token token=" value apiKey handed out earlier. New users and created
 * access points draw ids from one counter that starts at 1000. List filters take UTC ISO 8601
 * dates and keep only items strictly after them, pamphlet pages are numbered from 1, and any
 * RuntimeException while routing, such as a bad date or number, becomes a 400 with a Rails-style
 * error body.
 */
public class SinalApiServer implements HttpHandler {

    public static final File SEED = new File("stubs/server/seed.json");

    private static final Pattern ACCESS_POINT = Pattern.compile("access_points/(\\d+)\\.json");
    private static final Pattern PAMPHLET = Pattern.compile("pamphlets/(\\d+)\\.json");
    private static final Pattern CLAIM = Pattern.compile("access_point:(\\d+):to:(\\d+)");

    private final HttpServer server;
    private final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
    private final Map<String, Long> omniauthUsers = new LinkedHashMap<String, Long>();
    private final Map<Long, JsonObject> accessPoints = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> pamphlets = new LinkedHashMap<Long, JsonObject>();
    private final List<JsonObject> logs = new ArrayList<JsonObject>();
    private long nextId = 1000;
    private int requests;

    /**
     * Starts on a free loopback port with the data of the seed, a JSON text.
     */
    public SinalApiServer(String seed) throws IOException {
        JsonObject data = new JsonParser().parse(seed).getAsJsonObject();
        for (JsonElement user : array(data, "users")) {
            users.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement accessPoint : array(data, "access_points")) {
            accessPoints.put(accessPoint.getAsJsonObject().get("id").getAsLong(), accessPoint.getAsJsonObject());
        }
        for (JsonElement pamphlet : array(data, "pamphlets")) {
            JsonObject item = pamphlet.getAsJsonObject();
            item.addProperty("transmission_status", "sent");
            item.addProperty("removed", false);
            pamphlets.put(item.get("id").getAsLong(), item);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this);
        server.start();
    }

    public static SinalApiServer startWithSeed() throws IOException {
        return new SinalApiServer(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The base URL of the API, for the setting sinal.api.url.
     */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the server keeps of a pamphlet, removed ones included; null when unknown.
     */
    public synchronized JsonObject pamphletRecord(long id) {
        return pamphlets.get(id);
    }

    /**
     * The bodies stored by the log calls (usage logs, devices and user logs), oldest first.
     */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<JsonObject>(logs);
    }

    public synchronized int requests() {
        return requests;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        if (!"GET".equals(method)) {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        Reply reply;
        try {
            reply = route(method, path, query, body, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            reply = new Reply(400, error("request", e.toString()));
        }

        System.out.println(method + " " + exchange.getRequestURI().getPath() + " " + reply.status);
        byte[] bytes = new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Reply route(String method, String path, Map<String, String> query, JsonObject body, String authorization) {
        if (method.equals("POST") && path.equals("users.json")) {
            return createUser(body.getAsJsonObject("user"));
        }
        if (method.equals("POST") && path.equals("api_keys.json")) {
            return login(string(body, "email"), string(body, "password"));
        }
        if (method.equals("POST") && path.equals("api_keys/omniauth.json")) {
            return omniauth(body);
        }

        Long userId = authorization == null ? null : tokens.get(authorization.replace("Token token=", ""));
        if (userId == null) {
            return new Reply(401, error("token", "is invalid"));
        }

        Matcher accessPoint = ACCESS_POINT.matcher(path);
        Matcher pamphlet = PAMPHLET.matcher(path);
        if (method.equals("GET") && path.equals("pamphlets.json")) {
            return listPamphlets(query);
        } else if (pamphlet.matches() && (method.equals("GET") || method.equals("PUT"))) {
            JsonObject item = pamphlets.get(Long.parseLong(pamphlet.group(1)));
            if (item == null) {
                return new Reply(404, error("pamphlet", "not found"));
            }
            if (method.equals("PUT")) {
                updatePamphlet(item, body.getAsJsonObject("pamphlet"));
            }
            return new Reply(200, pamphletJson(item));
        } else if (method.equals("GET") && path.equals("access_points.json")) {
            return listAccessPoints(query.get("updated_from"));
        } else if (accessPoint.matches() && (method.equals("GET") || method.equals("PATCH"))) {
            JsonObject item = accessPoints.get(Long.parseLong(accessPoint.group(1)));
            if (item == null) {
                return new Reply(404, error("access_point", "not found"));
            }
            if (method.equals("PATCH")) {
                if (item.get("owner_id").getAsLong() != userId) {
                    return new Reply(403, error("access_point", "belongs to another user"));
                }
                item.addProperty("password", string(body.getAsJsonObject("access_point"), "password"));
                item.addProperty("updated_at", format(new Date()));
            }
            return new Reply(200, accessPointJson(item));
        } else if (method.equals("POST") && path.equals("access_points.json")) {
            return createAccessPoint(body.getAsJsonObject("access_point"), userId);
        } else if (method.equals("POST") && path.equals("secure_requirements.json")) {
            return claim(string(body, "requirement_code"), userId);
        } else if (method.equals("POST") && (path.equals("access_points_usage_logs.json")
                || path.equals("devices.json") || path.equals("user_logs.json"))) {
            body.addProperty("path", path);
            body.addProperty("user_id", userId);
            logs.add(body);
            return new Reply(201, body);
        }
        return new Reply(404, error("route", method + " " + path + " not found"));
    }

    private Reply createUser(JsonObject user) {
        String email = string(user, "email");
        String password = string(user, "password");
        JsonObject errors = new JsonObject();
        if (email == null || email.trim().isEmpty()) {
            add(errors, "email", "can't be blank");
        } else if (findUser(email) != null) {
            add(errors, "email", "has already been taken");
        }
        if (password == null || password.isEmpty()) {
            add(errors, "password", "can't be blank");
        } else if (!password.equals(string(user, "password_confirmation"))) {
            add(errors, "password", "doesn't match confirmation");
        }
        if (!errors.entrySet().isEmpty()) {
            return new Reply(422, errors);
        }
        JsonObject created = new JsonObject();
        created.addProperty("id", nextId++);
        created.addProperty("email", email);
        created.addProperty("password", password);
        users.put(created.get("id").getAsLong(), created);
        return new Reply(201, userJson(created));
    }

    private Reply login(String email, String password) {
        JsonObject user = findUser(email);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return new Reply(422, error("email", "or password is invalid"));
        }
        return new Reply(201, apiKey(user));
    }

    /**
     * The server can't ask Facebook or Google who a token belongs to: a non-empty token is taken as
     * the identity, and its user is created on first use.
     */
    private Reply omniauth(JsonObject body) {
        String provider = body.has("facebook_access_token") ? "facebook" : "google";
        String token = string(body, provider + "_access_token");
        if (token == null || token.isEmpty()) {
            return new Reply(422, error("access_token", "can't be blank"));
        }
        Long userId = omniauthUsers.get(provider + ":" + token);
        if (userId == null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", nextId++);
            userId = user.get("id").getAsLong();
            users.put(userId, user);
            omniauthUsers.put(provider + ":" + token, userId);
        }
        return new Reply(201, apiKey(users.get(userId)));
    }

    private Reply listPamphlets(Map<String, String> query) {
        Date createdFrom = parse(query.get("created_from"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject pamphlet : pamphlets.values()) {
            if (!pamphlet.get("removed").getAsBoolean()
                    && (createdFrom == null || parse(pamphlet.get("created_at").getAsString()).after(createdFrom))) {
                found.add(pamphlet);
            }
        }
        int from = 0;
        int to = found.size();
        if (notEmpty(query.get("page_number")) && notEmpty(query.get("page_size"))) {
            int size = Integer.parseInt(query.get("page_size"));
            from = Math.min(found.size(), (Integer.parseInt(query.get("page_number")) - 1) * size);
            to = Math.min(found.size(), from + size);
        }
        JsonArray items = new JsonArray();
        for (JsonObject pamphlet : found.subList(from, to)) {
            items.add(pamphletJson(pamphlet));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("count", found.size());
        return new Reply(200, result);
    }

    private void updatePamphlet(JsonObject pamphlet, JsonObject changes) {
        if (changes.has("removed")) {
            pamphlet.addProperty("removed", Boolean.parseBoolean(changes.get("removed").getAsString()));
        }
        if (changes.has("transmission_status")) {
            pamphlet.addProperty("transmission_status", changes.get("transmission_status").getAsString());
        }
    }

    private Reply listAccessPoints(String updatedFrom) {
        Date from = parse(updatedFrom);
        JsonArray result = new JsonArray();
        for (JsonObject accessPoint : accessPoints.values()) {
            if (from == null || parse(accessPoint.get("updated_at").getAsString()).after(from)) {
                result.add(accessPointJson(accessPoint));
            }
        }
        return new Reply(200, result);
    }

    private Reply createAccessPoint(JsonObject fields, long userId) {
        JsonObject accessPoint = new JsonParser().parse(fields.toString()).getAsJsonObject();
        accessPoint.addProperty("id", nextId++);
        accessPoint.addProperty("owner_id", userId);
        accessPoint.addProperty("ownership_permanently_moved", false);
        accessPoint.addProperty("updated_at", format(new Date()));
        accessPoints.put(accessPoint.get("id").getAsLong(), accessPoint);
        return new Reply(201, accessPointJson(accessPoint));
    }

    /**
     * The claim makes the caller the owner, when the code names the caller and an access point
     * whose ownership was not moved for good.
     */
    private Reply claim(String code, long userId) {
        Matcher matcher = CLAIM.matcher(code == null ? "" : code);
        JsonObject accessPoint = matcher.matches() ? accessPoints.get(Long.parseLong(matcher.group(1))) : null;
        if (accessPoint == null || Long.parseLong(matcher.group(2)) != userId
                || accessPoint.get("ownership_permanently_moved").getAsBoolean()) {
            return new Reply(422, error("requirement_code", "is invalid"));
        }
        accessPoint.addProperty("owner_id", userId);
        accessPoint.addProperty("updated_at", format(new Date()));
        JsonObject result = new JsonObject();
        result.addProperty("requirement_code", code);
        return new Reply(201, result);
    }

    private JsonObject apiKey(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.add("user", userJson(user));
        return result;
    }

    private JsonObject findUser(String email) {
        for (JsonObject user : users.values()) {
            if (user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject result = new JsonObject();
        result.add("id", user.get("id"));
        result.add("email", user.get("email"));
        return result;
    }

    private JsonObject accessPointJson(JsonObject accessPoint) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "name", "ssid", "bssid", "password", "ownership_permanently_moved", "establishment_name"}) {
            result.add(key, accessPoint.get(key));
        }
        result.add("user", userJson(users.get(accessPoint.get("owner_id").getAsLong())));
        if (accessPoint.has("latitude")) {
            JsonObject address = new JsonObject();
            address.add("latitude", accessPoint.get("latitude"));
            address.add("longitude", accessPoint.get("longitude"));
            result.add("address_attributes", address);
        }
        return result;
    }

    private JsonObject pamphletJson(JsonObject pamphlet) {
        String images = url() + "pamphlets/" + pamphlet.get("id").getAsString() + "/";
        JsonObject image = new JsonObject();
        image.addProperty("medium", images + "medium.jpg");
        image.addProperty("thumb", images + "thumb.jpg");
        image.addProperty("original", images + "original.jpg");
        JsonObject advertisement = new JsonObject();
        advertisement.add("title", pamphlet.get("title"));
        advertisement.add("message", pamphlet.get("message"));
        advertisement.add("redirection_link", pamphlet.get("redirection_link"));
        advertisement.add("image", image);
        JsonObject campaign = new JsonObject();
        campaign.add("advertisement", advertisement);
        JsonObject result = new JsonObject();
        result.add("id", pamphlet.get("id"));
        result.add("transmission_status", pamphlet.get("transmission_status"));
        result.add("campaign", campaign);
        return result;
    }

    private static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static String string(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static JsonObject error(String field, String message) {
        JsonObject errors = new JsonObject();
        add(errors, field, message);
        return errors;
    }

    /**
     * Rails-style errors: each field maps to a list of messages.
     */
    private static void add(JsonObject errors, String field, String message) {
        if (!errors.has(field)) {
            errors.add(field, new JsonArray());
        }
        errors.getAsJsonArray(field).add(new JsonPrimitive(message));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    result.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    private static SimpleDateFormat iso8601() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String format(Date date) {
        return iso8601().format(date);
    }

    /**
     * Null for an absent or empty date, so no filter applies.
     */
    private static Date parse(String date) {
        if (!notEmpty(date)) {
            return null;
        }
        try {
            return iso8601().parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not an ISO 8601 date: " + date);
        }
    }

    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
