// Stand-in for the app's back end (every endpoint of Network/ApiServices, and the images under
// Constant.BASE_IMAGE_URL): a loopback HTTP server whose state lives in memory, seeded from seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>(), resetTokens = new HashMap<>();
    private final Map<String, LinkedList<JsonObject>> lists = new HashMap<>();
    private final Map<String, String> days = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private byte[] upload;
    private int uploads;
    /** Codes "sent" by email or call, keyed national id + "/" + channel. */
    public final Map<String, String> codes = new HashMap<>();
    /** Every route/{id}/... call: its form fields plus "route_id" and "call" (attendance, notify, start_trip, end_trip). */
    public final List<Map<String, String>> routeCalls = new ArrayList<>();
    /** Last meta_data form per user id. */
    public final Map<Integer, Map<String, String>> metaData = new HashMap<>();
    /** Parts of the last multipart request (a file part holds its file name). */
    public final Map<String, String> lastParts = new HashMap<>();
    private int[] tripTimes;
    /** When set, unread counts are published on it. */
    public PusherServer pusher;

    private BackendServer() throws IOException {
        db = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("/standin/seed.json"), UTF_8)).getAsJsonObject();
        JsonArray t = db.getAsJsonArray("trip_times");
        tripTimes = new int[]{t.get(0).getAsInt(), t.get(1).getAsInt(), t.get(2).getAsInt()};
        for (JsonElement u : db.getAsJsonArray("users")) register(u.getAsJsonObject().get("image_path").getAsString());
        register(db.getAsJsonObject("school").get("image_path").getAsString());
        for (JsonElement p : db.getAsJsonArray("parents"))
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("students")) register(s.getAsJsonObject().get("image_path").getAsString());
        for (JsonElement m : db.getAsJsonArray("messages"))
            for (JsonElement i : m.getAsJsonObject().getAsJsonArray("images")) register(i.getAsString());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public String baseUrl() {
        return imageUrl() + "/api/";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points Constant's back-end URLs, and the Pusher settings when a pusher is attached, at these servers. */
    public void pointApp() {
        Constant.BASE_URL = baseUrl();
        Constant.BASE_IMAGE_URL = imageUrl();
        if (pusher != null) {
            Constant.PUSHER_HOST = "127.0.0.1";
            Constant.PUSHER_WS_PORT = pusher.port();
            Constant.PUSHER_USE_TLS = false;
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Minutes from now of morning_trip, end_morning_trip and afternoon_trip in every route answer. */
    public synchronized void setTripTimes(int morningStart, int morningEnd, int afternoonStart) {
        tripTimes = new int[]{morningStart, morningEnd, afternoonStart};
    }

    /** The user's state object (password included). */
    public synchronized JsonObject user(int id) {
        for (JsonElement u : db.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        return null;
    }

    /** A fresh token for the user, as login would give. */
    public synchronized String issueToken(int userId) {
        String t = "token-" + UUID.randomUUID();
        tokens.put(t, userId);
        return t;
    }

    public synchronized String code(String nationalId, String channel) {
        return codes.get(nationalId + "/" + channel);
    }

    public synchronized int unreadCount(int userId) {
        int n = 0;
        for (JsonElement m : db.getAsJsonArray("messages"))
            if (m.getAsJsonObject().get("user_id").getAsInt() == userId && m.getAsJsonObject().get("is_read").getAsInt() == 0) n++;
        return n;
    }

    public synchronized boolean isRead(int messageId) {
        for (JsonElement m : db.getAsJsonArray("messages"))
            if (m.getAsJsonObject().get("id").getAsInt() == messageId) return m.getAsJsonObject().get("is_read").getAsInt() == 1;
        return false;
    }

    /** Adds an unread message (its image paths are then served) and publishes the new count; returns its id. */
    public synchronized int addMessage(int userId, String title, String content, String... imagePaths) {
        JsonArray all = db.getAsJsonArray("messages");
        int id = all.size() == 0 ? 1 : all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt() + 1;
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("user_id", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("created_at", now());
        m.addProperty("is_read", 0);
        JsonArray im = new JsonArray();
        for (String p : imagePaths) {
            register(p);
            im.add(p);
        }
        m.add("images", im);
        all.add(m);
        publish(userId);
        return id;
    }

    /** The route as GET user/routes answers it. */
    public synchronized JsonObject route(int userId, String tripType) {
        JsonObject r = null;
        for (JsonElement e : db.getAsJsonArray("routes"))
            if (e.getAsJsonObject().get("driver_id").getAsInt() == userId && e.getAsJsonObject().get("trip_type").getAsString().equals(tripType)) r = e.getAsJsonObject();
        if (r == null) throw new Fail(404, "No route found for this driver.", null);
        int rid = r.get("id").getAsInt();
        JsonObject o = r.deepCopy();
        o.remove("parent_ids");
        o.add("school", db.getAsJsonObject("school").deepCopy());
        o.add("school_id", db.getAsJsonObject("school").get("id"));
        String[] keys = {"morning_trip", "end_morning_trip", "afternoon_trip"};
        for (int i = 0; i < 3; i++) {
            int s = Math.max(0, Math.min(86399, LocalTime.now().toSecondOfDay() + tripTimes[i] * 60));
            o.addProperty(keys[i], LocalTime.ofSecondOfDay(s).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        }
        o.addProperty("is_morning_trip_ended", today().equals(days.get("ended/" + userId + "/morning")) ? 1 : 0);
        o.addProperty("is_afternoon_trip_ended", today().equals(days.get("ended/" + userId + "/afternoon")) ? 1 : 0);
        JsonArray ps = new JsonArray();
        for (JsonElement pid : r.getAsJsonArray("parent_ids")) {
            JsonObject p = parent(pid.getAsInt()).deepCopy();
            p.add("route_notification", todays("n/" + rid + "/" + pid));
            for (JsonElement s : p.getAsJsonArray("students")) {
                JsonObject so = s.getAsJsonObject();
                so.add("route_attendance", todays("a/" + rid + "/" + so.get("id")));
                so.add("trip_time_line", todays("t/" + rid + "/" + so.get("id")));
            }
            ps.add(p);
        }
        o.add("parents", ps);
        return o;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json";
        int code = 200;
        byte[] out;
        try {
            if (path.startsWith("/api/")) out = api(ex, path.substring(5)).toString().getBytes(UTF_8);
            else if ((out = images.get(path)) != null) type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            else throw new Fail(404, "Not found.", null);
        } catch (Fail f) {
            code = f.code;
            out = f.body.toString().getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = msg(e.toString()).toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement api(HttpExchange ex, String p) throws IOException {
        String m = ex.getRequestMethod() + " ", ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        upload = null;
        Map<String, List<String>> q = form(ex.getRequestURI().getRawQuery()),
                f = ct != null && ct.startsWith("multipart/") ? multipart(ct, raw) : form(new String(raw, UTF_8));
        switch (m + p) {
            case "POST login":
                for (JsonElement e : db.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (Objects.equals(v(f, "country_code"), s(u, "country_code")) && Objects.equals(v(f, "phone"), s(u, "phone"))
                            && Objects.equals(v(f, "password"), s(u, "password")))
                        return userJson(u, issueToken(u.get("id").getAsInt()));
                }
                Fail x = new Fail(401, "The phone number or password is incorrect.", null);
                x.body.addProperty("code", 3);
                throw x;
            case "GET users/get_info":
                return userJson(byNationalId(v(q, "national_id")), null);
            case "POST users/password/forgot":
                return forgot(f);
            case "POST users/password/verify_code":
                return verify(f);
            case "POST users/password/reset_password":
                Integer rid = resetTokens.get(v(f, "token"));
                if (rid == null) throw new Fail(401, "The reset token is invalid.", null);
                String pw = v(f, "password");
                if (pw == null || pw.isEmpty()) throw new Fail(422, "The password field is required.", "password");
                if (!pw.equals(v(f, "password_confirmation"))) throw new Fail(422, "The password confirmation does not match.", "password");
                resetTokens.remove(v(f, "token"));
                user(rid).addProperty("password", pw);
                return msg("Your password has been reset.");
        }
        String h = ex.getRequestHeaders().getFirst("Authorization");
        Integer uid = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7)) : null;
        if (uid == null) throw new Fail(401, "Unauthenticated.", null);
        JsonObject u = user(uid);
        switch (m + p) {
            case "POST meta_data":
                metaData.put(uid, flat(f));
                return userJson(u, null);
            case "GET user/info":
                return userJson(u, null);
            case "POST users/update":
                for (String k : new String[]{"name", "email", "phone", "country_code", "national_id"}) {
                    if (v(f, k) == null || v(f, k).isEmpty()) throw new Fail(422, "The " + k + " field is required.", k);
                }
                for (String k : new String[]{"name", "email", "phone", "country_code", "national_id"}) u.addProperty(k, v(f, k));
                if (upload != null) {
                    String name = v(f, "image"), path = "/uploads/" + uid + "-" + (++uploads) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
                    images.put(path, upload);
                    u.addProperty("image_path", path);
                }
                return userJson(u, null);
            case "PUT users/change_password":
                if (!Objects.equals(v(f, "old_password"), s(u, "password"))) throw new Fail(422, "The old password is incorrect.", "old_password");
                String np = v(f, "new_password");
                if (np == null || np.length() < 6) throw new Fail(422, "The new password must be at least 6 characters.", "new_password");
                u.addProperty("password", np);
                return userJson(u, null);
            case "GET user/routes":
                return route(uid, v(q, "trip_type"));
            case "GET messages":
                JsonArray list = new JsonArray();
                JsonArray all = db.getAsJsonArray("messages");
                for (int i = all.size() - 1; i >= 0; i--)
                    if (all.get(i).getAsJsonObject().get("user_id").getAsInt() == uid) list.add(messageJson(all.get(i).getAsJsonObject()));
                return list;
        }
        String[] s = p.split("/");
        if (s.length == 3 && s[0].equals("route") && m.equals("POST ")) return routeCall(uid, Integer.parseInt(s[1]), s[2], f);
        if (s.length == 2 && s[0].equals("messages")) {
            JsonObject msg = null;
            for (JsonElement e : db.getAsJsonArray("messages"))
                if (e.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(s[1]) && e.getAsJsonObject().get("user_id").getAsInt() == uid) msg = e.getAsJsonObject();
            if (msg == null) throw new Fail(404, "Message not found.", null);
            if (m.equals("GET ")) return messageJson(msg);
            if (m.equals("PUT ")) {
                if (msg.get("is_read").getAsInt() == 0) {
                    msg.addProperty("is_read", 1);
                    publish(uid);
                }
                JsonObject o = msg("The message is read.");
                o.addProperty("unread_count", unreadCount(uid));
                return o;
            }
        }
        throw new Fail(404, "Not found.", null);
    }

    private JsonObject forgot(Map<String, List<String>> f) {
        JsonObject u = byNationalId(v(f, "national_id"));
        String ch = v(f, "channel");
        if (!"email".equals(ch) && !"call".equals(ch) && !"sms".equals(ch)) throw new Fail(422, "The selected channel is invalid.", "channel");
        if (ch.equals("email")) {
            if (!Objects.equals(v(f, "email"), s(u, "email"))) throw new Fail(422, "The email does not match this account.", "email");
        } else if (!Objects.equals(v(f, "country_code"), s(u, "country_code"))) {
            throw new Fail(422, "The country code does not match this account.", "country_code");
        } else if (!Objects.equals(v(f, "phone"), s(u, "phone"))) {
            throw new Fail(422, "The phone does not match this account.", "phone");
        }
        codes.put(s(u, "national_id") + "/" + ch, String.format("%04d", random.nextInt(10000)));
        return msg("The code has been sent.");
    }

    private JsonObject verify(Map<String, List<String>> f) {
        JsonObject u = byNationalId(v(f, "national_id"));
        String ch = v(f, "channel"), code = v(f, "code"), key = s(u, "national_id") + "/" + ch;
        boolean ok = code != null && !code.isEmpty() && ("sms".equals(ch)
                ? ("verification-" + (s(u, "country_code") + s(u, "phone")).replaceAll("\\D", "")).equals(v(f, "firebase_token"))
                : code.equals(codes.get(key)));
        if (!ok) throw new Fail(400, "The verification code is invalid.", null);
        codes.remove(key);
        String t = "reset-" + UUID.randomUUID();
        resetTokens.put(t, u.get("id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("token", t);
        return o;
    }

    private JsonObject routeCall(int uid, int rid, String call, Map<String, List<String>> f) {
        JsonObject r = null;
        for (JsonElement e : db.getAsJsonArray("routes"))
            if (e.getAsJsonObject().get("id").getAsInt() == rid && e.getAsJsonObject().get("driver_id").getAsInt() == uid) r = e.getAsJsonObject();
        if (r == null) throw new Fail(404, "Route not found.", null);
        Map<String, String> rec = flat(f);
        rec.put("route_id", "" + rid);
        rec.put("call", call);
        routeCalls.add(rec);
        String type = v(f, "trip_type") != null ? v(f, "trip_type") : s(r, "trip_type"),
                act = v(f, "action") == null ? "" : v(f, "action").trim(), pre = "/" + rid + "/";
        Map<Integer, Integer> parentOf = new LinkedHashMap<>();
        for (JsonElement pid : r.getAsJsonArray("parent_ids"))
            for (JsonElement st : parent(pid.getAsInt()).getAsJsonArray("students")) parentOf.put(st.getAsJsonObject().get("id").getAsInt(), pid.getAsInt());
        List<Integer> ids = new ArrayList<>();
        for (String id : f.getOrDefault("student_ids[]", new ArrayList<>())) {
            if (!parentOf.containsKey(Integer.valueOf(id))) throw new Fail(400, "The student is not on this route.", null);
            ids.add(Integer.valueOf(id));
        }
        switch (call) {
            case "attendance":
                if (act.equals("bus_drop_off_failed")) {
                    Set<Integer> ps = new LinkedHashSet<>();
                    for (int id : ids) ps.add(parentOf.get(id));
                    for (int id : ps) add("n" + pre + id, act);
                } else if (act.matches("bus_picked|bus_missed|bus_absent|bus_dropped")) {
                    for (int id : ids) {
                        if (act.equals("bus_dropped")) add("t" + pre + id, type.equals("morning") ? "dropped_at_school" : "dropped_at_home");
                        else add("a" + pre + id, act);
                        if (act.equals("bus_picked")) add("t" + pre + id, type.equals("morning") ? "picked_from_home" : "picked_from_school");
                    }
                } else throw new Fail(400, "The selected action is invalid.", null);
                break;
            case "notify":
                String pid = v(f, "parent_id");
                if (pid == null || !parentOf.containsValue(Integer.valueOf(pid))) throw new Fail(400, "The parent is not on this route.", null);
                if (!act.matches("bus_approaching|bus_arrived")) throw new Fail(400, "The selected action is invalid.", null);
                add("n" + pre + pid, act);
                break;
            case "start_trip":
                if (ids.isEmpty()) throw new Fail(422, "The student ids field is required.", "student_ids");
                for (int id : parentOf.keySet()) {
                    add("a" + pre + id, ids.contains(id) ? "bus_picked" : "bus_absent");
                    if (ids.contains(id)) add("t" + pre + id, type.equals("morning") ? "picked_from_home" : "picked_from_school");
                }
                break;
            case "end_trip":
                days.put("ended/" + uid + "/" + type, today());
                for (int id : parentOf.keySet()) {
                    JsonArray a = todays("a" + pre + id);
                    if (type.equals("morning") && a.size() > 0 && a.get(0).getAsJsonObject().getAsJsonObject("status").get("name").getAsString().equals("bus_picked"))
                        add("t" + pre + id, "dropped_at_school");
                }
                break;
            default:
                throw new Fail(404, "Not found.", null);
        }
        return msg("Done.");
    }

    private void add(String key, String status) {
        JsonObject st = new JsonObject(), o = new JsonObject();
        st.addProperty("name", status);
        o.add("status", st);
        o.addProperty("date", now());
        lists.computeIfAbsent(key, k -> new LinkedList<>()).addFirst(o);
    }

    private JsonArray todays(String key) {
        JsonArray a = new JsonArray();
        for (JsonObject o : lists.getOrDefault(key, new LinkedList<>()))
            if (o.get("date").getAsString().startsWith(today())) a.add(o.deepCopy());
        return a;
    }

    private JsonObject parent(int id) {
        for (JsonElement p : db.getAsJsonArray("parents"))
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        return null;
    }

    private JsonObject byNationalId(String id) {
        for (JsonElement u : db.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("national_id").getAsString().equals(id)) return u.getAsJsonObject();
        throw new Fail(422, "The selected national id is invalid.", "national_id");
    }

    private JsonObject userJson(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("unread_count", unreadCount(u.get("id").getAsInt()));
        if (token != null) o.addProperty("token", token);
        return o;
    }

    private JsonObject messageJson(JsonObject m) {
        JsonObject o = new JsonObject(), pivot = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "created_at"}) o.add(k, m.get(k));
        o.add("school", db.getAsJsonObject("school").deepCopy());
        JsonArray im = new JsonArray();
        for (JsonElement p : m.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.addProperty("id", m.get("id").getAsInt() * 100 + im.size() + 1);
            i.add("message_id", m.get("id"));
            i.add("path", p);
            im.add(i);
        }
        o.add("images", im);
        pivot.add("to_user_id", m.get("user_id"));
        pivot.add("message_id", m.get("id"));
        pivot.add("is_read", m.get("is_read"));
        o.add("pivot", pivot);
        return o;
    }

    private void publish(int userId) {
        if (pusher != null) pusher.publish("notify_" + userId, "App\\Events\\UpdateMessagesCount", "{\"unreadCount\":" + unreadCount(userId) + "}");
    }

    private void register(String path) {
        if (images.containsKey(path)) return;
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) im.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        images.put(path, out.toByteArray());
    }

    private Map<String, List<String>> multipart(String ct, byte[] raw) {
        Map<String, List<String>> f = new HashMap<>();
        lastParts.clear();
        String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(b))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4, part.length() - 2), name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                upload = val.getBytes(ISO_8859_1);
                val = file;
            } else val = new String(val.getBytes(ISO_8859_1), UTF_8);
            f.computeIfAbsent(name, k -> new ArrayList<>()).add(val);
            lastParts.put(name, val);
        }
        return f;
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, List<String>> form(String s) {
        Map<String, List<String>> f = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.computeIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), k -> new ArrayList<>())
                    .add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return f;
    }

    private static Map<String, String> flat(Map<String, List<String>> f) {
        Map<String, String> o = new HashMap<>();
        f.forEach((k, v) -> o.put(k, String.join(",", v)));
        return o;
    }

    private static String v(Map<String, List<String>> f, String k) {
        return f.containsKey(k) ? f.get(k).get(0) : null;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String message, String field) {
            this.code = code;
            body = msg(message);
            if (field != null) {
                JsonObject e = new JsonObject();
                JsonArray a = new JsonArray();
                a.add(message);
                e.add(field, a);
                body.add("errors", e);
            }
        }
    }
}
