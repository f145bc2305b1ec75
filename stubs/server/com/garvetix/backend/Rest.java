/*
 * Part of the backend stand-in (see Backend): the REST side. A request path starts with the host
 * tag (info, fei, live, mdc, logger, behavior), as the app's UrlInterceptor builds it from
 * BaseHttpUrls; the rest is routed to generic handlers (list + page, detail by id, toggles) over the
 * Store. Every answer is the app's Result: {"status", "statusDesc", "data"}: 200 success, 401 a token
 * that is no longer valid, 10001005 not logged in, 10001009 no entitlement, 10017001 refused.
 */
package com.garvetix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Rest {
    static final int OK = 200;
    static final int TOKEN_ERROR = 401;
    static final int NOT_LOGGED_IN = 10001005;
    static final int NO_AUTH = 10001009;
    static final int REFUSED = 10017001;
    static final int NOT_FOUND = 404;

    static final class Err extends Exception {
        final int code;

        Err(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** An answer with Result.other beside data (a title, a description or a count). */
    record Other(Object data, Object other) {
    }

    /** A page of a list with Result.total, the whole list's size. */
    record Total(Object data, int total) {
    }

    interface H {
        Object run(Req r) throws Err;
    }

    /** One request: its params merged from the query, a form body and a JSON body. */
    static final class Req {
        String method, tag, path, contentType = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> vars = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0], file = new byte[0];
        Store.User user;
        String token;
        boolean tokenSent;

        /** The first non-empty value among these names (path variables first). */
        String get(String... keys) {
            for (String k : keys) {
                String v = vars.containsKey(k) ? vars.get(k) : p.get(k);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        int num(int def, String... keys) {
            String v = get(keys);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Store.User login() throws Err {
            if (user == null && tokenSent) throw new Err(TOKEN_ERROR, "登录失效");
            if (user == null) throw new Err(NOT_LOGGED_IN, "请先登录");
            return user;
        }
    }

    private record Route(String method, String tag, String[] segs, H h) {
    }

    private final Backend backend;
    private final Store store;
    private final Market market;
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();

    Rest(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        this.market = backend.market;
        Routes.register(this);
    }

    Store store() {
        return store;
    }

    Market market() {
        return market;
    }

    Backend backend() {
        return backend;
    }

    void r(String method, String tag, String path, H h) {
        routes.add(new Route(method, tag, trim(path).split("/"), h));
    }

    private static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.replaceAll("/+", "/");
    }

    void handle(HttpExchange ex) throws IOException {
        int http = 200;
        JsonObject out = new JsonObject();
        try {
            Req r = parse(ex);
            Route route = find(r);
            if (route == null) throw new Err(NOT_FOUND, "no route " + r.method + " " + r.tag + "/" + r.path);
            Object data;
            synchronized (store) {
                data = route.h.run(r);
            }
            if (data instanceof byte[] bytes) {
                if (r.path.endsWith(".html") || ex.getRequestURI().getPath().endsWith("/")) ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8"); // a folder's address (app/vite/) is its index page
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
            out.addProperty("status", OK);
            out.addProperty("statusDesc", "success");
            if (data instanceof Other o) {
                out.add("other", gson.toJsonTree(o.other));
                data = o.data;
            }
            if (data instanceof Total t) {
                out.addProperty("total", t.total);
                data = t.data;
            }
            out.add("data", data instanceof JsonElement j ? j : gson.toJsonTree(data));
        } catch (Err e) {
            if (e.code == NOT_FOUND) http = 404;
            out.addProperty("status", e.code);
            out.addProperty("statusDesc", e.getMessage());
        } catch (RuntimeException e) {
            http = 500;
            out.addProperty("status", 500);
            out.addProperty("statusDesc", String.valueOf(e));
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private Route find(Req r) {
        String[] segs = r.path.isEmpty() ? new String[0] : r.path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equals(r.method) || !rt.tag.equals(r.tag) || rt.segs.length != segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String s = rt.segs[i];
                if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), segs[i]);
                else ok = s.equals(segs[i]);
            }
            if (ok) {
                r.vars.putAll(vars);
                return rt;
            }
        }
        return null;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String full = trim(URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8));
        int slash = full.indexOf('/');
        r.tag = slash < 0 ? full : full.substring(0, slash);
        r.path = slash < 0 ? "" : full.substring(slash + 1);
        form(r.p, ex.getRequestURI().getRawQuery());
        r.raw = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (r.contentType.contains("x-www-form-urlencoded")) {
            form(r.p, text);
        } else if (text.startsWith("{")) {
            r.body = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (r.contentType.startsWith("multipart/")) {
            multipart(r, new String(r.raw, StandardCharsets.ISO_8859_1));
        }
        String token = null;
        for (String h : new String[]{"token", "utoken", "Authorization", "accessToken", "X-Token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isEmpty()) {
                token = v.startsWith("Bearer ") ? v.substring(7) : v;
                break;
            }
        }
        if (token == null) token = r.get("token", "utoken", "acToken");
        r.tokenSent = token != null;
        r.token = token;
        if (token != null) r.user = store.usersByToken.get(token);
        return r;
    }

    private static void form(Map<String, String> into, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            into.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    /** Text fields of a multipart body (read as ISO-8859-1, byte for byte) go to the params; a file part to fileName and file. */
    private static void multipart(Req r, String text) {
        String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int b = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (b < 0 || !m.find() || m.start() > b) continue;
            String body = part.substring(b + 4, Math.max(b + 4, part.length() - 2));
            if (m.group(3) != null) {
                r.p.put("fileName", new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                r.file = body.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.p.put(m.group(1), new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- generic pieces

    /** A copy of a record with the user's own flags (follow, subscription, like, entitlement, watch list), each kept in its field's type. */
    JsonObject view(JsonObject rec, Store.User u) {
        JsonObject o = rec.deepCopy();
        String id = Store.str(o, "id");
        String col = Store.str(o, "columnId");
        flag(o, "followed", u != null && u.follows.contains(String.valueOf(Store.str(o, "icId"))));
        flag(o, "hasSub", u != null && (u.subs.contains(id) || u.subs.contains(col)));
        flag(o, "subscript", u != null && u.subs.contains(id));
        flag(o, "liked", u != null && u.likes.contains(id));
        flag(o, "hasJoin", u != null && u.subs.contains("join:" + id));
        flag(o, "optionalFlag", u != null && u.watch.contains(String.valueOf(Store.str(o, "stock"))));
        boolean auth = authorized(u, rec);
        flag(o, "hasAuth", auth);
        flag(o, "authority", auth);
        flag(o, "hasVipAuth", auth);
        for (String f : new String[] {"url", "jumpUrl", "pdfLocalPath"}) { // a file path of the store is on this server
            String v = Store.str(o, f);
            if (v != null && v.startsWith("/")) o.addProperty(f, "http://127.0.0.1:" + backend.port + v);
        }
        if (o.has("likeNum") && u != null && u.likes.contains(id)) o.addProperty("likeNum", o.get("likeNum").getAsInt() + 1);
        if (o.has("like") && u != null && u.likes.contains(id)) o.addProperty("like", o.get("like").getAsInt() + 1);
        return o;
    }

    List<JsonObject> views(Collection<JsonObject> l, Store.User u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) r.add(view(o, u));
        return r;
    }

    private static void flag(JsonObject o, String key, boolean v) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return;
        if (e.getAsJsonPrimitive().isBoolean()) o.addProperty(key, v);
        else if (e.getAsJsonPrimitive().isNumber()) o.addProperty(key, v ? 1 : 0);
    }

    /** Free unless the record names goods; then the user must hold one of them. */
    static boolean authorized(Store.User u, JsonObject rec) {
        JsonArray goods = Store.arr(rec, "goods");
        if (goods.size() == 0) return true;
        if (u == null) return false;
        for (JsonElement g : goods) if (u.entitlements.contains(g.getAsString())) return true;
        return false;
    }

    /** Checks the entitlement for a record: 10001005 when no one is logged in, 10001009 without the goods. */
    static void requireAuth(Req r, JsonObject rec) throws Err {
        if (rec == null || authorized(r.user, rec)) return;
        r.login();
        throw new Err(NO_AUTH, "暂无权限，请先开通服务");
    }

    /** Records whose fields equal the given params ("param" or "param=field"); array fields match by containing. */
    List<JsonObject> match(List<JsonObject> l, Req r, String... keys) {
        List<JsonObject> out = new ArrayList<>(l);
        for (String k : keys) {
            String[] pf = k.split("=");
            String v = r.get(pf[0]);
            if (v == null || v.startsWith("-")) continue; // negative ids ask for all (e.g. columnId=-1000)
            String field = pf.length > 1 ? pf[1] : pf[0];
            out.removeIf(o -> !has(o, field, v));
        }
        return out;
    }

    static boolean has(JsonObject o, String field, String v) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive() && v.equals(x.getAsString())) return true;
            return false;
        }
        return v.equals(Store.str(o, field));
    }

    /** Keeps records where a text field contains the keyword (params search, keyword, key, keyWord). */
    static List<JsonObject> search(List<JsonObject> l, Req r, String... fields) {
        String kw = r.get("search", "keyword", "keyWord", "key");
        if (kw == null) return l;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) {
            for (String f : fields) {
                String s = Store.str(o, f);
                if (s != null && s.contains(kw)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** One page when the request names a page or a size (currentPage/page/pageNum/current, pageSize/size), else all. */
    static List<JsonObject> page(List<JsonObject> l, Req r) {
        String pg = r.get("currentPage", "page", "pageNum", "current"), sz = r.get("pageSize", "size", "limit");
        if (pg == null && sz == null) return l;
        int page = Math.max(1, r.num(1, "currentPage", "page", "pageNum", "current"));
        int size = Math.max(1, r.num(20, "pageSize", "size", "limit"));
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** The paged shape (ListBean / PageData): current, size, total, pages, records. */
    static JsonObject pageData(List<JsonObject> l, Req r) {
        int page = Math.max(1, r.num(1, "currentPage", "page", "pageNum", "current"));
        int size = Math.max(1, r.num(20, "pageSize", "size", "limit"));
        JsonObject o = new JsonObject();
        o.addProperty("current", page);
        o.addProperty("size", size);
        o.addProperty("total", l.size());
        o.addProperty("pages", (l.size() + size - 1) / size);
        int from = Math.min(l.size(), (page - 1) * size);
        o.add("records", arr(l.subList(from, Math.min(l.size(), from + size))));
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    /** H: a collection filtered by params, searched, paged and viewed. */
    H list(String coll, String... keys) {
        return r -> views(page(search(match(store.all(coll), r, keys), r, "title", "name", "content", "columnName", "stockName"), r), r.user);
    }

    /** H: the paged shape of list(). */
    H paged(String coll, String... keys) {
        return r -> {
            JsonObject o = pageData(search(match(store.all(coll), r, keys), r, "title", "name", "content", "stockName"), r);
            o.add("records", arr(views(toObjects(o.getAsJsonArray("records")), r.user)));
            return o;
        };
    }

    /** H: the record of coll whose field equals the first of the params, viewed (entitlement checked when check). */
    H one(String coll, String field, boolean check, String... params) {
        return r -> {
            JsonObject o = store.find(coll, field, r.get(params));
            if (o == null) throw new Err(REFUSED, "内容不存在");
            if (check) requireAuth(r, o);
            return view(o, r.user);
        };
    }

    static List<JsonObject> toObjects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonPrimitive prim(Object v) {
        return v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement j) o.add((String) kv[i], j);
            else if (v != null) o.add((String) kv[i], prim(v));
        }
        return o;
    }
}
