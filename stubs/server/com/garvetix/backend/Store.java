/*
 * Part of the backend stand-in (see Backend): the in-memory store. Content comes from
 * stubs/server/data/store.json (one array of records per collection, in the field names of the
 * app's data classes); users, tokens, codes and everything the app writes live here in memory.
 */
package com.garvetix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    public static final String DATA_PROPERTY = "tougu.backend.data";

    /** Content collections, by name, as loaded (records are copied before they are handed out). */
    final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(900000);
    private final SecureRandom random = new SecureRandom();

    static final class User {
        final long id;
        final String phone;
        String nickName, avatar = "", password = "", deviceToken = "", wxCode = "", liveToken;
        final Set<String> entitlements = new LinkedHashSet<>();
        final Map<String, java.time.LocalDate> granted = new LinkedHashMap<>(); // the day each entitlement began
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> subs = new LinkedHashSet<>();
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> read = new LinkedHashSet<>();
        final List<String> watch = new ArrayList<>();
        final List<String> searches = new ArrayList<>();
        final Map<String, Integer> settings = new LinkedHashMap<>();
        final Map<String, Integer> progress = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> own = new ConcurrentHashMap<>();

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickName = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        }

        List<JsonObject> own(String name) {
            return own.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    /** Loads the data file; its addresses on this machine (http://127.0.0.1/...) are served on this port, and an article without an address is at its page here. */
    static Store load(int port) throws Exception {
        Store s = new Store();
        String base = "http://127.0.0.1:" + port + "/";
        StringWriter text = new StringWriter();
        try (Reader r = open()) {
            r.transferTo(text);
        }
        JsonObject root = JsonParser.parseString(text.toString().replace("http://127.0.0.1/", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) list.add(x.getAsJsonObject());
            } else {
                list.add(e.getValue().getAsJsonObject());
            }
            s.data.put(e.getKey(), list);
        }
        for (JsonObject a : s.all("articles")) {
            if (str(a, "url") == null || str(a, "url").isEmpty()) a.addProperty("url", base + "info/app/advisory/detail.html?id=" + str(a, "id"));
        }
        return s;
    }

    /** The data file: property tougu.backend.data, the class path (/backend/store.json), or stubs/server/data above the working folder. */
    private static Reader open() throws Exception {
        String p = System.getProperty(DATA_PROPERTY);
        if (p != null) return Files.newBufferedReader(new File(p).toPath(), StandardCharsets.UTF_8);
        InputStream in = Store.class.getResourceAsStream("/backend/store.json");
        if (in != null) return new InputStreamReader(in, StandardCharsets.UTF_8);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data/store.json");
            if (f.isFile()) return Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
        }
        throw new IllegalStateException("store.json not found; set -D" + DATA_PROPERTY);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> l = data.get(name);
        return l == null ? new ArrayList<>() : l;
    }

    /** A record of the collection whose field (or "id") equals the value. */
    JsonObject find(String name, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : all(name)) {
            if (value.equals(str(o, field))) return o;
        }
        return null;
    }

    /** Any record of any collection with this id (ids are unique across the data file). */
    JsonObject anyById(String id) {
        if (id == null) return null;
        for (List<JsonObject> l : data.values()) {
            for (JsonObject o : l) if (id.equals(str(o, "id"))) return o;
        }
        return null;
    }

    synchronized User userByPhone(String phone, boolean create) {
        User u = usersByPhone.get(phone);
        if (u == null && create) {
            u = new User(ids.incrementAndGet(), phone);
            for (JsonObject o : all("settings")) u.settings.put(str(o, "key"), o.get("value").getAsInt());
            usersByPhone.put(phone, u);
        }
        return u;
    }

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    String issueToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        usersByToken.put(token, u);
        return token;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            String s = e.getAsString();
            // 12.0 from a JSON number that is whole reads as "12"
            if (e.getAsJsonPrimitive().isNumber() && s.endsWith(".0")) s = s.substring(0, s.length() - 2);
            return s;
        }
        return e.toString();
    }

    static JsonArray arr(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
