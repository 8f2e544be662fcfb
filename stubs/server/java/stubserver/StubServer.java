// Stand-in for the app's own server (AppConfig.apiUrl, assetsUrl, BASE_URL + CITY_COORDINATES_PATH) and for the
// Google web APIs the app calls (maps.googleapis.com/maps/api/...) and for Facebook's profile pictures
// (graph.facebook.com/<id>/picture): one JDK HTTP server on 127.0.0.1 that answers
// from the data files in stubs/server/data and src/main/assets and from what clients send; Json below is the least
// JSON reading and writing it needs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Paths: /api/&lt;name&gt; (apiUrl), /assets/&lt;file&gt; (assetsUrl), /uploads/&lt;picture&gt;, /coordinates/city/&lt;name&gt;
 * (BASE_URL + CITY_COORDINATES_PATH), /maps/api/... (the Google base), /&lt;id&gt;/picture (facebookGraphUrl), /_stored/&lt;name&gt; (what was sent).
 * Data dir: system property stubserver.data (default stubs/server/data); province.json and city.json: stubserver.assets
 * (default src/main/assets). Start: {@code java stubserver.StubServer [port [dataDir [assetsDir]]]} or {@link #start(int)}.
 */
public final class StubServer {
    /**
     * One JDK HTTP server answers every path, from lists that start loads once and from users,
     * uploads and sent forms kept in memory until stop. Unlike the Google web services it
     * imitates, no call checks a key, where Google answers REQUEST_DENIED without a valid one.
     */
    private record Reply(int code, String type, byte[] body) {}

    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> USER_CALLS = Set.of("register", "login", "update_profile", "update_token",
            "set_arbain_start", "submit_saran", "save_today_stat", "save_misi_stat");
    private static HttpServer server;
    private static Map<String, List<Object>> lists;
    private static List<Object> provinces, cities;
    private static Set<String> media;
    private static final List<Map<String, String>> users = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> stored = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("stubserver.data", args[1]);
        if (args.length > 2) System.setProperty("stubserver.assets", args[2]);
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server (port 0 = a free port) and returns its port; when already running, returns that port. */
    @SuppressWarnings("unchecked")
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        Path assets = Paths.get(System.getProperty("stubserver.assets", "src/main/assets"));
        lists = new HashMap<>();
        media = new HashSet<>();
        for (String name : List.of("waktu", "momen", "bacaan", "amal_bacaan", "amal", "adzan", "puasa", "masjid")) {
            lists.put(name, (List<Object>) Json.parse(Files.readString(data.resolve(name + ".json"))));
            for (Object o : lists.get(name))
                for (String k : List.of("audio_url", "video_url"))
                    if (o instanceof Map && !str((Map<String, Object>) o, k).isEmpty()) media.add(str((Map<String, Object>) o, k));
        }
        provinces = (List<Object>) Json.parse(Files.readString(assets.resolve("province.json")));
        cities = (List<Object>) Json.parse(Files.readString(assets.resolve("city.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server and forgets users, pictures and stored requests. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        users.clear();
        uploads.clear();
        stored.clear();
    }

    /** What the named user endpoint was sent, in order (file parts as their size); "users" gives the user table. */
    public static synchronized List<Map<String, String>> stored(String name) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : name.equals("users") ? users : stored.getOrDefault(name, List.of())) out.add(new LinkedHashMap<>(m));
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data")) multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), params);
            else form(new String(body, StandardCharsets.UTF_8), params);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            synchronized (StubServer.class) {
                reply = route(exchange.getRequestURI().getRawPath(), params, host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body());
        }
    }

    private static Reply route(String path, Map<String, Object> params, String host) throws IOException {
        if (path.startsWith("/api/")) return api(path.substring(5), params, host);
        if (path.startsWith("/assets/")) return asset(URLDecoder.decode(path.substring(8), StandardCharsets.UTF_8));
        if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9)))
            return new Reply(HttpURLConnection.HTTP_OK, "image/jpeg", uploads.get(path.substring(9)));
        if (path.startsWith("/coordinates/city/")) return city(URLDecoder.decode(path.substring(18), StandardCharsets.UTF_8));
        if (path.startsWith("/_stored/")) return json(HttpURLConnection.HTTP_OK, stored(path.substring(9)));
        // Facebook answers this path with a redirect to the picture and also takes type=small,
        // normal or large; here the PNG itself comes back with 200, and only width and height are
        // read.
        if (path.matches("/\\d+/picture")) // a Facebook user's plain picture, its colour from the id, width x height (Facebook's default 50 x 50)
            return new Reply(HttpURLConnection.HTTP_OK, "image/png", png(str(params, "width").isEmpty() ? 50 : Integer.parseInt(str(params, "width")),
                    str(params, "height").isEmpty() ? 50 : Integer.parseInt(str(params, "height")), path.split("/")[1].hashCode()));
        try {
            switch (path) {
                case "/maps/api/place/nearbysearch/json": return nearby(params);
                case "/maps/api/place/details/json": return details(params);
                case "/maps/api/place/photo": return photo(params);
                case "/maps/api/directions/json": return directions(params);
                case "/maps/api/geocode/json": return geocode(params);
                default: return json(HttpURLConnection.HTTP_NOT_FOUND, map("code", 404, "status", "NOT_FOUND", "message", "Tidak ditemukan: " + path));
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) { // a missing or malformed lat,lng
            return json(HttpURLConnection.HTTP_OK, map("results", List.of(), "routes", List.of(), "status", "INVALID_REQUEST"));
        }
    }

    // ---------------------------------------------------------------- the app's server: lists

    @SuppressWarnings("unchecked")
    private static Reply api(String name, Map<String, Object> params, String host) {
        switch (name) {
            case "waktu": case "momen": case "bacaan": case "amal_bacaan": case "amal": case "adzan":
                return json(HttpURLConnection.HTTP_OK, map("data", lists.get(name)));
            case "amal_harian": return json(HttpURLConnection.HTTP_OK, map("data", period(1)));
            case "amal_pekanan": return json(HttpURLConnection.HTTP_OK, map("data", period(2)));
            case "amal_bulanan": return json(HttpURLConnection.HTTP_OK, map("data", period(3)));
            case "amal_tahunan": return json(HttpURLConnection.HTTP_OK, map("data", period(4)));
            case "amal_onmission": {
                List<Object> out = new ArrayList<>();
                for (Object o : lists.get("amal"))
                    if (num(((Map<String, Object>) o).get("misi")) == 1) out.add(map("id", ((Map<String, Object>) o).get("id"), "nama", ((Map<String, Object>) o).get("nama")));
                return json(HttpURLConnection.HTTP_OK, map("data", out));
            }
            case "puasa": return json(HttpURLConnection.HTTP_OK, map("data", puasa()));
            default:
                if (!USER_CALLS.contains(name)) return json(HttpURLConnection.HTTP_NOT_FOUND, map("code", 0, "message", "Tidak ditemukan: " + name));
                Map<String, String> sent = new LinkedHashMap<>();
                params.forEach((k, v) -> sent.put(k, v instanceof byte[] ? ((byte[]) v).length + " bytes" : (String) v));
                stored.computeIfAbsent(name, k -> new ArrayList<>()).add(sent);
                return json(HttpURLConnection.HTTP_OK, user(name, params, host));
        }
    }

    /** The amal rows of one type (1 harian, 2 pekanan, 3 bulanan, 4 tahunan), each with its own id as amal_id. */
    @SuppressWarnings("unchecked")
    private static List<Object> period(int type) {
        List<Object> out = new ArrayList<>();
        for (Object o : lists.get("amal")) {
            Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
            row.put("amal_id", row.get("id"));
            if (num(row.get("type")) == type) out.add(row);
        }
        return out;
    }

    /** The fasting days of this Hijri year and the next, from the Hijri-date rules in puasa.json. */
    @SuppressWarnings("unchecked")
    private static List<Object> puasa() {
        List<Object> out = new ArrayList<>();
        int year = HijrahDate.now().get(ChronoField.YEAR);
        for (int y = year; y <= year + 1; y++)
            for (Object o : lists.get("puasa")) {
                Map<String, Object> rule = (Map<String, Object>) o;
                List<Object> days = (List<Object>) rule.get("tanggal_hijriah"), except = (List<Object>) rule.getOrDefault("kecuali", List.of());
                for (int m = 1; m <= 12; m++) {
                    if (num(rule.get("bulan_hijriah")) != 0 && num(rule.get("bulan_hijriah")) != m) continue;
                    HijrahDate first = HijrahChronology.INSTANCE.date(y, m, 1);
                    for (int d = 1; d <= first.lengthOfMonth(); d++) {
                        if (!days.isEmpty() && !days.contains((long) d) || except.contains(m + "-" + d)) continue;
                        LocalDate date = LocalDate.from(first.plus(d - 1, ChronoUnit.DAYS));
                        out.add(map("id", out.size() + 1, "name", rule.get("name"), "description", rule.get("description"),
                                "type", rule.get("type"), "about", rule.get("about"), "color", rule.get("color"),
                                "date", date.toString(), "year", date.getYear()));
                    }
                }
            }
        return out;
    }

    // ---------------------------------------------------------------- the app's server: users

    private static Map<String, Object> user(String call, Map<String, Object> params, String host) {
        String email = str(params, "email"), password = str(params, "password");
        Map<String, String> user = List.of("register", "login", "update_profile").contains(call) ? find("email", email)
                : find("id", str(params, call.equals("update_token") ? "id" : "user_id"));
        switch (call) {
            case "register":
                if (email.isEmpty()) return fail("Email harus diisi");
                if (password.isEmpty()) { // sign-in with Facebook or Google: a known email logs in, a new one must register
                    if (user == null) return ok(map("new_user", true, "email", email, "name", str(params, "name"), "profile_pic", str(params, "profile_pic")));
                    if (!str(params, "auth_token").isEmpty()) user.put("auth_token", str(params, "auth_token"));
                    return ok(userData(user));
                }
                if (user != null) return fail("Email sudah terdaftar");
                user = new LinkedHashMap<>();
                user.put("id", String.valueOf(users.size() + 1));
                user.put("email", email);
                user.put("password", password);
                user.put("auth_token", str(params, "auth_token").isEmpty() ? UUID.randomUUID().toString() : str(params, "auth_token"));
                user.put("arbain_start", "");
                users.add(user);
                profile(user, params, host);
                return ok(userData(user));
            case "login":
                if (user == null) return fail("Email belum terdaftar");
                if (!user.get("password").equals(password)) return fail("Password salah");
                return ok(userData(user));
            case "update_profile":
                if (user == null) return fail("Pengguna tidak ditemukan");
                if (!password.isEmpty()) user.put("password", password);
                profile(user, params, host);
                return ok(userData(user));
            default:
                if (user == null) return fail("Pengguna tidak ditemukan");
                if (call.equals("update_token")) user.put("fcm_token", str(params, "fcm_token"));
                if (call.equals("set_arbain_start")) user.put("arbain_start", str(params, "arbain_start"));
                Map<String, Object> data = new LinkedHashMap<>(params);
                if (call.equals("update_token") || call.equals("set_arbain_start")) data.putAll(userData(user));
                return ok(data);
        }
    }

    private static Map<String, String> find(String key, String value) {
        for (Map<String, String> user : users) if (user.get(key).equalsIgnoreCase(value)) return user;
        return null;
    }

    /** Name, gender, auth type and picture from a register or update_profile form; an uploaded pic_file is served under /uploads/. */
    private static void profile(Map<String, String> user, Map<String, Object> params, String host) {
        for (String k : List.of("name", "gender", "auth_type")) if (!str(params, k).isEmpty()) user.put(k, str(params, k));
        if (params.get("pic_file") instanceof byte[]) {
            String file = user.get("id") + "-" + (uploads.size() + 1) + ".jpg";
            uploads.put(file, (byte[]) params.get("pic_file"));
            user.put("profile_pic", "http://" + host + "/uploads/" + file);
        } else if (!str(params, "profile_pic").isEmpty()) user.put("profile_pic", str(params, "profile_pic"));
        user.putIfAbsent("name", "");
        user.putIfAbsent("gender", "1");
        user.putIfAbsent("auth_type", "0");
        user.putIfAbsent("profile_pic", "");
    }

    private static Map<String, Object> userData(Map<String, String> user) {
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.remove("password");
        data.put("new_user", false);
        return data;
    }

    private static Map<String, Object> ok(Map<String, Object> data) { return map("code", 1, "message", "OK", "data", data); }

    private static Map<String, Object> fail(String message) { return map("code", 0, "message", message); }

    // ---------------------------------------------------------------- files, city coordinates

    private static Reply asset(String file) throws IOException {
        if (!media.contains(file)) return json(HttpURLConnection.HTTP_NOT_FOUND, map("code", 404, "message", "Tidak ditemukan: " + file));
        int tone = 330 + Math.floorMod(file.hashCode(), 8) * 55;
        if (file.endsWith(".wav")) return new Reply(HttpURLConnection.HTTP_OK, "audio/wav", wav(tone));
        if (file.endsWith(".mp4")) return new Reply(HttpURLConnection.HTTP_OK, "video/mp4", mp4(file));
        return new Reply(HttpURLConnection.HTTP_OK, "image/png", png(64, 64, file.hashCode()));
    }

    /** One second of a sine tone, 8 kHz 16-bit mono PCM. */
    private static byte[] wav(double hz) {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        for (int k = 0; k < samples; k++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * k / 8000)));
        return b.array();
    }

    /** A placeholder video file: an MP4 'ftyp' box and a 'free' box holding the file's name. */
    private static byte[] mp4(String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(32 + nameBytes.length).putInt(24).put("ftypisom".getBytes()).putInt(512).put("isommp41".getBytes())
                .putInt(8 + nameBytes.length).put("free".getBytes()).put(nameBytes).array();
    }

    /** A w x h RGB PNG: the colour from seed, darker towards the bottom. */
    private static byte[] png(int w, int h, int seed) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                for (int c = 0; c < 3; c++)
                    raw[y * (1 + 3 * w) + 1 + 3 * x + c] = (byte) (((seed >> (8 * c)) & 0xff) * (2 * h - y) / (2 * h));
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes()).array());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The city of city.json whose name, without "Kota "/"Kabupaten ", is the one asked. */
    @SuppressWarnings("unchecked")
    private static Reply city(String name) {
        for (Object o : cities) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (str(c, "nama").replace("Kabupaten ", "").replace("Kota ", "").equalsIgnoreCase(name.trim()))
                return json(HttpURLConnection.HTTP_OK, map("code", 200, "status", "OK", "data", map("id", c.get("id"), "nama", c.get("nama"),
                        "latitude", String.valueOf(c.get("latitude")), "longitude", String.valueOf(c.get("longitude")))));
        }
        return json(HttpURLConnection.HTTP_NOT_FOUND, map("code", 404, "status", "NOT_FOUND", "message", "Kota tidak ditemukan: " + name));
    }

    // ---------------------------------------------------------------- Google web APIs

    @SuppressWarnings("unchecked")
    private static Reply nearby(Map<String, Object> params) {
        double[] at = latLng(str(params, "location"));
        // A missing radius becomes 50 km here, where Google rejects a nearby search that has
        // neither radius nor rankby=distance.
        double radius = str(params, "radius").isEmpty() ? 50000 : Double.parseDouble(str(params, "radius"));
        String type = str(params, "types").isEmpty() ? str(params, "type") : str(params, "types");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : lists.get("masjid"))
            if (distance(at, (Map<String, Object>) o) <= radius && (type.isEmpty() || type.contains("mosque"))) found.add((Map<String, Object>) o);
        // Results are always ordered by distance and all sent at once, where Google ranks by
        // prominence unless rankby=distance is given and sends at most 20 per page with a
        // next_page_token.
        found.sort(Comparator.comparingDouble(m -> distance(at, m)));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> m : found) results.add(place(m, false));
        return json(HttpURLConnection.HTTP_OK, map("html_attributions", List.of(), "results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static Reply details(Map<String, Object> params) {
        Map<String, Object> m = masjid(str(params, "placeid").isEmpty() ? str(params, "place_id") : str(params, "placeid"));
        return json(HttpURLConnection.HTTP_OK, m == null ? map("html_attributions", List.of(), "status", "NOT_FOUND")
                : map("html_attributions", List.of(), "result", place(m, true), "status", "OK"));
    }

    /** The image of a photo_reference ("&lt;place_id&gt;-&lt;n&gt;"), scaled down to maxwidth/maxheight. */
    @SuppressWarnings("unchecked")
    private static Reply photo(Map<String, Object> params) throws IOException {
        String ref = str(params, "photoreference");
        int dash = ref.lastIndexOf('-');
        Map<String, Object> m = dash < 0 ? null : masjid(ref.substring(0, dash));
        List<Object> sizes = m == null ? List.of() : (List<Object>) m.getOrDefault("photos", List.of());
        int k = dash < 0 || !ref.substring(dash + 1).matches("\\d+") ? 0 : Integer.parseInt(ref.substring(dash + 1));
        if (k < 1 || k > sizes.size()) return json(HttpURLConnection.HTTP_BAD_REQUEST, map("status", "INVALID_REQUEST"));
        List<Object> size = (List<Object>) sizes.get(k - 1);
        double w = num(size.get(0)), h = num(size.get(1));
        // With neither maxwidth nor maxheight the image is capped at 1600 px, where Google answers
        // 400 because one of them is required.
        double scale = Math.min(1, Math.min(str(params, "maxwidth").isEmpty() ? 1600 / w : Double.parseDouble(str(params, "maxwidth")) / w,
                str(params, "maxheight").isEmpty() ? 1600 / h : Double.parseDouble(str(params, "maxheight")) / h));
        // The PNG is sent directly with 200, where Google's place photo answers with a redirect to
        // the image.
        return new Reply(HttpURLConnection.HTTP_OK, "image/png", png((int) Math.max(1, Math.round(w * scale)), (int) Math.max(1, Math.round(h * scale)), ref.hashCode()));
    }

    /** Straight-line distance between origin and destination, at 30 km/h driving or 5 km/h walking. */
    private static Reply directions(Map<String, Object> params) {
        double[] a = latLng(str(params, "origin")), b = latLng(str(params, "destination"));
        // The route is the great-circle line between the two points, not a road route; transit and
        // bicycling are timed as driving, each leg has no steps, and the route has no
        // overview_polyline, which Google always sends.
        double meters = haversine(a[0], a[1], b[0], b[1]);
        boolean walking = str(params, "mode").equals("walking");
        long seconds = Math.round(meters / (walking ? 5000 / 3600.0 : 30000 / 3600.0));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60, mins = minutes % 60;
        String duration = (hours > 0 ? hours + (hours > 1 ? " hours" : " hour") + (mins > 0 ? " " : "") : "")
                + (mins > 0 ? mins + (mins > 1 ? " mins" : " min") : "");
        String distance = meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
        Map<String, Object> leg = map("distance", map("text", distance, "value", Math.round(meters)),
                "duration", map("text", duration, "value", seconds),
                "start_location", map("lat", a[0], "lng", a[1]), "end_location", map("lat", b[0], "lng", b[1]), "steps", List.of());
        return json(HttpURLConnection.HTTP_OK, map("geocoded_waypoints", List.of(), "routes", List.of(map("legs", List.of(leg), "summary", walking ? "walking" : "driving")), "status", "OK"));
    }

    /** The nearest city of city.json and its province, as address components [point, city, province, country]. */
    @SuppressWarnings("unchecked")
    private static Reply geocode(Map<String, Object> params) {
        double[] at = latLng(str(params, "latlng"));
        // There is only one result, built from the nearest city centre of city.json and always in
        // Indonesia, where Google's reverse geocoding returns several results of different
        // precision for a point.
        Map<String, Object> city = nearestCity(at);
        if (city == null) return json(HttpURLConnection.HTTP_OK, map("results", List.of(), "status", "ZERO_RESULTS"));
        String point = String.format(Locale.US, "%.5f,%.5f", at[0], at[1]), province = provinceOf(city);
        List<Object> parts = List.of(map("long_name", point, "short_name", point, "types", List.of("point")),
                map("long_name", city.get("nama"), "short_name", city.get("nama"), "types", List.of("administrative_area_level_2", "political")),
                map("long_name", province, "short_name", province, "types", List.of("administrative_area_level_1", "political")),
                map("long_name", "Indonesia", "short_name", "ID", "types", List.of("country", "political")));
        return json(HttpURLConnection.HTTP_OK, map("results", List.of(map("address_components", parts,
                "formatted_address", city.get("nama") + ", " + province + ", Indonesia",
                "geometry", map("location", map("lat", at[0], "lng", at[1])), "types", List.of("street_address"))), "status", "OK"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> place(Map<String, Object> m, boolean details) {
        Map<String, Object> result = map("place_id", m.get("id"), "reference", m.get("id"), "scope", "GOOGLE", "name", m.get("name"),
                "vicinity", m.get("vicinity"), "geometry", map("location", map("lat", m.get("lat"), "lng", m.get("lng"))),
                "types", List.of("mosque", "place_of_worship", "point_of_interest", "establishment"));
        if (m.get("rating") != null) result.put("rating", m.get("rating"));
        List<Object> photos = new ArrayList<>();
        for (Object s : (List<Object>) m.getOrDefault("photos", List.of()))
            photos.add(map("photo_reference", m.get("id") + "-" + (photos.size() + 1), "width", ((List<Object>) s).get(0),
                    "height", ((List<Object>) s).get(1), "html_attributions", List.of()));
        // Search results carry one photo, as Google's do, but details carry every listed size,
        // where Google gives at most ten.
        if (!photos.isEmpty()) result.put("photos", details ? photos : photos.subList(0, 1));
        if (details) {
            Map<String, Object> city = nearestCity(new double[]{num(m.get("lat")), num(m.get("lng"))});
            result.put("formatted_address", m.get("vicinity") + ", " + city.get("nama") + ", " + provinceOf(city) + ", Indonesia");
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> masjid(String placeId) {
        for (Object o : lists.get("masjid")) if (((Map<String, Object>) o).get("id").equals(placeId)) return (Map<String, Object>) o;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> nearestCity(double[] at) {
        Map<String, Object> best = null;
        for (Object o : cities) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (best == null || haversine(at[0], at[1], num(c.get("latitude")), num(c.get("longitude")))
                    < haversine(at[0], at[1], num(best.get("latitude")), num(best.get("longitude")))) best = c;
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private static String provinceOf(Map<String, Object> city) {
        for (Object o : provinces) if (str((Map<String, Object>) o, "id").equals(str(city, "id_provinsi"))) return str((Map<String, Object>) o, "nama");
        return "";
    }

    private static double distance(double[] at, Map<String, Object> m) {
        return haversine(at[0], at[1], num(m.get("lat")), num(m.get("lng")));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] latLng(String s) {
        String[] parts = s.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    // ---------------------------------------------------------------- helpers

    private static Reply json(int code, Object o) {
        return new Reply(code, JSON, Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null || v instanceof byte[] ? "" : String.valueOf(v);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : o == null || o.toString().isEmpty() ? 0 : Double.parseDouble(o.toString());
    }

    private static void form(String s, Map<String, Object> params) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            params.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts become strings, file parts byte arrays. */
    private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) return;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            if (name.find()) params.put(name.group(1), FILE.matcher(head).find() ? data : new String(data, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Objects become LinkedHashMap, arrays ArrayList, whole numbers Long, other numbers Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw p.error();
            return v;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error();
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error();
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw error();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) { if (s.charAt(i++) != c) throw error(); }

        private IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                String sep = "";
                for (Object v : (List<?>) o) { b.append(sep); write(v, b); sep = ","; }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o); // numbers, booleans, null
            }
        }
    }
}
