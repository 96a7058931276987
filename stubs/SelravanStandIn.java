/*
 * STAND-IN for the platform's servers, which can't be had here: the mobile API (JSON commands),
 * the social REST API and the web site (sign-in page, update download, logout). It serves HTTPS on
 * 127.0.0.1:443 for every host name of the SDK's Constants, which stubs/hosts points at this
 * machine, with the self-signed certificate in stubs/stand-in.p12. Its data is stubs/data.json;
 * it checks each call's OAuth 1.0 HMAC-SHA1 signature and answers from its data and the request.
 * Tests change its state only through POST /__stand-in/state and /__stand-in/reset.
 *
 * Run: java -cp <gson jar> stubs/SelravanStandIn.java [port]   (from the project folder)
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SelravanStandIn {

    private static final String DATA_FILE = "stubs/data.json";
    private static final String KEY_STORE = "stubs/stand-in.p12";
    private static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private JsonObject data;
    /** Sessions opened by the sign-in page, by autologin token and by oauth token. */
    private final Map<String, JsonObject> byAutologinToken = new HashMap<>();
    private final Map<String, JsonObject> byOauthToken = new HashMap<>();
    /** st values issued by User.St, with their time. */
    private final Map<String, Long> issuedSt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        SelravanStandIn standIn = new SelravanStandIn();
        standIn.reset();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "application/json", error(500, String.valueOf(e)).toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Selravan stand-in listening on https://127.0.0.1:" + port);
    }

    private synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(DATA_FILE))).getAsJsonObject();
        byAutologinToken.clear();
        byOauthToken.clear();
        issuedSt.clear();
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();

        if (path.startsWith("/__stand-in/")) {
            control(ex, path, new String(body, StandardCharsets.UTF_8));
        } else if (host.contains("mobileapi")) {
            if (checkOAuth(ex, host, "POST")) {
                mobileApi(ex, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } else if (host.contains("osapi")) {
            if (checkOAuth(ex, host, "GET")) {
                socialApi(ex, path.replaceFirst("^/social(_android)?/rest/", ""));
            }
        } else {
            webSite(ex, host, path, new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- control path: the tests' own calls -------------------------------------------------

    private void control(HttpExchange ex, String path, String body) throws IOException {
        if (path.equals("/__stand-in/reset")) {
            reset();
        } else if (path.equals("/__stand-in/state")) {
            // Merges the posted object into the app: {"maintenance": {...}, "version": {...}, ...}
            JsonObject app = data.getAsJsonObject("app");
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonObject() && app.has(e.getKey())) {
                    for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                        app.getAsJsonObject(e.getKey()).add(inner.getKey(), inner.getValue());
                    }
                } else {
                    app.add(e.getKey(), e.getValue());
                }
            }
        } else {
            send(ex, 404, "application/json", error(404, "No such control.").toString());
            return;
        }
        send(ex, 200, "application/json", "{\"code\":\"ok\"}");
    }

    // ---- OAuth 1.0 HMAC-SHA1 ----------------------------------------------------------------

    private boolean checkOAuth(HttpExchange ex, String host, String method) throws Exception {
        String failure = oauthFailure(ex, host);
        if (failure == null && !ex.getRequestMethod().equalsIgnoreCase(method)) {
            failure = "Method not allowed.";
        }
        if (failure != null) {
            send(ex, 401, "application/json", error(401, failure).toString());
            return false;
        }
        return true;
    }

    private String oauthFailure(HttpExchange ex, String host) throws Exception {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return "Missing OAuth authorization.";
        }
        Map<String, String> oauth = new HashMap<>();
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                oauth.put(decode(kv[0]), decode(kv[1].replaceAll("^\"|\"$", "")));
            }
        }
        JsonObject app = data.getAsJsonObject("app");
        if (!app.get("consumer_key").getAsString().equals(oauth.get("oauth_consumer_key"))) {
            return "Unknown consumer key.";
        }
        if (!"HMAC-SHA1".equals(oauth.get("oauth_signature_method")) || oauth.get("oauth_signature") == null) {
            return "Unsupported signature method.";
        }
        String tokenSecret = "";
        if (oauth.containsKey("oauth_token")) {
            JsonObject session = byOauthToken.get(oauth.get("oauth_token"));
            if (session == null) {
                return "Unknown token.";
            }
            tokenSecret = session.get("oauth_token_secret").getAsString();
        }

        // Base string: method, base URL, and the sorted, encoded query and oauth parameters.
        TreeMap<String, TreeSet<String>> params = new TreeMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                addParam(params, decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                addParam(params, e.getKey(), e.getValue());
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, TreeSet<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                normalized.append(normalized.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(value);
            }
        }
        String baseString = ex.getRequestMethod().toUpperCase() + "&" + encode("https://" + host.toLowerCase()
                + ex.getRequestURI().getPath()) + "&" + encode(normalized.toString());

        Mac mac = Mac.getInstance("HmacSHA1");
        String key = encode(app.get("consumer_secret").getAsString()) + "&" + encode(tokenSecret);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] expected = mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8));
        byte[] given;
        try {
            given = Base64.getDecoder().decode(oauth.get("oauth_signature"));
        } catch (IllegalArgumentException e) {
            return "Invalid OAuth signature.";
        }
        return MessageDigest.isEqual(expected, given) ? null : "Invalid OAuth signature.";
    }

    private static void addParam(TreeMap<String, TreeSet<String>> params, String key, String value) {
        params.computeIfAbsent(encode(key), k -> new TreeSet<>()).add(encode(value));
    }

    // ---- mobile API ---------------------------------------------------------------------------

    private void mobileApi(HttpExchange ex, JsonObject request) throws IOException {
        String command = request.has("command") ? request.get("command").getAsString() : "";
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        JsonObject app = data.getAsJsonObject("app");
        JsonObject result = new JsonObject();
        JsonObject reply;

        switch (command) {
            case "Config.Get":
                result.add("version", app.get("version").deepCopy());
                result.add("maintenance", app.get("maintenance").deepCopy());
                result.add("is_adult", app.get("is_adult"));
                reply = ok(result);
                break;
            case "Login":
                JsonObject session = byAutologinToken.get(string(params, "autologin_token"));
                reply = session == null ? error(1001, "The autologin token is not valid.") : ok(session.deepCopy());
                break;
            case "User.St":
                if (!app.get("app_id").getAsString().equals(string(params, "app_id"))) {
                    reply = error(1002, "Unknown app: " + string(params, "app_id"));
                } else if (player(string(params, "user_id")) == null) {
                    reply = error(1003, "Unknown user: " + string(params, "user_id"));
                } else {
                    String st = token();
                    issuedSt.put(st, System.currentTimeMillis());
                    result.addProperty("st", st);
                    reply = ok(result);
                }
                break;
            default:
                reply = error(1000, "Unknown command: " + command);
        }
        send(ex, 200, "application/json", reply.toString());
    }

    // ---- social REST ----------------------------------------------------------------------------

    private void socialApi(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        JsonArray entry = new JsonArray();
        String missing = null;

        if (p[0].equals("people") && p.length == 3) {
            JsonObject player = player(p[1]);
            if (player == null) {
                missing = "Unknown user: " + p[1];
            } else if (p[2].equals("@self")) {
                entry.add(person(player));
            } else if (p[2].equals("@friends")) {
                for (JsonElement friend : player.getAsJsonArray("friends")) {
                    entry.add(person(player(friend.getAsString())));
                }
            }
        } else if (p[0].equals("ignorelist") && (p.length == 3 || p.length == 4)) {
            // With a pid: an entry when player pid ignores the guid. Without: the guid's ignore list.
            JsonObject ignoring = player(p.length == 4 ? p[3] : p[1]);
            if (ignoring == null || player(p[1]) == null) {
                missing = "Unknown user.";
            } else if (p.length == 4) {
                if (ignoring.getAsJsonArray("ignorelist").contains(new Gson().toJsonTree(p[1]))) {
                    entry.add(idEntry(p[1]));
                }
            } else {
                JsonArray all = ignoring.getAsJsonArray("ignorelist");
                int start = Integer.parseInt(query.getOrDefault("startIndex", "0"));
                int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(all.size())));
                for (int i = start; i < all.size() && i < start + count; i++) {
                    entry.add(idEntry(all.get(i).getAsString()));
                }
            }
        } else if (p[0].equals("payment") && p.length == 5) {
            for (JsonElement e : data.getAsJsonArray("payments")) {
                JsonObject payment = e.getAsJsonObject();
                if (payment.get("id").getAsString().equals(p[4]) && payment.get("owner").getAsString().equals(p[1])) {
                    JsonObject item = new JsonObject();
                    item.add("paymentId", payment.get("id"));
                    item.add("status", payment.get("status"));
                    item.add("amount", payment.get("amount"));
                    entry.add(item);
                }
            }
            missing = entry.size() == 0 ? "Unknown payment: " + p[4] : null;
        } else if (p[0].equals("thumbnail") && p.length == 2) {
            String size = query.getOrDefault("size", "small");
            for (String pid : query.getOrDefault("pid", "").split(",")) {
                JsonObject player = player(pid);
                if (player == null || !player.getAsJsonObject("thumbnails").has(size)) {
                    missing = "Unknown user or size: " + pid + " " + size;
                    break;
                }
                JsonObject item = idEntry(pid);
                item.add("thumbnailUrl", player.getAsJsonObject("thumbnails").get(size));
                entry.add(item);
            }
        } else if (p[0].equals("inspection") && p.length == 3) {
            for (JsonElement e : data.getAsJsonArray("texts")) {
                JsonObject text = e.getAsJsonObject();
                if (text.get("id").getAsString().equals(p[2])) {
                    JsonObject item = new JsonObject();
                    item.add("textId", text.get("id"));
                    item.add("data", text.get("data"));
                    item.add("status", text.get("status"));
                    entry.add(item);
                }
            }
            missing = entry.size() == 0 ? "Unknown text: " + p[2] : null;
        } else {
            missing = "No such resource: " + path;
        }

        if (missing != null) {
            send(ex, 404, "application/json", error(404, missing).toString());
        } else {
            JsonObject reply = new JsonObject();
            reply.add("entry", entry);
            send(ex, 200, "application/json", reply.toString());
        }
    }

    private JsonObject person(JsonObject player) {
        JsonObject person = idEntry(player.get("guid").getAsString());
        person.add("nickname", player.get("nickname"));
        person.add("thumbnailUrl", player.getAsJsonObject("thumbnails").get("small"));
        return person;
    }

    private static JsonObject idEntry(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        return item;
    }

    // ---- web site -------------------------------------------------------------------------------

    private void webSite(HttpExchange ex, String host, String path, String body) throws Exception {
        JsonObject app = data.getAsJsonObject("app");
        if (path.equals("/login/")) {
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "text/html", loginForm(query.get("scheme"), query.get("appId"), ""));
                return;
            }
            Map<String, String> form = parseForm(body);
            JsonObject player = null;
            for (JsonElement e : data.getAsJsonArray("players")) {
                JsonObject candidate = e.getAsJsonObject();
                if (candidate.get("email").getAsString().equals(form.get("email"))
                        && candidate.get("password").getAsString().equals(form.get("password"))) {
                    player = candidate;
                }
            }
            if (player == null || !app.get("app_id").getAsString().equals(form.get("appId"))) {
                send(ex, 200, "text/html", loginForm(form.get("scheme"), form.get("appId"),
                        "The email address or password is not correct."));
                return;
            }
            JsonObject session = new JsonObject();
            session.addProperty("session_id", token());
            session.addProperty("autologin_token", token());
            session.addProperty("oauth_token", token());
            session.addProperty("oauth_token_secret", token());
            session.add("user_id", player.get("guid"));
            byAutologinToken.put(session.get("autologin_token").getAsString(), session);
            byOauthToken.put(session.get("oauth_token").getAsString(), session);

            // The result, encrypted under the consumer secret's first 16 characters (key and IV).
            byte[] key = app.get("consumer_secret").getAsString().substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] sealed = cipher.doFinal(ok(session).toString().getBytes(StandardCharsets.UTF_8));
            String loginResult = URLEncoder.encode(Base64.getEncoder().withoutPadding().encodeToString(sealed), "UTF-8");
            ex.getResponseHeaders().set("Location",
                    "intent://login#Intent;scheme=" + form.get("scheme") + ";S.loginResult=" + loginResult + ";end");
            send(ex, 302, "text/plain", "");
        } else if (("https://" + host + path).equals(app.getAsJsonObject("version").get("update_url").getAsString())) {
            send(ex, 200, "application/vnd.android.package-archive", apk(app));
        } else if (path.equals("/logout")) {
            send(ex, 200, "text/html", "<html><body><p>You are signed out.</p></body></html>");
        } else {
            send(ex, 404, "text/html", "<html><body><p>Not found.</p></body></html>");
        }
    }

    private static String loginForm(String scheme, String appId, String message) {
        return "<html><body><h1>Sign in</h1><p>" + message + "</p>"
                + "<form method=\"post\" action=\"/login/\">"
                + "<input type=\"hidden\" name=\"scheme\" value=\"" + html(scheme) + "\">"
                + "<input type=\"hidden\" name=\"appId\" value=\"" + html(appId) + "\">"
                + "<input name=\"email\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
    }

    /** A package of the current version: a zip holding a manifest line with its code. */
    private static byte[] apk(JsonObject app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("versionCode=" + app.getAsJsonObject("version").get("code")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- helpers --------------------------------------------------------------------------------

    private JsonObject player(String guid) {
        for (JsonElement e : data.getAsJsonArray("players")) {
            if (e.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "ok");
        reply.add("result", result);
        return reply;
    }

    private static JsonObject error(int number, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "error");
        reply.addProperty("error_no", number);
        reply.addProperty("error_message", message);
        return reply;
    }

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return map;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
