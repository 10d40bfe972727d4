// Stand-in for the app's PHP backend (not the real server), used by the tests and the start command.
package com.tormevel.counselor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * One HTTP server on 127.0.0.1 for every path the app calls; every https URL is routed to it.
 * Tables (see seed.json): uacs, counsellors, registrations, education_levels, degrees, graduation,
 * post_graduation, doctorate, work_experience, internship_experience, volunteer_experience,
 * bookings, schedules, live_videos, online, pushes, uploads.
 */
public final class StubServer {
    /**
     * The state lives in system properties because these must survive a second class loader, where
     * the static fields start empty again.
     */
    private static final String PORT = "stub.server.port", INSTALLED = "stub.server.installed";
    private static final String HOST = "https://app.mentorhub.example";
    private static final String C = "/api/counsellor/", M = "/api/main/";
    private static HttpServer server;
    private static final Map<String, JsonArray> tables = new HashMap<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();
    private static final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    /**
     * The Authorization header of the latest routed request, stored with each push.
     */
    private static String auth;
    /**
     * Running number for picture names, shared by all uploads and set back to 0 by reset().
     */
    private static int seq;

    private StubServer() {
    }

    /** Starts the server once per class loader, points the https handler at it and returns its port. */
    public static synchronized int start() {
        try {
            if (server == null) {
                // Seeds only when no table exists yet, so data already set before start is kept.
                if (tables.isEmpty()) reset();
                routes();
                // Port 0 lets the system choose a free port; backlog 0 means the system default.
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", StubServer::handle);
                // The dispatcher thread that start() creates inherits daemon status from this
                // thread, so the server never keeps the JVM alive; join waits until it has been
                // started.
                Thread t = new Thread(s::start);
                t.setDaemon(true);
                t.start();
                t.join();
                server = s;
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        int port = server.getAddress().getPort();
        // Rewritten on every call, so Handler always connects to the port of the server in this
        // class loader.
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(INSTALLED) == null) {
            // A JVM accepts this factory only once and throws on a second call, hence the property
            // guard; http gets the default handler, so Handler's own URLs are not rerouted.
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new Handler() : null);
            System.setProperty(INSTALLED, "true");
        }
        return port;
    }

    /** Reloads the seed file: every table and picture goes back to its seed state. */
    public static synchronized void reset() {
        try {
            // The path is relative to the working directory, so this runs only from the project
            // root.
            JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
            tables.clear();
            pictures.clear();
            seq = 0;
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                // Only array values become tables; the "pictures" object is read next.
                if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray());
            }
            seed.getAsJsonObject("pictures").entrySet()
                    .forEach(e -> pictures.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The live rows of a table (changes made here are seen by the server). */
    public static synchronized JsonArray table(String name) {
        // An unknown name creates an empty table and keeps it.
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            // getFile keeps the path and query; the port is read again at every connection.
            return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), u.getFile()).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return openConnection(u);
        }

        @Override
        protected int getDefaultPort() {
            // A URL without a port is given 443, the usual https port.
            return 443;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read before taking the lock, so a slow client does not block other
            // requests.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            // One lock guards tables, pictures and auth, the same lock the test side takes in
            // table().
            synchronized (StubServer.class) {
                byte[] pic = pictures.get(path);
                Function<JsonObject, JsonObject> route = routes.get(path);
                // Picture paths are checked before routes, so a picture served under a route's
                // path wins.
                if (pic != null) {
                    out = pic;
                    // PNG files start with byte 0x89; anything else is served as JPEG.
                    type = pic.length > 0 && pic[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
                } else if (route != null) {
                    JsonObject p = new JsonObject();
                    // Query parameters go in first, then the body, so a body key overrides the
                    // same query key.
                    form(p, ex.getRequestURI().getRawQuery());
                    if (body.startsWith("{")) {
                        JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                    } else {
                        form(p, body);
                    }
                    // Recorded for every routed request, so a request without the header sets it
                    // to null.
                    auth = ex.getRequestHeaders().getFirst("Authorization");
                    out = route.apply(p).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    out = o("status", false, "msg", "not found").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            out = o("status", false, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * A pair without '=' gets an empty value: "a=1&b" gives a:"1", b:"".
     */
    private static void form(JsonObject p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes key, value pairs; a null value is stored as "", and other non-JSON, non-number,
     * non-boolean values as their toString.
     */
    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) r.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) r.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Number) r.addProperty((String) kv[i], (Number) v);
            else r.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return r;
    }

    /**
     * A null object, a missing key or JSON null gives ""; arrays and objects give their JSON text.
     */
    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Returns the first match; values are compared as strings, so the number 1 matches "1".
     */
    private static JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray where(String table, String key, String value) {
        JsonArray r = new JsonArray();
        table(table).forEach(e -> {
            if (s(e.getAsJsonObject(), key).equals(value)) r.add(e);
        });
        return r;
    }

    /**
     * One more than the largest numeric value, skipping non-numeric ones; an empty table gives
     * "1".
     */
    private static String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * Copies only keys that are present, always as strings, and overwrites existing values.
     */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.addProperty(k, s(from, k));
        }
    }

    /** Decodes a Base64 picture, serves it under dir + a new name and returns that name, or null when empty. */
    private static String picture(String dir, String prefix, String b64, String kind, String owner) {
        // Text that is not valid Base64 also gives null.
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        // For example, prefix "id_1" with seq 3 and a JPEG gives "id_1_3.jpg".
        String name = prefix + "_" + (++seq) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        pictures.put(dir + name, bytes);
        table("uploads").add(o("kind", kind, "owner", owner, "name", name, "url", HOST + dir + name, "size", bytes.length));
        return name;
    }

    private static String picUrl(JsonObject c) {
        // Rows keep the bare file name; the full URL is built only when a row is read.
        return s(c, "profile_pic").isEmpty() ? "" : HOST + "/api/user_dir/" + s(c, "profile_pic");
    }

    private static JsonObject user(JsonObject c) {
        return o("id", s(c, "id"), "email", s(c, "email"), "first_name", s(c, "first_name"), "last_name", s(c, "last_name"),
                "profile_pic", picUrl(c), "dob", s(c, "dob"), "gender", s(c, "gender"), "city", s(c, "city"),
                "mobile", s(c, "mobile"), "about", s(c, "about"), "student_education_level", s(c, "student_education_level"),
                "activated", s(c, "activated"), "uac", s(c, "uac"));
    }

    /**
     * Accepts a JSON array of strings or objects, else a comma list: "A, B" gives two expertLevel
     * objects, and "[]" gives none.
     */
    private static JsonArray levels(String stored) {
        JsonArray r = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(stored).getAsJsonArray()) {
                r.add(e.isJsonObject() ? e : o("expertLevel", e.getAsString()));
            }
        } catch (RuntimeException ex) {
            for (String l : stored.split(",")) {
                if (!l.isBlank()) r.add(o("expertLevel", l.trim()));
            }
        }
        return r;
    }

    /**
     * The date is dd-MM-yyyy and the time HH:mm, both in UTC; a row that does not parse counts as
     * upcoming.
     */
    private static boolean upcoming(JsonObject sc) {
        try {
            String[] d = s(sc, "date").split("-"), t = s(sc, "time").split(":");
            return java.time.LocalDateTime.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0]),
                    Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim())).toInstant(ZoneOffset.UTC).isAfter(Instant.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static void r(String path, Function<JsonObject, JsonObject> f) {
        routes.put(path, f);
    }

    private static void routes() {
        r(C + "check_uac.php", p -> {
            boolean ok = find("uacs", "uac", s(p, "uac")) != null;
            return o("status", ok, "msg", ok ? "Valid UAC" : "Invalid UAC");
        });
        r(C + "counsellor_registration.php", p -> {
            if (s(p, "name").isEmpty() || s(p, "email").isEmpty()) return o("status", false, "msg", "Name and email are required");
            JsonObject row = o("id", nextId("registrations", "id"));
            copy(p, row, "name", "email", "mobile", "linkedin_profile_link", "desc", "uac_available", "is_counsellor");
            table("registrations").add(row);
            return o("status", true, "msg", "Request submitted");
        });
        r(C + "sign_up.php", p -> {
            String email = s(p, "email").trim(), uac = s(p, "uac");
            // An empty email gets the same "already registered" reply.
            if (email.isEmpty() || find("counsellors", "email", email) != null) return o("status", false, "message", "Email already registered");
            if (find("uacs", "uac", uac) == null) return o("status", false, "message", "Invalid UAC");
            // A UAC can belong to only one counsellor.
            if (find("counsellors", "uac", uac) != null) return o("status", false, "message", "UAC already in use");
            String id = nextId("counsellors", "id");
            // Every field starts as a string, so later reads through s() never meet a missing key.
            JsonObject c = o("id", id, "email", email, "profile_pic", "", "mobile", "", "about", "", "student_education_level", "[]",
                    "education_level", "", "activated", "0", "linkdin_profile", "", "profile_bio", "", "expertise", "",
                    "yearsOfExperience", "0", "youtube", "", "profile_bio_pic1", "", "profile_bio_pic2", "", "profile_bio_pic3", "",
                    "bank", "", "account_number", "", "ifci", "", "flat_number", "", "street_name", "", "aadhaar", "", "pan", "",
                    "coins", "0", "headline", "", "ratings", "0", "videocall_channel_name", email + "_call", "notification_token", "", "id_pic", "");
            copy(p, c, "uac", "password", "first_name", "last_name", "dob", "gender", "city");
            // A picture saved under the UAC before sign-up becomes the profile picture; the last
            // r_image upload wins.
            for (JsonElement e : where("uploads", "owner", uac)) {
                if (s(e.getAsJsonObject(), "kind").equals("r_image")) c.addProperty("profile_pic", s(e.getAsJsonObject(), "name"));
            }
            table("counsellors").add(c);
            return o("status", true, "message", "Sign up successful", "id", id);
        });
        r(C + "login.php", p -> {
            JsonObject c = find("counsellors", "email", s(p, "email").trim());
            // An empty password never matches, even against an empty stored one.
            if (c == null || s(p, "password").isEmpty() || !s(c, "password").equals(s(p, "password"))) {
                return o("status", false, "msg", "Invalid email or password");
            }
            return o("status", true, "msg", "Login Successful", "data", user(c));
        });
        r(C + "profile_update.php", p -> {
            JsonObject c = find("counsellors", "id", s(p, "user_id"));
            if (c == null) return o("status", false, "msg", "User not found");
            copy(p, c, "first_name", "last_name", "dob", "gender", "city", "student_education_level", "about");
            // The app sends mobile_number but the row keeps it as mobile.
            if (p.has("mobile_number")) c.addProperty("mobile", s(p, "mobile_number"));
            return o("status", true, "msg", "Profile field updated", "data", user(c));
        });
        r(C + "education_level.php", p -> o("status", true, "data", table("education_levels")));
        r(C + "get_profile_image.php", p -> {
            JsonObject c = find("counsellors", "uac", s(p, "uac"));
            String name = c == null ? "" : s(c, "profile_pic");
            for (JsonElement e : where("uploads", "owner", s(p, "uac"))) {
                // The first r_image upload is used only when the counsellor has no picture of
                // their own.
                if (name.isEmpty() && s(e.getAsJsonObject(), "kind").equals("r_image")) name = s(e.getAsJsonObject(), "name");
            }
            return o("status", !name.isEmpty(), "profile_pic", name);
        });
        r("/api/save_r_image.php", p -> {
            String name = picture("/api/user_dir/", "r_" + s(p, "uac"), s(p, "profile_pic"), "r_image", s(p, "uac"));
            if (name == null) return o("status", false, "message", "No image received");
            JsonObject c = find("counsellors", "uac", s(p, "uac"));
            if (c != null) c.addProperty("profile_pic", name);
            return o("status", true, "message", "Image saved", "profile_pic", name);
        });
        r(M + "get_email.php", p -> {
            JsonObject c = find("counsellors", "id", s(p, "id"));
            if (c == null) return o("status", false, "message", "User not found");
            JsonObject r = o("status", true);
            copy(c, r, "email", "profile_bio", "expertise", "yearsOfExperience", "youtube", "profile_bio_pic1", "profile_bio_pic2", "profile_bio_pic3");
            return r;
        });
        r(C + "get_linkedin.php", p -> {
            // The "uc" parameter carries the UAC.
            JsonObject c = find("counsellors", "uac", s(p, "uc"));
            return c == null ? o("status", false, "linkdin_profile", "") : o("status", true, "linkdin_profile", s(c, "linkdin_profile"));
        });
        r(C + "add_linkedin.php", p -> set("uac", s(p, "uc"), p, "linkdin_profile", "LinkedIn profile updated"));
        r(C + "add_bio.php", p -> set("id", s(p, "id"), p, "profile_bio", "Bio updated"));
        r(C + "add_yoe.php", p -> set("id", s(p, "id"), p, "yearsOfExperience", "Years of experience updated"));
        r(C + "add_exp.php", p -> set("id", s(p, "id"), p, "expertise", "Expertise updated"));
        r(C + "add_youtube.php", p -> set("id", s(p, "id"), p, "youtube", "YouTube link updated"));
        for (int n = 1; n <= 3; n++) {
            String key = "profile_bio_pic" + n, prefix = "bio_";
            // n changes in the loop, so the lambda captures a per-iteration copy.
            int slot = n;
            r(C + "save_p" + n + "_image.php", p -> {
                JsonObject c = find("counsellors", "id", s(p, "id"));
                if (c == null) return o("status", false, "message", "User not found");
                // For example, user 5's second slot gives "bio_5_2_" + seq.
                String name = picture("/api/counsellor/profile/", prefix + s(p, "id") + "_" + slot, s(p, key), "bio_pic" + slot, s(p, "id"));
                if (name == null) return o("status", false, "message", "No image received");
                c.addProperty(key, name);
                return o("status", true, "message", "Image uploaded", key, name);
            });
        }
        String[] bank = {"bank", "account_number", "ifci", "flat_number", "street_name", "aadhaar", "pan"};
        r(C + "get_bank_details.php", p -> {
            JsonObject c = find("counsellors", "id", s(p, "user_id"));
            // An unknown user still gets every bank key, with the value "".
            JsonObject r = o("status", c != null);
            for (String k : bank) r.addProperty(k, s(c, k));
            return r;
        });
        r(C + "update_bank_details.php", p -> {
            JsonObject c = find("counsellors", "id", s(p, "user_id"));
            if (c == null) return o("status", false, "msg", "User not found");
            copy(p, c, bank);
            return o("status", true, "msg", "Bank details updated");
        });
        r(C + "image_upload.php", p -> {
            String name = picture("/api/counsellor/uploads/", "img", s(p, "image"), "image", s(p, "user_id"));
            return name == null ? o("status", false, "msg", "No image received")
                    : o("status", true, "msg", "Image uploaded", "image", HOST + "/api/counsellor/uploads/" + name);
        });
        r(C + "degree.php", p -> {
            JsonArray list = new JsonArray();
            where("degrees", "type", s(p, "type")).forEach(e -> list.add(o("id", s(e.getAsJsonObject(), "id"), "degree", s(e.getAsJsonObject(), "degree"))));
            return o("status", list.size() > 0, "msg", list.size() > 0 ? "" : "No degrees for this type", "data", list);
        });
        String[] grad = {"user_id", "collage_name", "degree", "marks", "subjects", "marksheet", "start_month", "start_year", "end_month", "end_year", "awards"};
        r(C + "co_graduation_details.php", p -> education("graduation", p, grad));
        r(C + "co_post_graduation_details.php", p -> education("post_graduation", p, grad));
        r(C + "co_doctrate_details.php", p -> education("doctorate", p, "user_id", "collage_name", "field_of_phd", "subjects",
                "phd_awarded", "certificate", "start_month", "start_year", "end_month", "end_year", "awards"));
        r(C + "update_id_pic2.php", p -> {
            // id_pic keeps the full URL, unlike profile_pic, which keeps the bare name.
            String name = picture("/api/counsellor/uploads/", "id_" + s(p, "user_id"), s(p, "id_pic"), "id_pic", s(p, "user_id"));
            if (name == null) return o("status", false, "msg", "No image received");
            String url = HOST + "/api/counsellor/uploads/" + name;
            JsonObject c = find("counsellors", "id", s(p, "user_id"));
            if (c != null) c.addProperty("id_pic", url);
            return o("status", true, "msg", "Profic pic updated successfully", "id_pic", url);
        });
        r(C + "update_profile_pic.php", p -> {
            String name = picture("/api/user_dir/", "pp_" + s(p, "user_id"), s(p, "profile_pic"), "profile_pic", s(p, "user_id"));
            if (name == null) return o("status", false, "msg", "No image received");
            JsonObject c = find("counsellors", "id", s(p, "user_id"));
            if (c != null) c.addProperty("profile_pic", name);
            return o("status", true, "msg", "Profic pic updated successfully", "profile_pic", HOST + "/api/user_dir/" + name);
        });
        r(M + "fetch_session.php", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : table("schedules")) {
                JsonObject sc = e.getAsJsonObject(), row = new JsonObject();
                // Past sessions are left out.
                if (!upcoming(sc)) continue;
                copy(sc, row, "schedule_id", "co_FirstName", "co_LastName", "topic", "category", "co_img", "time", "formatteddate", "date", "channel_name");
                list.add(row);
            }
            return o("status", true, "counsellor", list);
        });
        String[] sched = {"co_FirstName", "co_LastName", "co_email", "userId", "co_img", "channel_name", "topic", "category", "date", "formatteddate", "time"};
        r(M + "schedule_session.php", p -> {
            if (s(p, "userId").isEmpty() || s(p, "topic").isEmpty()) return o("status", false, "msg", "userId and topic are required");
            String id = nextId("schedules", "schedule_id");
            JsonObject row = o("schedule_id", id);
            copy(p, row, sched);
            row.addProperty("video_url", "");
            row.addProperty("views", "0");
            table("schedules").add(row);
            return o("status", true, "msg", "Schedule saved", "schedule_id", id);
        });
        r(M + "fetch_my_sessions.php", p -> {
            JsonArray list = new JsonArray();
            where("schedules", "userId", s(p, "userId")).forEach(e -> {
                JsonObject row = new JsonObject();
                copy(e.getAsJsonObject(), row, "schedule_id", "topic", "category", "formatteddate", "time", "co_img", "video_url", "views", "channel_name", "date");
                list.add(row);
            });
            return o("status", true, "sessions", list);
        });
        r(C + "Update_schedule_session", p -> {
            JsonObject sc = find("schedules", "schedule_id", s(p, "schedule_id"));
            if (sc == null) return o("status", false, "msg", "Schedule not found");
            copy(p, sc, "topic", "category", "date", "formatteddate", "time");
            return o("status", true, "msg", "Schedule updated");
        });
        r(M + "fetchTime.php", p -> {
            java.time.ZonedDateTime now = Instant.now().atZone(ZoneOffset.UTC);
            return o("status", true, "date", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                    "time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        });
        r(C + "online_status.php", p -> {
            if (s(p, "user_id").isEmpty()) return o("status", false, "msg", "user_id is required");
            JsonObject row = find("online", "user_id", s(p, "user_id"));
            // One row per user, created at the first post; time is server epoch milliseconds.
            if (row == null) table("online").add(row = o("user_id", s(p, "user_id")));
            row.addProperty("status", s(p, "status"));
            row.addProperty("time", Instant.now().toEpochMilli());
            return o("status", true, "msg", "Status updated");
        });
        r(C + "online_counsellors.php", p -> {
            JsonArray list = new JsonArray();
            long now = Instant.now().toEpochMilli();
            for (JsonElement e : table("online")) {
                JsonObject on = e.getAsJsonObject(), c = find("counsellors", "id", s(on, "user_id"));
                // Only counsellors who posted within the last 30 s are listed.
                if (c == null || !on.has("time") || now - on.get("time").getAsLong() > 30_000) continue;
                // co_id is sent as a number, so a non-numeric id throws here and the request gets
                // a 500.
                list.add(o("co_id", Integer.parseInt(s(c, "id")), "email", s(c, "email"), "first_name", s(c, "first_name"),
                        "last_name", s(c, "last_name"), "profile_pic", picUrl(c), "dob", s(c, "dob"), "gender", s(c, "gender"),
                        "videocall_channel_name", s(c, "videocall_channel_name"), "city", s(c, "city"),
                        "education_level", s(c, "education_level"), "student_education_level", levels(s(c, "student_education_level")),
                        "about", s(c, "about"), "headline", s(c, "headline"), "ratings", s(c, "ratings"),
                        "notification_token", s(c, "notification_token"), "online_status", s(on, "status")));
            }
            return o("status", true, "counsellors", list);
        });
        for (String kind : new String[]{"work", "internship", "volunteer"}) {
            // Registers one route for each table: work_experience, internship_experience and
            // volunteer_experience.
            r(C + "delete_co_" + kind + "_experience.php", p -> {
                JsonArray list = table(kind + "_experience");
                JsonObject row = find(kind + "_experience", "id", s(p, "id"));
                // Deleting the same id a second time finds no row and reports false.
                boolean ok = row != null && list.remove(row);
                return o("status", ok, "msg", ok ? "Experience deleted" : "Experience not found");
            });
        }
        r(C + "get_coins.php", p -> {
            JsonObject c = find("counsellors", "id", s(p, "id"));
            return o("status", c != null, "coins", c == null ? "0" : s(c, "coins"));
        });
        r(C + "onboard_counsellor", p -> {
            String email = s(p, "email").trim(), uac = s(p, "uac").trim();
            // The UAC must be exactly six digits.
            if (email.isEmpty() || !uac.matches("\\d{6}")) return o("status", false, "msg", "An email and a 6-digit UAC are required");
            if (find("uacs", "uac", uac) != null) return o("status", false, "msg", "UAC already issued");
            table("uacs").add(o("uac", uac, "email", email));
            JsonObject c = find("counsellors", "email", email);
            if (c != null) c.addProperty("uac", uac);
            return o("status", true, "msg", "Counsellor onboarded");
        });
        r(C + "All_Live_video", p -> o("status", table("live_videos").size() > 0, "counsellors", table("live_videos")));
        r(C + "get_bookings.php", p -> {
            JsonArray list = where("bookings", "fk_counsellor_id", s(p, "user_id"));
            return o("status", true, "msg", list.size() > 0 ? "" : "No bookings found", "bookings", list);
        });
        r(C + "update_session_held.php", p -> {
            JsonObject b = find("bookings", "booking_id", s(p, "booking_id"));
            // Only these two actions are accepted, setting session_held to 2 or 3; any other
            // action is refused.
            String held = s(p, "action").equals("request accepted") ? "2" : s(p, "action").equals("student cancelled the session") ? "3" : null;
            if (b == null || held == null) return o("status", false, "msg", b == null ? "Booking not found" : "Unknown action");
            b.addProperty("session_held", held);
            return o("status", true, "msg", "Session updated", "session_held", held);
        });
        r(C + "update_co_comments.php", p -> {
            JsonObject b = find("bookings", "booking_id", s(p, "booking_id"));
            if (b == null) return o("status", false, "msg", "Booking not found");
            b.addProperty("co_comments", s(p, "co_comments"));
            return o("status", true, "msg", "Comments updated");
        });
        r(C + "uac_details.php", p -> {
            JsonObject c = find("counsellors", "uac", s(p, "uac"));
            if (c == null) return o("status", false, "msg", find("uacs", "uac", s(p, "uac")) == null ? "Invalid UAC" : "No counsellor has signed up with this UAC");
            int booked = 0, done = 0, cancelled = 0;
            for (JsonElement e : where("bookings", "fk_counsellor_id", s(c, "id"))) {
                String h = s(e.getAsJsonObject(), "session_held");
                booked++;
                // In uac_details, codes 5 and 6 count as done and 3 and 4 as cancelled; any other
                // code counts only as booked.
                if (h.equals("5") || h.equals("6")) done++;
                if (h.equals("3") || h.equals("4")) cancelled++;
            }
            return o("status", true, "msg", "UAC details", "data", o("uac", s(c, "uac"), "name", s(c, "first_name") + " " + s(c, "last_name"),
                    "email", s(c, "email"), "sessions_booked", booked, "sessions_done", done, "sessions_cancelled", cancelled, "coins", s(c, "coins")));
        });
        r("/fcm/send", p -> {
            // Ids start at 7,000,000,001 and grow with the pushes table, so reset() starts them
            // again.
            long id = 7_000_000_000L + table("pushes").size() + 1;
            table("pushes").add(o("to", s(p, "to"), "data", p.has("data") ? p.get("data") : new JsonObject(), "authorization", auth, "message_id", id));
            return o("message_id", id);
        });
    }

    private static JsonObject set(String key, String value, JsonObject p, String field, String message) {
        // An empty key value is refused without searching; a field missing from p is stored as "".
        JsonObject c = value.isEmpty() ? null : find("counsellors", key, value);
        if (c == null) return o("status", false, "message", "User not found");
        c.addProperty(field, s(p, field));
        return o("status", true, "message", message);
    }

    private static JsonObject education(String table, JsonObject p, String... keys) {
        if (s(p, "user_id").isEmpty()) return o("status", false, "msg", "user_id is required");
        JsonObject row = find(table, "user_id", s(p, "user_id"));
        // Keeps one row per user: the first save adds it, and later saves overwrite it.
        if (row == null) table(table).add(row = o("id", nextId(table, "id")));
        copy(p, row, keys);
        return o("status", true, "msg", "Details saved");
    }
}
