/*
 * Part of the backend stand-in (see Backend): the route table, one line per endpoint that the app's
 * Retrofit interfaces (appmodule/net/service/**, through MainModuleService) call, grouped by host
 * tag and resource, on the generic handlers of Rest.
 */
package com.garvetix.backend;

import static com.garvetix.backend.Rest.arr;
import static com.garvetix.backend.Rest.obj;
import static com.garvetix.backend.Rest.page;
import static com.garvetix.backend.Rest.where;

import com.garvetix.backend.Rest.Err;
import com.garvetix.backend.Rest.Req;
import com.garvetix.backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the backend's route table: register makes one Routes over a Rest and calls the seven
 * group methods, each binding a method, host tag and path to a handler through x.r, often on
 * Rest's generic list, paged and one helpers. A handler reads its params from Req, calls r.login()
 * where a signed-in user is needed, and reads or changes the shared Store (users by phone and
 * token, the named data lists, SMS codes, uploaded files) and Market for quotes. It answers a
 * value or throws Err with a status code and message. Paid content is opened only through
 * Rest.authorized or requireAuth against the user's entitlements. Per-user marks are kept in User
 * sets under prefixes such as "article:", "msg:" and "message:".
 */
final class Routes {
    private final Rest x;
    private final Store s;

    private Routes(Rest x) {
        this.x = x;
        this.s = x.store();
    }

    static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain HTML page of a title and its text, then a script (or ""). */
    static byte[] htmlPage(String title, String text, String script) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>" + html(title)
                + "</h1><p>" + html(text) + "</p>" + script + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String id() {
        return String.valueOf(s.ids.incrementAndGet());
    }

    static void register(Rest x) {
        Routes t = new Routes(x);
        t.account();
        t.content();
        t.live();
        t.market();
        t.pools();
        t.messages();
        t.misc();
    }

    // ---------------------------------------------------------------- sign-in and account (fei, info user/v2)

    private JsonObject userInfo(User u) {
        JsonObject info = obj("acToken", "", "avatar", u.avatar, "bindPhone", !u.phone.startsWith("wx_"), "bindWechat", !u.wxCode.isEmpty(),
                "hasPwd", !u.password.isEmpty(), "id", u.id, "nickName", u.nickName, "phone", u.phone.startsWith("wx_") ? "" : u.phone, "acId", u.id);
        JsonObject auth = obj("magicNineTurnsAuthFlag", u.entitlements.contains("magic"), "aiStockAuthFlag", u.entitlements.contains("ai"),
                "stockPoolAuthFlag", !where(s.all("pools"), p -> Rest.authorized(u, p) && Store.arr(p, "goods").size() > 0).isEmpty());
        JsonArray sku = new JsonArray();
        for (String g : u.entitlements) {
            JsonObject goods = s.find("goods", "id", g);
            if (goods != null) sku.add(goods.get("skuId"));
        }
        return obj("info", info, "auth", auth, "id", u.id, "csId", 0, "loginType", 1, "ip", "127.0.0.1", "acLevel", 0,
                "goodsLevel", goodsLevel(u), "iosKey", "", "skuIds", sku, "vt", u.liveToken == null ? u.liveToken = s.issueToken(u) : u.liveToken, "expire", "", "deviceToken", u.deviceToken, "exist", true, "rids", new JsonArray(),
                "rid", "", "rongToken", "im-" + u.id); // the IM (customer service) token this server hands the user
    }

    private int goodsLevel(User u) {
        int level = 0;
        for (String g : u.entitlements) {
            JsonObject goods = s.find("goods", "id", g);
            if (goods != null) level = Math.max(level, goods.get("level").getAsInt());
        }
        return level;
    }

    private JsonObject loginData(User u) {
        return obj("token", s.issueToken(u), "userLevel", goodsLevel(u));
    }

    private void checkCode(String phone, String code) throws Err {
        if (phone == null || code == null || !code.equals(s.codes.get(phone))) throw new Err(Rest.REFUSED, "验证码错误");
        s.codes.remove(phone);
    }

    private void account() {
        x.r("POST", "fei", "customer/v1/sso/send-code", r -> {
            String phone = r.get("phone", "phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Err(Rest.REFUSED, "手机号格式错误");
            String code = s.issueCode(phone);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return true;
        });
        x.r("POST", "fei", "customer/v1/sso/phone-code", r -> {
            String phone = r.get("phone", "phoneNumber");
            checkCode(phone, r.get("code", "verifyCode"));
            User u = s.userByPhone(phone, true);
            if (r.get("password") != null) u.password = r.get("password");
            return loginData(u);
        });
        x.r("POST", "fei", "customer/v1/sso/pass", r -> {
            User u = s.userByPhone(String.valueOf(r.get("account", "phone")), false);
            if (u == null || u.password.isEmpty() || !u.password.equals(r.get("pass", "password"))) throw new Err(Rest.REFUSED, "账号或密码错误");
            return loginData(u);
        });
        // WeChat / carrier sign-in can't be had: the stand-in maps each non-empty code to one account.
        x.r("POST", "fei", "customer/v1/sso/oauth2", r -> {
            String code = r.get("code", "token");
            if (code == null) throw new Err(Rest.REFUSED, "授权失败");
            User u = s.userByPhone("wx_" + code, true);
            u.wxCode = code;
            return loginData(u);
        });
        x.r("POST", "fei", "customer/v1/sso/logout", r -> logout(r));
        x.r("DELETE", "info", "user/v2/acUser/logout", r -> logout(r));
        // the account info carries the session token ("at"), which the app stores again with it
        x.r("GET", "info", "user/v2/acUser/info", r -> {
            JsonObject o = userInfo(r.login());
            o.addProperty("at", r.token);
            return o;
        });
        x.r("GET", "info", "user/v2/acUser/vip", r -> {
            User u = r.login();
            int level = goodsLevel(u);
            JsonObject goods = where(s.all("goods"), g -> g.get("level").getAsInt() == level).stream().findFirst().orElse(null);
            return obj("name", goods == null ? "" : Store.str(goods, "name"), "lastDay", goods == null ? 0 : 365, "img", goods == null ? "" : Store.str(goods, "img"),
                    "goodsLevel", level, "icoUrl", "");
        });
        // the settings list: one row a kind of message, its centre ("View") and push switches
        x.r("GET", "info", "user/v2/acUser/settings", r -> {
            User u = r.login();
            JsonArray rows = new JsonArray();
            for (JsonObject row : s.all("settingRows")) {
                String c = Store.str(row, "center"), p = Store.str(row, "push");
                rows.add(obj("title", Store.str(row, "title"), "desc", Store.str(row, "desc"),
                        "center", obj("key", c, "value", u.settings.get(c)), "push", obj("key", p, "value", u.settings.get(p))));
            }
            return rows;
        });
        x.r("PUT", "info", "user/v2/acUser/settings", r -> {
            User u = r.login();
            int last = 0;
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (u.settings.containsKey(e.getKey())) u.settings.put(e.getKey(), last = Integer.parseInt(e.getValue()));
            }
            return last;
        });
        x.r("POST", "info", "user/v2/acUser/device_token", r -> {
            r.login().deviceToken = String.valueOf(r.get("deviceToken"));
            return null;
        });
        x.r("POST", "info", "user/v2/acUser/queryProductName", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String g : r.login().entitlements) {
                JsonObject goods = s.find("goods", "id", g);
                if (goods != null) l.add(obj("productName", Store.str(goods, "name"), "serviceId", goods.get("skuId")));
            }
            return l;
        });
        x.r("PUT", "fei", "customer/account/info", r -> {
            String name = r.get("acNickName", "nickName");
            if (name == null) throw new Err(Rest.REFUSED, "昵称不能为空");
            r.login().nickName = name;
            return null;
        });
        x.r("PUT", "fei", "customer/account/avatar", r -> {
            User u = r.login();
            u.avatar = upload(r).get("url").getAsString();
            return u.avatar;
        });
        x.r("PUT", "fei", "customer/account/password", r -> {
            r.login().password = String.valueOf(r.get("password", "pass", "newPassword"));
            return null;
        });
        x.r("PUT", "fei", "customer/account/upd/password", r -> {
            User u = r.login();
            String old = r.get("oldPassword", "oldPass");
            if (!u.password.isEmpty() && old != null && !u.password.equals(old)) throw new Err(Rest.REFUSED, "原密码错误");
            u.password = String.valueOf(r.get("newPassword", "password", "pass"));
            return true;
        });
        x.r("GET", "fei", "customer/account/phone/verify/{num}", r -> {
            User u = r.login();
            System.out.println("[backend] SMS code for " + u.phone + ": " + s.issueCode(u.phone));
            return true;
        });
        x.r("PUT", "fei", "customer/account/bind/phone", r -> {
            User u = r.login();
            String phone = r.get("phone", "phoneNumber");
            checkCode(phone, r.get("code", "verifyCode"));
            if (s.usersByPhone.containsKey(phone)) throw new Err(Rest.REFUSED, "该手机号已绑定");
            User moved = new User(u.id, phone);
            copy(u, moved);
            s.usersByPhone.remove(u.phone);
            s.usersByPhone.put(phone, moved);
            s.usersByToken.replaceAll((k, v) -> v == u ? moved : v);
            return null;
        });
        x.r("PUT", "fei", "customer/account/wx/bind", r -> {
            String code = r.get("code");
            if (code == null) throw new Err(Rest.REFUSED, "授权失败");
            r.login().wxCode = code;
            return null;
        });
        x.r("POST", "fei", "customer/service/complaint/add", r -> keep(r.login(), "complaints", r));
    }

    private static void copy(User a, User b) {
        b.nickName = a.nickName;
        b.avatar = a.avatar;
        b.password = a.password;
        b.wxCode = a.wxCode;
        b.entitlements.addAll(a.entitlements);
        b.follows.addAll(a.follows);
        b.subs.addAll(a.subs);
        b.likes.addAll(a.likes);
        b.read.addAll(a.read);
        b.watch.addAll(a.watch);
        b.searches.addAll(a.searches);
        b.settings.putAll(a.settings);
        b.progress.putAll(a.progress);
        b.own.putAll(a.own);
    }

    private Object logout(Req r) {
        User u = r.user;
        if (u != null) {
            s.usersByToken.values().removeIf(v -> v == u);
            u.liveToken = null;
        }
        return null;
    }

    /** Keeps what the user sent (feedback, refunds, complaints ...) as a record of their own, read back by the history routes. */
    private JsonObject keep(User u, String list, Req r) {
        JsonObject o = new JsonObject();
        r.p.forEach(o::addProperty);
        o.addProperty("id", Long.parseLong(id()));
        o.addProperty("createTime", now());
        o.addProperty("state", 0);
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.nickName);
        o.addProperty("phone", u.phone);
        u.own(list).add(0, o);
        return o;
    }

    /** A PDF of the given pages, each headed by the name and its page number. */
    static byte[] pdf(String name, int pages) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + 2 * i).append(" 0 R ");
        objs.add("<</Type/Catalog/Pages 2 0 R>>");
        objs.add("<</Type/Pages/Kids[" + kids + "]/Count " + pages + ">>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 18 Tf 50 780 Td (" + name + " - " + (i + 1) + "/" + pages + ") Tj ET";
            objs.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents " + (4 + 2 * i) + " 0 R/Resources<</Font<</F1 " + (3 + 2 * pages) + " 0 R>>>>>>");
            objs.add("<</Length " + text.length() + ">>stream\n" + text + "\nendstream");
        }
        objs.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            at.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : at) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<</Size ").append(objs.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Keeps an uploaded file and answers its address (UpImgData / UploadFile shape). */
    private JsonObject upload(Req r) {
        String n = id();
        String name = String.valueOf(r.get("fileName", "file"));
        s.files.put(n, r.file);
        return obj("name", name, "url", "http://127.0.0.1:" + x.backend().port + "/info/files/" + n + "/" + name, "param", n);
    }

    // ---------------------------------------------------------------- articles, feed, advisors, courses, Q&A (info)

    private void content() {
        x.r("GET", "info", "app/v1/banner", x.list("banners", "type", "categoryId"));
        x.r("GET", "info", "app/v2/icon/icons", x.list("icons", "type", "categoryId"));
        x.r("GET", "info", "app/v2/icon/all", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.all("iconTypes")) {
                out.add(obj("type", t, "icons", arr(x.views(where(s.all("icons"), i -> Rest.has(i, "categoryId", Store.str(t, "id"))), r.user))));
            }
            return out;
        });
        x.r("GET", "info", "app/v2/base_url/home_tab", x.list("homeTabs"));
        x.r("GET", "info", "app/v2/base_url/vip_tab", x.list("vipTabs"));
        x.r("GET", "info", "app/v2/base_url/data", x.list("imgUrls", "dictType"));
        x.r("GET", "info", "app/v2/base_url/list", r -> obj("stock_base_ip", "127.0.0.1", "stock_base_port", String.valueOf(x.backend().port)));
        x.r("POST", "info", "app/v2/base_url/upload_file", r -> upload(r));
        x.r("POST", "info", "app/v1/file/imgfile", r -> upload(r));
        x.r("GET", "info", "files/{n}/{name}", r -> s.files.getOrDefault(r.get("n"), new byte[0]));
        x.r("GET", "info", "pdf/{list}/{file}", r -> {
            JsonObject o = s.find(r.get("list"), "id", r.get("file").replace(".pdf", ""));
            if (o == null) throw new Err(Rest.NOT_FOUND, "文件不存在");
            return pdf(r.get("list") + " " + Store.str(o, "id"), o.has("pages") ? o.get("pages").getAsInt() : 1);
        });

        // articles (SelfRecord, AdvisoryDetail ...) and their columns
        // other: a title for a list over all columns (negative id), else the column's header "name|img|description|subscribable|subscribed|type" (2: VIP)
        x.r("GET", "info", "app/v2/advisory/getByColumn", r -> {
            JsonObject c = s.find("artColumns", "id", r.get("columnId", "id"));
            if (c == null) return new Rest.Other(articles(r, a -> true), "晨光研究");
            boolean sub = r.user != null && r.user.subs.contains(Store.str(c, "id"));
            return new Rest.Other(articles(r, a -> true), String.join("|", Store.str(c, "name"), Store.str(c, "img"), Store.str(c, "description"),
                    "true", String.valueOf(sub), Store.arr(c, "goods").size() > 0 ? "2" : "1"));
        });
        x.r("GET", "info", "app/v2/advisory/research", r -> articles(r, a -> Rest.has(a, "kind", "research")));
        x.r("GET", "mdc", "advisory/fast", r -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject a : page(where(s.all("articles"), a -> Rest.has(a, "kind", "fast")), r)) {
                JsonObject v = x.view(a, r.user); // a fast item's time is to the minute (the list shows its last five characters)
                v.addProperty("releaseTime", Store.str(a, "releaseTime").substring(0, 16));
                days.computeIfAbsent(Store.str(a, "releaseTime").substring(0, 10), k -> new JsonArray()).add(v);
            }
            List<JsonObject> out = new ArrayList<>();
            days.forEach((d, l) -> out.add(obj("day", d, "child", l)));
            return out;
        });
        x.r("GET", "info", "app/v1/advisory/detail", r -> {
            JsonObject a = s.find("articles", "id", r.get("id", "advisoryId"));
            if (a == null) throw new Err(Rest.REFUSED, "内容不存在");
            Rest.requireAuth(r, a);
            a.addProperty("readNum", a.get("readNum").getAsInt() + 1);
            if (r.user != null) r.user.read.add("article:" + Store.str(a, "id"));
            JsonObject o = x.view(a, r.user);
            o.addProperty("advisoryContent", Store.str(a, "content"));
            JsonObject ic = s.find("advisors", "icId", Store.str(a, "icId"));
            if (ic != null) o.add("ic", x.view(ic, r.user));
            JsonArray prices = new JsonArray();
            for (String code : String.valueOf(Store.str(a, "stocks")).split(",")) {
                JsonObject st = x.market().stock(code);
                if (st != null) prices.add(x.market().publicity(st));
            }
            o.add("stockPrices", prices);
            return o;
        });
        x.r("GET", "info", "app/advisory/detail.html", r -> { // an article's page (its url): a plain HTML page of its title and content
            JsonObject a = s.find("articles", "id", r.get("id"));
            if (a == null) throw new Err(Rest.REFUSED, "内容不存在");
            if (Rest.authorized(r.user, a)) return htmlPage(Store.str(a, "title"), Store.str(a, "content"), "");
            // a paid one that the request can't open: the page asks the app's bridge for the reader and loads the article with its token
            return htmlPage(Store.str(a, "title"), "", "<script>var u = JSON.parse(JS2Native.androidAction(JSON.stringify({funcName: \"getUserInfo\"})));\n"
                    + "fetch(\"/info/app/v1/advisory/detail?id=" + Store.str(a, "id") + "\", {headers: {token: u.accessToken}}).then(function (r) { return r.json(); })\n"
                    + "  .then(function (o) { document.querySelector(\"p\").textContent = o.status == 200 ? o.data.advisoryContent : o.statusDesc; });</script>");
        });
        x.r("GET", "info", "app/advisory/{name}", r -> { // the legal pages and 关于我们 (agreement.html, privacyPolicy.html, disclaimer.html, aboutUs.html)
            JsonObject p = s.find("webPages", "name", r.get("name"));
            if (p == null) throw new Err(Rest.NOT_FOUND, "no page " + r.get("name"));
            return htmlPage(Store.str(p, "title"), Store.str(p, "text"), "");
        });
        // the info host's web front end (banner, goods, service and stock details, indicators, rules) is not rebuilt: a plain page names it
        Rest.H front = r -> htmlPage("info/" + r.path, "信息站网页前端（未重建）" + (r.p.isEmpty() ? "" : "：" + new java.util.TreeMap<>(r.p)), "");
        for (String p : new String[] {"app/index.html", "app/vite/index.html", "app/vite/", "app/indicators/index.html", "app/AiDiangnose/result/index.html"}) {
            x.r("GET", "info", p, front);
        }
        x.r("GET", "info", "app/v2/advisory/top", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.all("articles")) {
                JsonObject st = x.market().stock(String.valueOf(Store.str(a, "stocks")).split(",")[0]);
                if (st != null) out.add(obj("advisoryId", a.get("id").getAsInt(), "title", Store.str(a, "title"), "stock", Store.str(st, "tsCode"),
                        "increase", x.market().publicity(st).get("change").getAsDouble() / 100, "jumpUrl", Store.str(a, "url")));
            }
            out.sort(Comparator.comparingDouble((JsonObject o) -> o.get("increase").getAsDouble()).reversed());
            return out;
        });
        x.r("GET", "info", "app/v2/advisory/icAdvisory", r -> {
            JsonObject o = Rest.pageData(where(s.all("articles"), a -> Rest.has(a, "icId", String.valueOf(r.get("icId")))), r);
            o.add("records", arr(x.views(Rest.toObjects(o.getAsJsonArray("records")), r.user)));
            return o;
        });
        x.r("GET", "info", "app/v2/advisory/hotColumns", r -> new Rest.Other(x.views(where(s.all("artColumns"), c -> Rest.has(c, "hot", "1")), r.user), "股市热点"));
        x.r("GET", "info", "app/v2/advisory/indexColumns", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.all("artColumns")) {
                List<JsonObject> l = where(s.all("articles"), a -> Rest.has(a, "columnId", Store.str(c, "id")));
                out.add(obj("id", c.get("id").getAsInt(), "name", Store.str(c, "name"), "child", arr(x.views(l.subList(0, Math.min(3, l.size())), r.user))));
            }
            return out;
        });
        x.r("GET", "info", "app/v2/advisory/subscribed", r -> {
            User u = r.login();
            return x.views(where(s.all("artColumns"), c -> u.subs.contains(Store.str(c, "id"))), u);
        });
        x.r("GET", "info", "app/v2/advisory/unread", r -> {
            if (r.user == null) return new JsonArray();
            User u = r.user;
            return x.views(where(s.all("articles"), a -> u.subs.contains(Store.str(a, "columnId")) && !u.read.contains("article:" + Store.str(a, "id"))), u);
        });
        x.r("GET", "info", "app/v2/advisory/recommend", x.list("hotLines"));
        x.r("GET", "info", "app/v2/advisory/report/liveReportPage", x.paged("reports", "columnId"));

        // feed, likes
        x.r("GET", "info", "app/v2/feed/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : page(x.match(s.all("feed"), r, "type", "icId"), r)) {
                JsonObject o = x.view(f, r.user);
                JsonObject ic = s.find("advisors", "icId", Store.str(f, "icId"));
                if (ic != null) o.add("invest", x.view(ic, r.user));
                out.add(o);
            }
            return out;
        });
        x.r("POST", "info", "app/v2/interact/like", r -> like(r, true));
        x.r("DELETE", "info", "app/v2/interact/unlike", r -> like(r, false));

        // advisors and follows
        x.r("GET", "info", "app/v2/investment_consultant/all", r -> advisors(r));
        x.r("GET", "info", "app/v2/investment_consultant/list", r -> advisors(r));
        x.r("GET", "info", "app/v1/multimedia/lecturerDetail", r -> { // a team lists its members' advisors
            JsonObject o = (JsonObject) x.one("advisors", "icId", false, "icId", "id", "lecturerId").run(r);
            List<JsonObject> team = where(s.all("advisors"), a -> Rest.has(o, "members", Store.str(a, "icId")));
            if (!team.isEmpty()) o.add("team", arr(x.views(team, r.user)));
            return o;
        });
        x.r("POST", "info", "app/v1/mulitmedia/showPicLiveMsg", x.one("advisors", "icId", false, "icId", "id", "lecturerId"));
        x.r("POST", "info", "user/v2/follow", r -> toggle(r.login().follows, advisorId(r), true) == null); // true: done
        x.r("DELETE", "info", "user/v2/follow", r -> toggle(r.login().follows, advisorId(r), false) == null);
        x.r("GET", "info", "user/v2/follow/list", r -> {
            User u = r.login();
            return x.views(where(s.all("advisors"), a -> u.follows.contains(Store.str(a, "icId"))), u);
        });

        // subscriptions (columns, simulations, lives): ids are unique across the data file
        x.r("POST", "info", "user/v2/subscribe", r -> toggle(r.login().subs, quota(r.user, content(r)), true));
        x.r("DELETE", "info", "user/v2/subscribe", r -> toggle(r.login().subs, content(r), false));

        // courses
        x.r("GET", "info", "app/v1/multimedia/curriculumCategories", r -> new Rest.Other(x.list("categories").run(r), "远航课堂"));
        x.r("GET", "info", "app/v1/curriculum/detail", r -> {
            JsonObject c = s.find("columns", "curriculumId", r.get("curriculumId", "id"));
            if (c == null) throw new Err(Rest.REFUSED, "内容不存在");
            JsonObject o = x.view(c, r.user);
            o.addProperty("name", Store.str(c, "columnName"));
            o.addProperty("img", Store.str(c, "columnCover"));
            o.addProperty("courseDesc", Store.str(c, "columnIntro"));
            o.addProperty("authority", Rest.authorized(r.user, c));
            return o;
        });
        x.r("GET", "info", "app/v1/curriculum/payedCurriculum", r -> {
            User u = r.login();
            List<JsonObject> out = new ArrayList<>();
            java.time.LocalDate today = java.time.LocalDate.now();
            for (JsonObject c : where(s.all("columns"), c -> c.has("curriculumId") && Store.arr(c, "goods").size() > 0 && Rest.authorized(u, c))) {
                java.time.LocalDate from = today; // the service period: a grant of the course's goods runs a year
                for (JsonElement g : Store.arr(c, "goods")) if (u.granted.containsKey(g.getAsString())) from = u.granted.get(g.getAsString());
                java.time.LocalDate to = from.plusYears(1);
                out.add(obj("curriculumId", c.get("curriculumId").getAsInt(), "title", Store.str(c, "columnName"), "img", Store.str(c, "columnCover"),
                        "courseNum", c.get("videoCnt").getAsInt(), "curriculumNum", c.get("videoCnt").getAsInt(), "videoRoom", c.get("columnId").getAsInt(),
                        "startTime", from.toString(), "overTime", to.toString(), "lessTime", String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(today, to))));
            }
            return out;
        });
        x.r("GET", "info", "app/v2/live/allCurriculum", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.all("categories")) {
                List<JsonObject> cols = where(s.all("columns"), col -> Rest.has(col, "categoryId", Store.str(c, "categoryId")) && Store.arr(col, "goods").size() > 0);
                out.add(obj("categoryId", c.get("categoryId").getAsInt(), "categoryName", Store.str(c, "courseName"), "column", arr(x.views(cols, r.user))));
            }
            return out;
        });

        // Q&A: asking needs the "qa" goods
        x.r("GET", "info", "app/v2/question/auth", r -> askable(r));
        x.r("POST", "info", "app/v2/question/ask", r -> {
            User u = r.login();
            askable(r);
            String q = r.get("question", "content");
            if (q == null) throw new Err(Rest.REFUSED, "问题不能为空");
            JsonObject ic = s.find("advisors", "icId", r.get("icId"));
            JsonObject o = obj("id", Long.parseLong(id()), "question", q, "answer", "", "createTime", now(), "answerTime", "", "flag", 0, "url", "",
                    "icId", r.get("icId"), "ic", ic == null ? null : x.view(ic, u));
            u.own("questions").add(0, o);
            return o;
        });
        x.r("GET", "info", "app/v2/question/my", r -> page(r.login().own("questions"), r));
        x.r("POST", "info", "app/v2/question/urge", r -> {
            JsonObject q = findOwn(r.login().own("questions"), r.get("id", "questionId"));
            q.addProperty("flag", 2);
            return true;
        });
        x.r("GET", "info", "app/v2/question/ic", r -> answers(r, x.match(s.all("questions"), r, "icId")));
        x.r("GET", "info", "app/v2/question/home", r -> obj("myQuestionCount", r.user == null ? 0 : r.user.own("questions").size(),
                "list", arr(answers(r, s.all("questions"))), "park", arr(answers(r, where(s.all("questions"), q -> q.has("park"))))));
        x.r("GET", "info", "app/v2/question/icList", r -> {
            List<JsonObject> ics = where(s.all("advisors"), a -> !where(s.all("questions"), q -> Rest.has(q, "icId", Store.str(a, "icId"))).isEmpty());
            List<JsonObject> count = new ArrayList<>();
            for (JsonObject l : s.all("questionLabels")) count.add(obj("labelId", l.get("labelId"), "level", l.get("level"), "name", Store.str(l, "name"), "count", labelLeft(r.user, l)));
            return obj("auth", r.user != null && r.user.entitlements.contains("qa") ? 1 : 0, "ics", arr(x.views(ics, r.user)), "count", arr(count));
        });
    }

    /** Asking needs the "qa" goods and, for an advisor, a question left this week under the advisor's label. */
    private boolean askable(Req r) throws Err {
        User u = r.login();
        if (!u.entitlements.contains("qa")) throw new Err(Rest.NO_AUTH, "暂无提问权限");
        JsonObject ic = s.find("advisors", "icId", r.get("icId"));
        JsonObject label = ic == null ? null : s.find("questionLabels", "labelId", Store.str(ic, "labelId"));
        if (label != null && labelLeft(u, label) <= 0) throw new Err(10026001, "本周可提问次数已耗尽");
        return true;
    }

    /** A label's weekly questions less the user's questions since Monday to advisors under that label. */
    private int labelLeft(User u, JsonObject label) {
        String monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString();
        int used = 0;
        for (JsonObject q : u == null ? List.<JsonObject>of() : u.own("questions")) {
            JsonObject ic = s.find("advisors", "icId", Store.str(q, "icId"));
            if (ic != null && Rest.has(ic, "labelId", Store.str(label, "labelId")) && Store.str(q, "createTime").compareTo(monday) >= 0) used++;
        }
        return Math.max(0, label.get("weekly").getAsInt() - used);
    }

    private List<JsonObject> answers(Req r, List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : page(l, r)) {
            JsonObject o = x.view(q, r.user);
            JsonObject ic = s.find("advisors", "icId", Store.str(q, "icId"));
            if (ic != null) o.add("ic", x.view(ic, r.user));
            out.add(o);
        }
        return out;
    }

    static JsonObject findOwn(List<JsonObject> l, String id) throws Err {
        for (JsonObject o : l) if (String.valueOf(id).equals(Store.str(o, "id"))) return o;
        throw new Err(Rest.REFUSED, "内容不存在");
    }

    private List<JsonObject> articles(Req r, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = where(search(x.match(s.all("articles"), r, "columnId", "icId", "type"), r), p);
        return x.views(page(l, r), r.user);
    }

    private static List<JsonObject> search(List<JsonObject> l, Req r) {
        return Rest.search(l, r, "title", "digest", "content");
    }

    private List<JsonObject> advisors(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page(Rest.search(x.match(s.all("advisors"), r, "type=role", "liveType"), r, "name", "label"), r)) {
            JsonObject o = x.view(a, r.user);
            String ic = Store.str(a, "icId");
            o.add("lives", arr(x.views(where(s.all("columns"), c -> Rest.has(c, "columnLecturerId", ic) && !c.has("curriculumId")), r.user)));
            List<JsonObject> courses = where(s.all("columns"), c -> Rest.has(c, "columnLecturerId", ic) && c.has("curriculumId"));
            o.add("curriculum", arr(x.views(courses, r.user)));
            o.addProperty("hasCurriculum", !courses.isEmpty());
            out.add(o);
        }
        return out;
    }

    private String advisorId(Req r) throws Err {
        String ic = r.get("icId", "id");
        if (s.find("advisors", "icId", ic) == null) throw new Err(Rest.REFUSED, "投顾不存在");
        return ic;
    }

    /** The content a subscription names (serviceId / columnId / id / contentId), which must exist. */
    private String content(Req r) throws Err {
        String id = r.get("serviceId", "columnId", "id", "contentId");
        if (s.anyById(id) == null && s.find("columns", "columnId", id) == null) throw new Err(Rest.REFUSED, "内容不存在");
        return id;
    }

    /**
     * A new column subscription past the quota (subscribeQuota: free, plus perService for each entitlement), or a new
     * 特训营 (simulation) one past its own (simulationFree, plus simulationPerService each), is refused with 10024001.
     */
    private String quota(User u, String id) throws Err {
        String kind = s.find("artColumns", "id", id) != null ? "artColumns" : s.find("simulations", "id", id) != null ? "simulations" : null;
        if (kind == null || u.subs.contains(id)) return id;
        JsonObject q = s.all("subscribeQuota").get(0);
        String pre = kind.equals("simulations") ? "simulation" : "";
        long used = u.subs.stream().filter(k -> s.find(kind, "id", k) != null).count();
        int free = q.get(pre.isEmpty() ? "free" : pre + "Free").getAsInt(), each = q.get(pre.isEmpty() ? "perService" : pre + "PerService").getAsInt();
        if (used >= free + each * u.entitlements.size()) throw new Err(10024001, "订阅数量已达上限");
        return id;
    }

    private static Object toggle(java.util.Set<String> set, String key, boolean on) {
        if (on) set.add(key);
        else set.remove(key);
        return null;
    }

    private Object like(Req r, boolean on) throws Err {
        User u = r.login();
        String id = r.get("contentId", "id");
        JsonObject o = s.anyById(id);
        if (o == null) throw new Err(Rest.REFUSED, "内容不存在");
        toggle(u.likes, id, on);
        String field = o.has("likeNum") ? "likeNum" : "like";
        return x.view(o, u).has(field) ? x.view(o, u).get(field).getAsInt() : 0;
    }

    // ---------------------------------------------------------------- lives, chat, videos (live)

    private List<JsonObject> columns(Req r, String kind) {
        boolean courses = "30".equals(r.get("colunmType")); // 30: the courses of every category
        List<JsonObject> l = x.match(courses ? where(s.all("columns"), c -> c.has("curriculumId")) : s.all("columns"), r,
                courses ? "categoryId" : "colunmType", "categoryId", "columnLecturerId", "lecturerId=columnLecturerId", "icId=columnLecturerId");
        if (courses) return x.views(page(l, r), r.user);
        if (kind != null) l = where(l, c -> Rest.has(c, "kind", kind));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(Rest.search(l, r, "columnName", "columnIntro"), r)) out.add(columnView(c, r.user));
        return out;
    }

    /** A room with its live progress and its latest messages' texts (VideoLiveMsg.messages). */
    private JsonObject columnView(JsonObject c, User u) {
        JsonObject o = x.view(c, u);
        o.addProperty("liveProgress", liveProgress(c));
        List<JsonObject> m = msgs(Store.str(c, "columnId"));
        JsonArray texts = new JsonArray();
        for (JsonObject msg : m.subList(Math.max(0, m.size() - 5), m.size())) texts.add(Store.str(msg, "msgContent"));
        o.add("messages", texts);
        o.addProperty("canSub", c.get("liveStatus").getAsInt() != 1);
        o.add("avatars", new JsonArray());
        JsonObject plan = s.find("plans", "columnId", Store.str(c, "columnId"));
        if (plan != null) o.add("nextLiveInfoVo", obj("columnId", c.get("columnId").getAsInt(), "columnName", Store.str(c, "columnName"),
                "dateFrom", Market.today().replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3") + " " + Store.str(plan, "timeFrom")));
        return o;
    }

    private JsonObject column(Req r) throws Err {
        String id = r.get("columnId", "chatId", "pathId", "id");
        JsonObject c = s.find("columns", "columnId", id);
        if (c == null) c = s.find("columns", "curriculumId", id); // a course opens by either id
        if (c == null) throw new Err(Rest.REFUSED, "直播间不存在");
        return c;
    }

    private List<JsonObject> msgs(String chatId) {
        return where(s.all("msgs"), m -> Rest.has(m, "chatId", chatId));
    }

    private void live() {
        x.r("GET", "live", "live/url", r -> {
            String a = x.backend().wsAddress();
            return obj("webUrl", a, "agentUrl", a, "tcpUrl", a);
        });
        x.r("GET", "live", "live/column/list", r -> columns(r, null));
        x.r("GET", "live", "live/column/homePage", r -> columns(r, "home"));
        x.r("GET", "live", "live/column/wang-pai", r -> {
            List<JsonObject> out = columns(r, "wangpai");
            if (out.isEmpty()) return titled(out, "wangpai");
            for (JsonObject o : out) {
                JsonObject ic = s.find("advisors", "icId", Store.str(o, "columnLecturerId"));
                if (ic != null) { // LecturerInfo: followed is a boolean here
                    JsonObject li = x.view(ic, r.user);
                    li.addProperty("followed", r.user != null && r.user.follows.contains(Store.str(ic, "icId")));
                    o.add("lecturerInfo", li);
                }
                List<JsonObject> m = msgs(Store.str(o, "columnId"));
                o.add("msgs", arr(m.subList(Math.max(0, m.size() - 2), m.size())));
            }
            return titled(out, "wangpai");
        });
        x.r("GET", "live", "live/column/da-ka", r -> titled(columns(r, "daka"), "daka"));
        x.r("POST", "info", "app/v1/mulitmedia/showTodayLiveMsg", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : where(s.all("columns"), c -> c.get("liveStatus").getAsInt() == 1)) {
                out.add(obj("roomId", Store.str(c, "columnId"), "roomName", Store.str(c, "columnName"), "name", Store.str(c, "columnLecturer"),
                        "icId", Store.str(c, "columnLecturerId"), "introduction", Store.str(c, "columnIntro"), "coverImg", "", "backgroundImg", "", "backgroudImg", ""));
            }
            return out;
        });
        x.r("GET", "live", "live/column/shortKingVideo", r -> columns(r, "shortKing"));
        x.r("GET", "live", "live/column/authList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : where(s.all("columns"), c -> Store.arr(c, "goods").size() > 0 && !c.has("curriculumId"))) out.add(columnView(c, r.user));
            return out;
        });
        x.r("GET", "live", "live/column/info/{columnId}", r -> {
            JsonObject c = column(r);
            JsonObject o = columnView(c, r.user);
            o.add("columnLecturerInfo", s.find("advisors", "icId", Store.str(c, "columnLecturerId")));
            o.add("videoId", c.get("videoGrpId")); // VideoLiveMsg.videoId: the room's replay group
            return o;
        });
        x.r("GET", "live", "live/column/liveProgress/{columnId}", r -> liveProgress(column(r)));
        x.r("POST", "live", "live/column/sub/{columnId}", r -> toggle(r.login().subs, Store.str(column(r), "columnId"), true));
        x.r("DELETE", "live", "live/column/sub/{columnId}", r -> toggle(r.login().subs, Store.str(column(r), "columnId"), false));
        x.r("PUT", "live", "live/column/star/{columnId}/{cnt}", r -> {
            JsonObject c = column(r);
            c.addProperty("starCnt", c.get("starCnt").getAsInt() + r.num(1, "cnt"));
            return c.get("starCnt").getAsInt();
        });
        x.r("GET", "live", "live/plan/list", x.list("plans", "columnId"));
        x.r("GET", "live", "live/media/list", x.list("media", "columnId", "mediaType"));
        x.r("GET", "live", "live/liveStock/top/{columnId}", r -> {
            String col = Store.str(column(r), "columnId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : where(s.all("poolStocks"), p -> Rest.has(p, "liveColumnId", col))) {
                List<JsonObject> m = msgs(col);
                out.add(obj("stock", Store.str(st, "stock"), "stockName", Store.str(st, "stockName"), "inPrice", st.get("inPrice"),
                        "maxIncrease", Store.str(st, "maxIncrease"), "imMsgVo", m.isEmpty() ? null : m.get(m.size() - 1)));
            }
            return out;
        });
        x.r("GET", "live", "live/lecturer/list", r -> advisors(r));
        x.r("GET", "live", "live/lecturer/detail/{lecturerId}", x.one("advisors", "icId", false, "lecturerId"));
        x.r("GET", "live", "live/lecturer/column/{lecturerId}", r -> columns(r, null));
        x.r("GET", "live", "live/lecturer/live", r -> {
            List<JsonObject> cols = columns(r, null);
            List<JsonObject> vids = new ArrayList<>();
            for (JsonObject c : cols) vids.addAll(where(s.all("videos"), v -> Rest.has(v, "columnId", Store.str(c, "columnId"))));
            return obj("liveColumn", arr(cols), "videos", arr(vids));
        });
        x.r("GET", "live", "live/activity/{activityRecordId}", x.one("activities", "activityRecordId", false, "activityRecordId"));
        x.r("POST", "live", "live/activity/join", r -> {
            JsonObject a = s.find("activities", "activityRecordId", r.get("activityRecordId", "id"));
            if (a == null) throw new Err(Rest.REFUSED, "活动不存在");
            r.login().subs.add("join:" + Store.str(a, "id"));
            return null;
        });

        // messages of a room: load (paging back by maxMsgId, by day, by keyword), send, read
        x.r("POST", "live", "live/msg/load", r -> {
            List<JsonObject> l = x.match(msgs(String.valueOf(r.get("chatId"))), r, "msgClass");
            if (s.find("columns", "serviceChatId", r.get("chatId")) != null) { // a service chat: the user's own notes
                String me = String.valueOf(r.login().id);
                l = where(l, m -> me.equals(Store.str(m, "msgFrom")) || me.equals(Store.str(m, "msgTo")));
            }
            long max = r.num(0, "maxMsgId", "endid");
            if (max > 0) l = where(l, m -> m.get("msgId").getAsLong() < max);
            String day = r.get("locateDay", "searchDay", "day");
            if (day != null) l = where(l, m -> Store.str(m, "sendTime").startsWith(day));
            String from = r.get("startTime"), to = r.get("endTime"); // ISO times, compared as local yyyy-MM-dd HH:mm:ss
            if (from != null) l = where(l, m -> Store.str(m, "sendTime").compareTo(from.substring(0, 19).replace('T', ' ')) >= 0);
            if (to != null) l = where(l, m -> Store.str(m, "sendTime").compareTo(to.substring(0, 19).replace('T', ' ')) <= 0);
            l = Rest.search(l, r, "msgContent");
            int num = r.num(20, "num", "pageSize");
            List<JsonObject> page = new ArrayList<>(l.subList(Math.max(0, l.size() - num), l.size()));
            java.util.Collections.reverse(page); // newest first, as the rooms read a page
            return page;
        });
        x.r("GET", "live", "live/msg/{chatId}/{msgId}", r -> {
            for (JsonObject m : msgs(r.get("chatId"))) if (Rest.has(m, "msgId", r.get("msgId"))) return m;
            throw new Err(Rest.REFUSED, "消息不存在");
        });
        x.r("POST", "live", "live/msg/send", r -> send(r));
        x.r("POST", "live", "live/msg/send/first", r -> send(r));
        x.r("POST", "live", "live/msg/isForbid", r -> r.login().subs.contains("forbid:" + r.get("chatId")));
        x.r("POST", "live", "live/msg/read", r -> {
            User u = r.login();
            for (String id : String.valueOf(r.get("msgIds", "msgId")).replaceAll("[\\[\\]\\s]", "").split(",")) u.read.add("msg:" + id);
            return null;
        });
        x.r("GET", "live", "live/chat/{chatId}", r -> {
            List<JsonObject> m = msgs(r.get("chatId"));
            JsonObject last = m.isEmpty() ? null : m.get(m.size() - 1);
            return obj("chatId", Long.parseLong(r.get("chatId")), "chatType", 1, "lastMsg", last == null ? "" : Store.str(last, "msgContent"),
                    "lastMsgId", last == null ? 0 : last.get("msgId").getAsLong(), "undoCnt", 0, "updateTime", last == null ? "" : Store.str(last, "sendTime"));
        });

        // the older live API (api/...)
        x.r("GET", "live", "api/GetVideo/{pathId}", r -> {
            JsonObject c = column(r);
            Rest.requireAuth(r, c);
            return obj("videoUrl", Store.str(c, "liveStream"), "isLive", c.get("liveStatus").getAsInt() == 1, "isOffLive", c.get("liveStatus").getAsInt() != 1);
        });
        x.r("GET", "live", "api/LoadMsgData/{pathId}", r -> oldMsgs(r, msgs(Store.str(column(r), "columnId"))));
        x.r("GET", "live", "api/TimelyData/{pathId}", r -> {
            List<JsonObject> l = oldMsgs(r, msgs(Store.str(column(r), "columnId")));
            return obj("LiveMsgs", arr(l), "list", arr(l), "UDate", now());
        });
        x.r("GET", "live", "api/SetMsgIsRead/{pathId}", r -> {
            r.login().read.add("msg:" + r.get("pathId"));
            return null;
        });

        // course videos (the app's _Video group)
        x.r("POST", "live", "live/video/load", r -> {
            User u = r.user;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : page(x.match(s.all("videos"), r, "columnId", "grpId"), r)) {
                JsonObject o = v.deepCopy();
                Integer t = u == null ? null : u.progress.get(Store.str(v, "videoId"));
                o.addProperty("playTime", t == null ? 0 : t);
                boolean auth = Rest.authorized(u, s.find("columns", "columnId", Store.str(v, "columnId")));
                o.addProperty("hasAuth", auth);
                if (!auth) o.addProperty("videoUrl", ""); // the url comes from live/video/url, which checks the purchase
                out.add(o);
            }
            return out;
        });
        x.r("GET", "live", "live/video/url/{videoId}", r -> {
            JsonObject v = s.find("videos", "videoId", r.get("videoId"));
            if (v == null) throw new Err(Rest.REFUSED, "视频不存在");
            Rest.requireAuth(r, s.find("columns", "columnId", Store.str(v, "columnId")));
            return obj("videoUrl", Store.str(v, "videoUrl"), "videoId", v.get("videoId").getAsLong(), "isLive", false, "position", v.get("sort").getAsInt());
        });
        x.r("POST", "live", "live/video/progress", r -> {
            r.login().progress.put(r.get("videoId"), r.num(0, "playTime", "times"));
            return null;
        });
    }

    /** A page of rooms with the list's title as Result.other (the pages show it as their title). */
    private Rest.Other titled(List<JsonObject> page, String kind) {
        return new Rest.Other(page, "wangpai".equals(kind) ? "王牌直播室" : "大咖研学院");
    }

    private long liveProgress(JsonObject c) {
        return c.get("liveStatus").getAsInt() == 1 ? x.market().minute() * 60L : 0;
    }

    /** The old capitalised message shape (LiveMsg) of a room's messages. */
    private List<JsonObject> oldMsgs(Req r, List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : l) {
            JsonObject from = m.getAsJsonObject("fromUserInfo");
            out.add(obj("ID", m.get("msgId").getAsInt(), "Msg", Store.str(m, "msgContent"), "MsgDate", Store.str(m, "sendTime"), "MsgType", m.get("msgType").getAsInt(),
                    "UserName", Store.str(from, "nick"), "UserAvatar", Store.str(from, "avatar"), "IsMe", r.user != null && Rest.has(m, "msgFrom", String.valueOf(r.user.id)),
                    "IsRead", r.user != null && r.user.read.contains("msg:" + Store.str(m, "msgId")), "Valid", 1));
        }
        return out;
    }

    /** A chat message from the user: kept in the room and pushed to the room's subscribers on the message socket. */
    private JsonObject send(Req r) throws Err {
        User u = r.login();
        // a note (纸条) goes to the room's service chat: by its chatId, or, for the first note, the room it is to
        JsonObject note = s.find("columns", "serviceChatId", r.get("chatId"));
        if (note == null && r.path.endsWith("/first")) note = s.find("columns", "columnId", r.get("msgTo"));
        JsonObject c = note != null ? note : column(r);
        Rest.requireAuth(r, c);
        if (u.subs.contains("forbid:" + Store.str(c, "columnId"))) throw new Err(Rest.REFUSED, "您已被禁言");
        String text = r.get("msgContent", "content");
        if (text == null) throw new Err(Rest.REFUSED, "消息不能为空");
        List<JsonObject> all = s.all("msgs");
        int next = all.stream().mapToInt(m -> m.get("msgId").getAsInt()).max().orElse(0) + 1;
        String chat = Store.str(c, note != null ? "serviceChatId" : "columnId");
        int seq = msgs(chat).size() + 1;
        JsonObject from = obj("avatar", u.avatar, "nick", u.nickName, "tags", new JsonArray(), "userType", 5, "userLevel", 5); // 99: an advisor
        JsonObject m = obj("chatId", Long.parseLong(chat), "msgId", next, "msgSeq", seq, "msgContent", text, "msgFrom", u.id,
                "msgTo", r.num(0, "msgTo", "toUserId"), "msgClass", r.num(1, "msgClass"), "msgType", Math.max(1, r.num(0, "msgType")), "flag", 1, "redone", 0, // plain text (0) is kept as rich text (1), as the rooms list it
                "extn", "", "msgContentTheme", "", "sendTime", now(), "fromUserInfo", from, "dealInfo", new JsonArray());
        all.add(m);
        x.backend().sockets().pushMsg(chat, m);
        return m;
    }

    // ---------------------------------------------------------------- quotes, watch list, stock search (mdc, info)

    private JsonObject stock(Req r) throws Err {
        JsonObject st = x.market().stock(r.get("tsCode", "stock", "secCode", "code"));
        if (st == null) throw new Err(Rest.REFUSED, "股票不存在");
        return st;
    }

    private void market() {
        Market m = x.market();
        x.r("GET", "mdc", "application/publicity", r -> m.publicity(stock(r)));
        x.r("GET", "mdc", "application/kline", r -> {
            List<JsonObject> l = m.klines(stock(r), r.get("klType"), r.num(0, "limit"));
            String begin = r.get("beginTime");
            return begin == null ? l : where(l, k -> k.get("id").getAsLong() >= Long.parseLong(begin));
        });
        x.r("GET", "mdc", "application/et", r -> {
            List<JsonObject> l = m.trades(stock(r), r.num(0, "current"));
            return l.subList(0, Math.min(l.size(), r.num(50, "size", "limit")));
        });
        x.r("GET", "mdc", "application/rank", r -> {
            List<JsonObject> l = m.rank(r.num(1, "type"), r.num(1, "rev") == 1, r.num(0, "scope"));
            int from = Math.max(0, r.num(1, "offset") - 1), to = r.num(20, "limit");
            if (to <= from) to = from + 20;
            return new Rest.Total(l.subList(Math.min(from, l.size()), Math.min(to, l.size())), l.size());
        });
        x.r("GET", "mdc", "application/plateRank", r -> {
            JsonObject o = new JsonObject();
            for (JsonObject p : s.all("plates")) {
                String type = Store.str(p, "type");
                if (!o.has(type)) o.add(type, new JsonArray());
                o.getAsJsonArray(type).add(m.plate(p));
            }
            return o;
        });
        x.r("GET", "mdc", "application/plateRankList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : x.match(s.all("plates"), r, "type")) l.add(m.plate(p));
            l.sort(Comparator.comparingLong((JsonObject o) -> o.get("change").getAsLong()).reversed());
            return page(l, r);
        });
        x.r("GET", "mdc", "application/plateStockList", r -> {
            JsonObject p = s.find("plates", "name", r.get("plate"));
            if (p == null) p = s.find("plates", "code", r.get("plate", "code"));
            if (p == null) throw new Err(Rest.REFUSED, "板块不存在");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement c : Store.arr(p, "stocks")) l.add(m.publicity(m.stock(c.getAsString())));
            return l;
        });

        // the stock dictionary, synced by timestamp
        x.r("POST", "info", "app/v1/quotation/new", r -> {
            long since = r.num(0, "timestamp");
            long version = s.all("stocks").stream().mapToLong(st -> st.get("updated").getAsLong()).max().orElse(0);
            JsonArray q = new JsonArray();
            for (JsonObject st : s.all("stocks")) {
                if (st.get("updated").getAsLong() <= since) continue;
                q.add(obj("id", null, "code", Store.str(st, "tsCode"), "name", Store.str(st, "name"), "stockCode", Store.str(st, "tsCode"),
                        "stockName", Store.str(st, "name"), "initial", Store.str(st, "initial"), "type", st.has("index") ? 1 : 0));
            }
            return obj("quotation", q, "timestamp", version);
        });
        x.r("POST", "info", "app/v1/search_stock_history/batch_save", r -> {
            User u = r.login();
            for (JsonElement e : jsonArray(r, "searchStockHistoryS")) {
                u.searches.add(0, e.getAsJsonObject().get("stock").getAsString());
            }
            return true;
        });
        x.r("POST", "info", "app/v1/search_stock_history/mine", r -> searches(r.login().searches));
        x.r("POST", "info", "app/v1/search_stock_history/hot", r -> {
            List<String> all = new ArrayList<>();
            for (JsonObject h : s.all("hotSearch")) all.add(Store.str(h, "stock"));
            for (User u : s.usersByPhone.values()) all.addAll(u.searches);
            List<JsonObject> l = searches(all);
            l.sort(Comparator.comparingInt((JsonObject o) -> o.get("searchCount").getAsInt()).reversed());
            return l.subList(0, Math.min(10, l.size()));
        });
        x.r("POST", "info", "app/v1/search_stock_history/clean", r -> {
            r.login().searches.clear();
            return "";
        });

        // the watch list, first row with the highest showIndex (the app restores its order by showIndex, highest first)
        x.r("POST", "info", "app/v1/user_stock/list", r -> {
            User u = r.login();
            List<JsonObject> l = new ArrayList<>();
            int i = 0;
            for (String code : u.watch) {
                JsonObject st = m.stock(code);
                l.add(obj("stock", code, "name", st == null ? "" : Store.str(st, "name"), "showIndex", u.watch.size() - i++, "state", 0, "level", 0));
            }
            return l;
        });
        x.r("POST", "info", "app/v1/user_stock/insert_behavior", r -> {
            User u = r.login();
            String code = Store.str(stock(r), "tsCode");
            if (u.watch.contains(code)) throw new Err(Rest.REFUSED, "已在自选中");
            u.watch.add(0, code);
            return null;
        });
        x.r("POST", "info", "app/v1/user_stock/remove/{stocks}", r -> {
            User u = r.login();
            for (String c : r.get("stocks").split(",")) u.watch.remove(c.trim());
            return null;
        });
        x.r("POST", "info", "app/v1/user_stock/sort", r -> {
            User u = r.login();
            List<JsonObject> l = Rest.toObjects(jsonArray(r, "userStocks"));
            l.sort(Comparator.comparingInt((JsonObject o) -> o.get("showIndex").getAsInt()).reversed());
            List<String> order = new ArrayList<>();
            for (JsonObject o : l) if (u.watch.contains(Store.str(o, "stock"))) order.add(Store.str(o, "stock"));
            for (String c : u.watch) if (!order.contains(c)) order.add(c);
            u.watch.clear();
            u.watch.addAll(order);
            return null;
        });

        // stock pages: money flow, announcements, market money, nine turns
        x.r("POST", "info", "app/v1/stock_info/stock_money_flow", r -> moneyFlow(stock(r)));
        x.r("POST", "info", "app/v1/stock_info/stock_ann", r -> x.views(page(x.match(s.all("announcements"), r, "tsCode=stock", "secCode=stock"), r), r.user));
        x.r("POST", "info", "app/v1/stock_info/market_money_flow", r -> marketMoney());
        x.r("POST", "info", "app/v1/stock_info/hk_sz_conn", r -> {
            JsonObject mm = marketMoney();
            double v = Double.parseDouble(mm.get("mainNet").getAsString()) / 3;
            return obj("dayNetAmtIn", String.format("%.2f", v), "dayNetAmtInSH", String.format("%.2f", v / 2), "dayNetAmtInSZ", String.format("%.2f", v / 2), "utime", now());
        });
        x.r("POST", "info", "app/v1/stock_info/market_money_chart", r -> {
            JsonArray sh = moneyLine(c -> c.endsWith(".SH"), 1), sz = moneyLine(c -> c.endsWith(".SZ") && !c.startsWith("30"), 1);
            return obj("cy", moneyLine(c -> c.startsWith("30"), 1), "hs", moneyLine(c -> true, 1), "sh", sh, "sz", sz,
                    "hkSH", moneyLine(c -> c.endsWith(".SH"), 3), "hkSZ", moneyLine(c -> c.endsWith(".SZ"), 3), "hk", moneyLine(c -> true, 3), "utime", now());
        });
        x.r("POST", "info", "app/v1/magic_nine_turns/has_auth", r -> r.user != null && r.user.entitlements.contains("magic"));
        x.r("GET", "info", "app/v1/magic_nine_turns/current", r -> {
            JsonObject o = new JsonObject(); // the current turns by level ("-9" ... "9")
            for (JsonObject t : nineTurns(r, 0)) {
                String level = t.get("level").getAsString();
                if (!o.has(level)) o.add(level, new JsonArray());
                o.getAsJsonArray(level).add(t);
            }
            return o;
        });
        x.r("POST", "info", "app/v1/magic_nine_turns/current", r -> Rest.pageData(nineTurns(r, r.num(0, "type", "level")), r));
        x.r("POST", "info", "app/v1/magic_nine_turns/top5", r -> nineTurns(r, 0).subList(0, Math.min(5, nineTurns(r, 0).size())));
        x.r("POST", "info", "app/v1/magic_nine_turns/history", r -> nineTurns(r, r.num(0, "type", "level")));
        x.r("POST", "info", "app/v1/magic_nine_turns/update_time", r -> now().substring(11, 16));
        x.r("POST", "info", "app/v1/magic_nine_turns/top2", r -> { // the two strongest rising turns, then the two strongest falling ones
            List<JsonObject> up = nineTurns(r, 1), down = nineTurns(r, -1), l = new ArrayList<>(up.subList(0, Math.min(2, up.size())));
            l.addAll(down.subList(0, Math.min(2, down.size())));
            return l;
        });
        x.r("POST", "info", "app/v1/magic_nine_turns/stock_info", r -> { // the run's first day (yyyyMMdd, as the daily bars' ids begin)
            JsonObject st = stock(r);
            JsonObject turn = nineTurn(st);
            if (turn == null) return new JsonArray();
            int level = turn.get("level").getAsInt();
            String start = java.time.LocalDate.now().minusDays(Math.abs(level) - 1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return arr(List.of(obj("startTime", start, "state", level < 0 ? 1 : -1, "level", level)));
        });
    }

    /** A param that carries a JSON array as text. */
    private static JsonArray jsonArray(Req r, String key) throws Err {
        try {
            return JsonParser.parseString(String.valueOf(r.get(key))).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Err(Rest.REFUSED, "参数错误: " + key);
        }
    }

    private List<JsonObject> searches(List<String> codes) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String c : codes) counts.merge(c, 1, Integer::sum);
        List<JsonObject> l = new ArrayList<>();
        counts.forEach((c, n) -> {
            JsonObject st = x.market().stock(c);
            if (st != null) l.add(obj("stock", c, "stockName", Store.str(st, "name"), "searchCount", n, "searchTime", now()));
        });
        return l;
    }

    /** The nine-turn count of a stock: days in a row whose close is above (or below) the close four days before. */
    private JsonObject nineTurn(JsonObject st) {
        JsonArray c = Store.arr(st, "closes");
        int n = c.size(), up = 0, down = 0;
        for (int i = n - 1; i >= 4 && up < 9 && c.get(i).getAsLong() > c.get(i - 4).getAsLong(); i--) up++;
        for (int i = n - 1; i >= 4 && down < 9 && c.get(i).getAsLong() < c.get(i - 4).getAsLong(); i--) down++;
        int level = up > 0 ? up : -down;
        if (Math.abs(level) < 3) return null;
        long close = c.get(n - 1).getAsLong();
        double nine = n > 9 ? (close - c.get(n - 10).getAsDouble()) * 100 / c.get(n - 10).getAsDouble() : 0;
        double three = (close - c.get(n - 4).getAsDouble()) * 100 / c.get(n - 4).getAsDouble();
        return obj("stock", Store.str(st, "tsCode"), "stock1", Store.str(st, "tsCode"), "stockName", Store.str(st, "name"), "stockClose", close,
                "stockUpDown", r2((close - c.get(n - 2).getAsDouble()) * 100 / c.get(n - 2).getAsDouble()), "level", level, "showIndex", Math.abs(level),
                "nineRiseFall", r2(nine), "threeRiseFall", r2(three), "createTime", Market.today(), "endTime", Market.today(), "optionalFlag", false);
    }

    /** Stocks at a nine-turn (sign: 1 up, -1 down, 0 both), strongest first; needs the "magic" goods. */
    private List<JsonObject> nineTurns(Req r, int sign) throws Err {
        if (r.user == null || !r.user.entitlements.contains("magic")) {
            r.login();
            throw new Err(Rest.NO_AUTH, "暂无神奇九转权限");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : s.all("stocks")) {
            JsonObject t = nineTurn(st);
            if (t == null || (sign > 0 && t.get("level").getAsInt() < 0) || (sign < 0 && t.get("level").getAsInt() > 0)) continue;
            t.addProperty("optionalFlag", r.user.watch.contains(Store.str(st, "tsCode")));
            l.add(t);
        }
        l.sort(Comparator.comparingInt((JsonObject o) -> Math.abs(o.get("level").getAsInt())).reversed());
        return l;
    }

    /** Money flow (StockMoneyData shape) from today's quote: the day's value split by trade size, the rise's sign giving the net. */
    private JsonObject moneyFlow(JsonObject st) {
        JsonObject q = x.market().publicity(st);
        double price = q.get("price").getAsDouble() / 100, prev = q.get("prevClosePx").getAsDouble() / 100, val = q.get("totalVal").getAsDouble();
        double sign = Math.signum(price - prev), sup = val * 0.3, large = val * 0.25, mid = val * 0.25, small = val * 0.2;
        JsonObject o = obj("secCode", Store.str(st, "tsCode"), "secName", Store.str(st, "name"), "latestPrice", price, "yesterdayClose", prev,
                "todayOpen", q.get("open").getAsDouble() / 100, "max", q.get("high").getAsDouble() / 100, "min", q.get("low").getAsDouble() / 100,
                "change", q.get("change").getAsDouble() / 100, "amplitude", q.get("amplitude").getAsDouble() / 100, "riseAndFall", price - prev,
                "totalAmount", val, "totalVolume", q.get("totalVol").getAsDouble(), "limitUp", Math.round(prev * 110) / 100.0, "limitDown", Math.round(prev * 90) / 100.0,
                "superNet", sign * sup * 0.1, "largeNet", sign * large * 0.05, "middleNet", -sign * mid * 0.05, "smallNet", -sign * small * 0.1,
                "superNetRatio", sign * 3.0, "largeNetRatio", sign * 1.25, "middleNetRatio", -sign * 1.25, "smallNetRatio", -sign * 2.0,
                "spuerIn", sup * (0.5 + sign * 0.05), "superOut", sup * (0.5 - sign * 0.05), "largeIn", large * (0.5 + sign * 0.025), "largeOut", large * (0.5 - sign * 0.025),
                "middleIn", mid * (0.5 - sign * 0.025), "middleOut", mid * (0.5 + sign * 0.025), "smallIn", small * (0.5 - sign * 0.05), "smallOut", small * (0.5 + sign * 0.05),
                "mainIn", (sup + large) * 0.5, "utime", System.currentTimeMillis(), "displayTime", now());
        // the main money of the last 3, 5 and 10 days: a tenth of each day's value, signed by the day's move
        JsonArray c = Store.arr(st, "closes");
        for (int days : new int[]{3, 5, 10}) {
            double net = 0, all = 0;
            for (int i = Math.max(1, c.size() - days); i < c.size(); i++) {
                double close = c.get(i).getAsDouble(), dayVal = st.get("vol").getAsDouble() * close / 100;
                net += Math.signum(close - c.get(i - 1).getAsDouble()) * dayVal * 0.1;
                all += dayVal;
            }
            o.addProperty("mainNet" + days + "days", net);
            o.addProperty("mainNetRatio" + days + "days", all == 0 ? 0 : net * 100 / all);
        }
        return o;
    }

    /** A board's money flow through today's session (Sh / Sz / Cy shape), every 10 minutes up to now: the stocks' flows (1/share of them) grown with the clock. */
    private JsonArray moneyLine(java.util.function.Predicate<String> board, int share) {
        String[] keys = {"superNet", "largeNet", "middleNet", "smallNet", "spuerIn", "superOut", "largeIn", "largeOut", "middleIn", "middleOut", "smallIn", "smallOut", "totalAmount"};
        double[] sum = new double[keys.length];
        for (JsonObject st : s.all("stocks")) {
            if (st.has("index") || !board.test(Store.str(st, "tsCode"))) continue;
            JsonObject mf = moneyFlow(st);
            for (int k = 0; k < keys.length; k++) sum[k] += mf.get(keys[k]).getAsDouble() / share;
        }
        JsonArray line = new JsonArray();
        int now = x.market().minute();
        for (int i = 10; i <= now; i += 10) {
            double f = (double) i / now;
            JsonObject o = new JsonObject();
            for (int k = 0; k < keys.length; k++) o.addProperty(k == 4 ? "superIn" : keys[k], String.format("%.2f", sum[k] * f));
            double main = (sum[0] + sum[1]) * f, total = sum[12] * f;
            o.addProperty("mainNet", String.format("%.2f", main));
            o.addProperty("net", String.format("%.2f", (sum[0] + sum[1] + sum[2] + sum[3]) * f));
            o.addProperty("mainNetRatio", String.format("%.2f", total == 0 ? 0 : main * 100 / total));
            for (String r : new String[]{"superNetRatio", "largeNetRatio", "middleNetRatio", "smallNetRatio"}) o.addProperty(r, "0");
            o.addProperty("time", String.valueOf(i));
            line.add(o);
        }
        return line;
    }

    private JsonObject marketMoney() {
        double main = 0, total = 0;
        for (JsonObject st : s.all("stocks")) {
            if (st.has("index")) continue;
            JsonObject mf = moneyFlow(st);
            main += mf.get("superNet").getAsDouble() + mf.get("largeNet").getAsDouble();
            total += mf.get("totalAmount").getAsDouble();
        }
        String f = "%.2f";
        return obj("mainNet", String.format(f, main), "mainNetRatio", String.format(f, total == 0 ? 0 : main * 100 / total), "totalAmount", String.format(f, total),
                "superNet", String.format(f, main * 0.6), "largeNet", String.format(f, main * 0.4), "middleNet", String.format(f, -main * 0.5),
                "smallNet", String.format(f, -main * 0.5), "superIn", String.format(f, total * 0.15), "superOut", String.format(f, total * 0.15 - main * 0.6),
                "largeIn", String.format(f, total * 0.125), "largeOut", String.format(f, total * 0.125 - main * 0.4), "middleIn", String.format(f, total * 0.125),
                "middleOut", String.format(f, total * 0.125 + main * 0.5), "smallIn", String.format(f, total * 0.1), "smallOut", String.format(f, total * 0.1 + main * 0.5),
                "superNetRatio", "0", "largeNetRatio", "0", "middleNetRatio", "0", "smallNetRatio", "0", "utime", now());
    }

    // ---------------------------------------------------------------- stock pools, simulations, indicators (info)

    /** The pool named by the params, else the first of this kind (the short-line and personal pages name none). */
    private JsonObject pool(Req r, String kind) throws Err {
        if (r.get("columnId", "id", "poolId") != null) return pool(r);
        JsonObject p = where(s.all("pools"), o -> Rest.has(o, "kind", kind)).stream().findFirst().orElse(null);
        if (p == null) throw new Err(Rest.REFUSED, "股池不存在");
        return p;
    }

    /** A pool's labels (the data file's "labels"), each with its stocks in the pool; empty stocks without the pool's goods. */
    private JsonArray labels(Req r, JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(p, "labels")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.add("stocks", arr(where(poolStocks(r, p, 0), o -> Rest.has(o, "labelId", Store.str(l, "labelId")))));
            out.add(l);
        }
        return out;
    }

    /** The latest day (yyyy-MM-dd) on which the pool took a stock in. */
    private String latestDay(JsonObject p) {
        String day = "";
        for (JsonObject ps : where(s.all("poolStocks"), o -> Rest.has(o, "columnId", Store.str(p, "id")))) {
            if (Store.str(ps, "day").compareTo(day) > 0) day = Store.str(ps, "day");
        }
        return day;
    }

    /** The personal pool's days ("personalDays"): each plate ("tag") with its stocks of that day; none without the pool's goods. */
    private JsonArray personalDays(Req r, JsonObject p) {
        JsonArray out = new JsonArray();
        if (!Rest.authorized(r.user, p)) return out;
        for (JsonObject d : where(s.all("personalDays"), o -> Rest.has(o, "columnId", Store.str(p, "id")))) {
            JsonObject day = d.deepCopy();
            for (JsonElement t : Store.arr(day, "tag")) {
                JsonObject tag = t.getAsJsonObject();
                tag.add("stock", arr(where(poolStocks(r, p, -1), o -> Rest.has(o, "day", Store.str(d, "day")) && Rest.has(o, "labelId", Store.str(tag, "id")))));
            }
            out.add(day);
        }
        return out;
    }

    private JsonObject pool(Req r) throws Err {
        JsonObject p = s.find("pools", "id", r.get("columnId", "id", "poolId"));
        if (p == null) p = where(s.all("pools"), o -> Rest.has(o, "kind", String.valueOf(r.get("type")))).stream().findFirst().orElse(null);
        if (p == null) throw new Err(Rest.REFUSED, "股池不存在");
        return p;
    }

    /** A pool's stocks, in (state 0) or out (state 1), with the current price and the days followed; empty without the pool's goods. */
    private List<JsonObject> poolStocks(Req r, JsonObject pool, int state) {
        if (!Rest.authorized(r.user, pool)) return new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ps : where(s.all("poolStocks"), p -> Rest.has(p, "columnId", Store.str(pool, "id")) && (state < 0 || p.get("state").getAsInt() == state))) {
            JsonObject o = x.view(ps, r.user);
            JsonObject st = x.market().stock(Store.str(ps, "stock"));
            if (st != null) {
                double cur = x.market().publicity(st).get("price").getAsDouble() / 100;
                o.addProperty("currentPrice", cur);
                o.addProperty("actualIncrease", String.format("%.2f", (cur - ps.get("inPrice").getAsDouble()) * 100 / ps.get("inPrice").getAsDouble()));
            }
            o.addProperty("columnName", Store.str(pool, "name"));
            // 跟踪: calendar days (the market has a bar every day) from the selection day to today, or to the removal day
            java.time.LocalDate end = ps.get("state").getAsInt() == 1 ? java.time.LocalDate.parse(Store.str(ps, "removeTime").substring(0, 10)) : java.time.LocalDate.now();
            o.addProperty("follow", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(Store.str(ps, "day")), end));
            out.add(o);
        }
        return out;
    }

    private JsonObject poolView(Req r, JsonObject p) {
        JsonObject o = x.view(p, r.user);
        o.addProperty("columnId", p.get("id").getAsInt());
        o.addProperty("columnName", Store.str(p, "name"));
        o.add("stocks", arr(poolStocks(r, p, 0)));
        o.add("unfollowed", new JsonArray());
        o.addProperty("showHistory", poolStocks(r, p, -1).isEmpty() ? 0 : 1); // 近期战绩: the pool's stocks by day
        o.add("stockLabel", labels(r, p));
        o.add("weeklies", arr(where(s.all("weeklies"), w -> Rest.has(w, "columnId", Store.str(p, "id")))));
        o.add("date", personalDays(r, p));
        JsonObject ic = s.find("advisors", "icId", Store.str(p, "icId"));
        if (ic != null) o.add("ic", x.view(ic, r.user));
        return o;
    }

    private List<JsonObject> history(Req r) throws Err {
        JsonObject p = pool(r);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject o : Rest.search(poolStocks(r, p, -1), r, "stockName", "stock")) {
            String day = o.get("state").getAsInt() == 1 ? Store.str(o, "removeTime") : Store.str(o, "createTime");
            days.computeIfAbsent(day.substring(0, 10), k -> new JsonArray()).add(o);
        }
        List<JsonObject> out = new ArrayList<>();
        days.forEach((d, l) -> out.add(obj("day", d, "stockDay", d, "stockPoolHistoryList", l)));
        out.sort(Comparator.comparing((JsonObject o) -> o.get("day").getAsString()).reversed());
        return page(out, r);
    }

    private void pools() {
        x.r("POST", "info", "app/v1/stock_pool/info", r -> {
            // a pool with goods that the user lacks: 10020001, which the pool pages answer with the study panel
            if (!Rest.authorized(r.user, pool(r))) {
                r.login();
                throw new Err(10020001, "暂无权限，请先开通服务");
            }
            JsonObject p = poolView(r, pool(r));
            return new Rest.Other(p, Store.str(p, "introduce"));
        });
        x.r("POST", "info", "app/v1/stock_pool/history", r -> history(r));
        x.r("POST", "info", "app/v1/stock_pool/weekly", r -> page(x.views(x.match(s.all("weeklies"), r, "columnId"), r.user), r));
        x.r("POST", "info", "app/v1/stock_pool/weekly_info", x.one("weeklies", "id", false, "stockPoolWeeklyId", "id"));
        x.r("GET", "info", "app/v2/stock_pool/info", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.all("pools")) l.add(poolView(r, p));
            return l;
        });
        x.r("GET", "info", "app/v2/stockPool/columns", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : x.match(s.all("pools"), r, "type")) l.add(poolView(r, p));
            return l;
        });
        x.r("GET", "info", "app/v2/stockPool/columnsV2P5", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : x.match(s.all("pools"), r, "type")) l.add(poolView(r, p));
            return l;
        });
        x.r("GET", "info", "app/v2/stockPool/info", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.all("pools")) l.addAll(poolStocks(r, p, 0));
            return new Rest.Other(l, l.size());
        });
        x.r("GET", "info", "app/v2/stockPool/detail", r -> {
            JsonObject ps = s.find("poolStocks", "id", r.get("id", "stockId"));
            if (ps == null) throw new Err(Rest.REFUSED, "内容不存在");
            JsonObject p = s.find("pools", "id", Store.str(ps, "columnId"));
            Rest.requireAuth(r, p);
            for (JsonObject o : poolStocks(r, p, -1)) if (Rest.has(o, "id", Store.str(ps, "id"))) return o;
            return x.view(ps, r.user);
        });
        x.r("GET", "info", "app/v2/stockPool/top", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject ps : where(s.all("poolStocks"), p -> r.get("columnId") == null || Rest.has(p, "columnId", r.get("columnId")))) {
                l.add(obj("columnId", ps.get("columnId").getAsInt(), "poolId", ps.get("id").getAsLong(), "stockCode", Store.str(ps, "stock"),
                        "stockName", Store.str(ps, "stockName"), "maxIncrease", ps.get("maxIncrease").getAsFloat(), "date", Store.str(ps, "createTime").substring(0, 10)));
            }
            l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("maxIncrease").getAsDouble()).reversed());
            return l.subList(0, Math.min(l.size(), r.num(5, "num", "size")));
        });
        x.r("GET", "info", "app/v2/stockPool/topV2P5", r -> {
            JsonObject o = poolView(r, pool(r));
            List<JsonObject> out = poolStocks(r, pool(r), 1);
            out.sort(Comparator.comparingDouble((JsonObject p) -> p.get("maxIncrease").getAsDouble()).reversed());
            o.add("stocks", arr(out));
            return o;
        });
        x.r("GET", "info", "app/v2/stockPool/userStock", r -> {
            User u = r.login();
            JsonObject o = poolView(r, pool(r));
            o.add("stocks", arr(where(poolStocks(r, pool(r), 0), p -> u.watch.contains(Store.str(p, "stock")))));
            return o;
        });
        x.r("GET", "info", "app/v2/stockPool/vip_column", r -> {
            JsonObject o = poolView(r, pool(r, "short"));
            o.addProperty("latestDay", latestDay(pool(r, "short")));
            o.add("labels", labels(r, pool(r, "short")));
            o.addProperty("goldUrl", "");
            return o;
        });
        // the short-line pool's stocks of a day (param day) and label
        x.r("GET", "info", "app/v2/stockPool/vip_stock", r -> page(x.match(poolStocks(r, pool(r, "short"), 0), r, "day", "labelId"), r));
        // the day's gold stock: the best of the stocks taken in that morning (type 0) or afternoon (type 1)
        x.r("GET", "info", "app/v2/stockPool/gold_stock", r -> {
            JsonObject p = pool(r, "short");
            if (!Rest.authorized(r.user, p)) throw new Err(Rest.NO_AUTH, "暂无权限，请先开通服务");
            boolean pm = "1".equals(r.get("type"));
            List<JsonObject> l = where(x.match(poolStocks(r, p, -1), r, "day"), o -> (Store.str(o, "createTime").compareTo(Store.str(o, "day") + " 12:00") >= 0) == pm);
            l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("maxIncrease").getAsDouble()).reversed());
            if (l.isEmpty()) throw new Err(Rest.REFUSED, "暂无金股");
            return l.get(0);
        });
        // other: "header image|introduce|title", as the small pool page splits it
        x.r("GET", "info", "app/v2/short_stock_pool/small_stock", r -> new Rest.Other(poolStocks(r, pool(r), 0),
                Store.str(pool(r), "img") + "|" + Store.str(pool(r), "introduce") + "|" + Store.str(pool(r), "name")));
        x.r("GET", "info", "app/v2/special_stock_pool/info", r -> poolView(r, pool(r, "personal")));
        x.r("GET", "info", "app/v2/stockPool/pool_strategy_page", r -> Rest.pageData(x.match(poolStocks(r, pool(r), -1), r, "labelCode=style"), r));
        x.r("GET", "info", "app/v2/stockPool/pool_strategy_page_label", x.list("strategyLabels"));
        x.r("GET", "info", "app/v2/stockPool/styles", r -> new Rest.Other(x.list("styles").run(r), "按投资风格筛选股池标的"));
        x.r("GET", "info", "app/v2/simulation/styles", x.list("styles"));
        x.r("GET", "info", "app/goods/stockPoolAuth", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : where(s.all("pools"), p -> Store.arr(p, "goods").size() > 0 && Rest.authorized(r.user, p))) {
                l.add(obj("id", p.get("id").getAsInt(), "type", p.get("type").getAsInt(), "stockName", Store.str(p, "name")));
            }
            return l;
        });

        // simulated trading
        x.r("GET", "info", "app/v1/simulation/list", r -> new Rest.Other(x.list("simulations", "type", "icId").run(r), "实战特训营"));
        x.r("GET", "info", "app/v1/simulation/vip_list", r -> new Rest.Other(x.views(where(s.all("simulations"), o -> Store.arr(o, "goods").size() > 0), r.user), "VIP特训营"));
        x.r("GET", "info", "app/v1/simulation/hot", r -> {
            List<JsonObject> l = x.views(s.all("simulations"), r.user);
            l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("totalYieldRate").getAsDouble()).reversed());
            return l.subList(0, Math.min(3, l.size()));
        });
        x.r("GET", "info", "app/v2/simulation/goodList", r -> page(x.match(s.all("simTrades"), r, "day=date", "simulationId"), r));
        x.r("GET", "info", "app/v2/simulation/goodTop", r -> {
            List<JsonObject> l = new ArrayList<>(s.all("simTrades"));
            l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("profitRate").getAsDouble()).reversed());
            return new Rest.Other(l.subList(0, Math.min(l.size(), r.num(5, "num", "size"))), "牛股王");
        });
        x.r("GET", "info", "app/v2/simulation/goodDays", r -> {
            List<String> days = new ArrayList<>();
            for (JsonObject t : s.all("simTrades")) if (!days.contains(Store.str(t, "date"))) days.add(Store.str(t, "date"));
            return days;
        });
        x.r("GET", "info", "app/v2/simulation/good", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : s.all("simTrades")) {
                l.add(obj("date", Store.str(t, "date"), "rate", t.get("rate"), "simulationId", t.get("simulationId"), "stockCode", Store.str(t, "stockCode"),
                        "stockName", Store.str(t, "stockName"), "storageId", t.get("id"), "title", Store.str(t, "stockName"), "goodUrl", Store.str(t, "goodUrl"), "url", Store.str(t, "goodUrl")));
            }
            return l;
        });
        x.r("GET", "info", "app/v2/simulation/stock_record_top", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject ps : s.all("poolStocks")) {
                JsonObject p = s.find("pools", "id", Store.str(ps, "columnId"));
                l.add(obj("id", ps.get("id").getAsInt(), "columnId", ps.get("columnId").getAsInt(), "stock", Store.str(ps, "stock"), "stockName", Store.str(ps, "stockName"),
                        "maxIncrease", ps.get("maxIncrease").getAsDouble(), "from", p == null ? "" : Store.str(p, "name"), "fromType", 1, "jumpUrl", ""));
            }
            l.sort(Comparator.comparingDouble((JsonObject o) -> o.get("maxIncrease").getAsDouble()).reversed());
            return l.subList(0, Math.min(5, l.size()));
        });

        // indicators: limit-up catching and capital flow need the "technic" goods
        x.r("GET", "info", "app/v1/technic/cache", r -> indicator(r, true));
        x.r("GET", "info", "app/v1/technic/follow", r -> indicator(r, false));

        // pool news (unravel_stock)
        x.r("POST", "info", "app/v1/unravel_stock/new_stock", r -> page(x.views(x.match(s.all("kingMessages"), r, "type", "stock"), r.user), r));
        x.r("POST", "info", "app/v1/unravel_stock/info", r -> page(x.views(x.match(s.all("kingMessages"), r, "stockId", "stock", "labelId"), r.user), r));
        x.r("POST", "info", "app/v1/unravel_stock/new_count", r -> {
            User u = r.user;
            return (int) s.all("kingMessages").stream().filter(k -> u == null || !u.read.contains("king:" + Store.str(k, "id"))).count();
        });
    }

    /** A figure to two decimals, as the indicators show them. */
    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Daily change in percent of a stock's close i (from its closes; the last one is today's live price). */
    private double pct(JsonObject st, int i) {
        JsonArray c = Store.arr(st, "closes");
        double now = i == c.size() - 1 ? x.market().publicity(st).get("price").getAsDouble() : c.get(i).getAsDouble();
        return (now - c.get(i - 1).getAsDouble()) * 100 / c.get(i - 1).getAsDouble();
    }

    private static String day(JsonObject st, int i) {
        int n = Store.arr(st, "closes").size();
        return java.time.LocalDate.now().minusDays(n - 1 - i).toString();
    }

    /**
     * The indicators, computed over the stocks' closes: limit-up catching (daily: rising streaks, ≥3% a
     * day standing in for a limit) or capital flow (net main money of the day's movers). authority is
     * 1 with the "technic" goods; without it the lists stay empty and only the summary shows.
     */
    private JsonObject indicator(Req r, boolean daily) {
        boolean auth = r.user != null && r.user.entitlements.contains("technic");
        List<JsonObject> stocks = where(s.all("stocks"), st -> !st.has("index"));
        int up = 0, down = 0, wins = 0, picks = 0;
        double sum = 0, max = -100, min = 100;
        JsonObject shot = obj("shot1", new JsonArray(), "shot2", new JsonArray(), "shot3", new JsonArray(), "shot4P", new JsonArray(), "top5", new JsonArray());
        JsonArray history = new JsonArray(), usual = new JsonArray();
        JsonObject dailyList = new JsonObject();
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject st : stocks) {
            int n = Store.arr(st, "closes").size();
            double ch = pct(st, n - 1);
            sum += ch;
            max = Math.max(max, ch);
            min = Math.min(min, ch);
            if (ch >= 3) up++;
            if (ch <= -3) down++;
            int streak = 0;
            while (streak < n - 1 && pct(st, n - 1 - streak) > 0) streak++;
            String code = Store.str(st, "tsCode"), name = Store.str(st, "name");
            int mine = r.user != null && r.user.watch.contains(code) ? 1 : 0;
            JsonObject s1 = obj("code", code, "name", name, "shot", streak, "demonScr", Math.min(100, streak * 20), "highlight", ch >= 3 ? 1 : 0,
                    "tradeDate", day(st, n - 1), "lastTime", "15:00", "clsAmt", x.market().publicity(st).get("totalVal").getAsDouble(), "circMv", 0.0,
                    "tvrRate", 0.0, "userStock", mine);
            top.add(s1);
            if (streak > 0) shot.getAsJsonArray(streak >= 4 ? "shot4P" : "shot" + streak).add(s1);
            for (int i = n - 4; i < n - 1; i++) {
                if (pct(st, i) < 3) continue;
                picks++;
                if (pct(st, i + 1) > 0) wins++;
                history.add(obj("code", code, "name", name, "selDate", day(st, i), "selId", code + day(st, i), "demonScr", 60,
                        "t1", String.format("%.2f", pct(st, i + 1)), "t2", i + 2 < n ? String.format("%.2f", pct(st, i + 2)) : "--", "t3", i + 3 < n ? String.format("%.2f", pct(st, i + 3)) : "--"));
                usual.add(obj("code", code, "name", name, "date", day(st, i), "time", "14:30", "desc", "主力资金净流入", "userStock", mine,
                        "t1", String.format("%.2f", pct(st, i + 1)), "t3", i + 3 < n ? String.format("%.2f", pct(st, i + 3)) : "--", "t5", "--", "t10", "--", "t15", "--", "t20", "--", "t25", "--", "t30", "--"));
            }
            for (int d = 0; d <= 5; d++) {
                double p = pct(st, n - 1 - d);
                if (!dailyList.has("t" + d)) dailyList.add("t" + d, new JsonArray());
                if (p > 0) dailyList.getAsJsonArray("t" + d).add(obj("code", code, "name", name, "date", day(st, n - 1 - d), "pctChg", r2(p), "netMain", r2(p * 1e7)));
            }
        }
        top.sort(Comparator.comparingInt((JsonObject o) -> o.get("shot").getAsInt()).reversed());
        shot.add("top5", arr(top.subList(0, Math.min(5, top.size()))));
        double ratio = picks == 0 ? 0 : wins * 100.0 / picks;
        JsonObject o = obj("authority", auth ? 1 : 0, "count", up, "downCount", down, "avg", r2(stocks.isEmpty() ? 0 : sum / stocks.size()), "max", r2(max), "min", r2(min),
                "ratio", r2(ratio), "acc", r2(ratio), "days", 3, "successCount", wins, "updateTime", now(), "id", Market.today(), "contShotCount", shot.getAsJsonArray("shot2").size(),
                "contShotRatio", r2(stocks.isEmpty() ? 0 : shot.getAsJsonArray("shot2").size() * 100.0 / stocks.size()));
        if (daily) {
            o.add("shot", auth ? shot : obj("shot1", new JsonArray(), "shot2", new JsonArray(), "shot3", new JsonArray(), "shot4P", new JsonArray(), "top5", new JsonArray()));
            o.add("history", auth ? history : new JsonArray());
        } else {
            o.add("usualList", auth ? usual : new JsonArray());
            o.add("usualAlert", new JsonArray());
            o.add("dailyList", auth ? dailyList : new JsonObject());
        }
        return o;
    }

    // ---------------------------------------------------------------- message centre, entitlement checks (info)

    private JsonObject message(Req r, JsonObject m) {
        JsonObject o = x.view(m, r.user);
        o.addProperty("state", r.user != null && r.user.read.contains("message:" + Store.str(m, "id")) ? 1 : 0);
        o.addProperty("actionParameter", local(Store.str(m, "actionParameter")));
        JsonObject target = s.anyById(Store.str(m, "contentId")); // a message is open as far as its content is
        o.addProperty("hasAuth", target == null || Rest.authorized(r.user, target) ? 1 : 0);
        return o;
    }

    /** A page path of the store ("actionUrl":"/info/...") as an address on this server. */
    private String local(String parameter) {
        return parameter == null ? null : parameter.replace("\"actionUrl\":\"/", "\"actionUrl\":\"http://127.0.0.1:" + x.backend().port + "/");
    }

    private List<JsonObject> messagesOf(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : x.match(s.all("messages"), r, "type")) out.add(message(r, m));
        return out;
    }

    private void messages() {
        x.r("GET", "info", "app/v1/messageCenter/list", r -> page(messagesOf(r), r));
        x.r("POST", "info", "app/v1/messageCenter/unread_count", r -> {
            Map<String, JsonObject> byType = new LinkedHashMap<>();
            for (JsonObject m : messagesOf(r)) {
                JsonObject t = byType.computeIfAbsent(Store.str(m, "type"), k -> obj("id", Integer.parseInt(k), "countNum", 0, "msg", m));
                if (m.get("state").getAsInt() == 0) t.addProperty("countNum", t.get("countNum").getAsInt() + 1);
            }
            return new ArrayList<>(byType.values());
        });
        x.r("POST", "info", "app/v1/messageCenter/queryUnreadNumber", r -> (int) messagesOf(r).stream().filter(m -> m.get("state").getAsInt() == 0).count());
        x.r("POST", "info", "app/v1/messageCenter/changeMessageState", r -> {
            User u = r.login();
            for (String id : String.valueOf(r.get("id", "messageId", "ids")).split(",")) u.read.add("message:" + id.trim());
            return true;
        });
        x.r("POST", "info", "app/v1/messageCenter/reverseMessageState", r -> {
            User u = r.login();
            for (JsonObject m : x.match(s.all("messages"), r, "type")) u.read.add("message:" + Store.str(m, "id"));
            return new JsonArray();
        });
        x.r("POST", "info", "app/v1/messageCenter/exist", r -> {
            JsonObject m = s.find("messages", "messageId", r.get("messageId", "id"));
            if (m == null) throw new Err(Rest.REFUSED, "消息已删除");
            return true;
        });
        x.r("POST", "info", "app/v1/messageCenter/auth", r -> {
            JsonObject m = s.find("messages", "messageId", r.get("messageId", "id"));
            if (m == null) throw new Err(Rest.REFUSED, "消息已删除");
            JsonObject target = s.anyById(Store.str(m, "contentId"));
            boolean ok = target == null || Rest.authorized(r.user, target);
            String url = Store.str(m, "jumpUrl");
            return obj("hasAuth", !ok ? 0 : url != null ? 2 : 1, "actionParameter", local(Store.str(m, "actionParameter")), "jumpUrl", url == null ? "" : url);
        });

        // goods/auth: type + id of the content; answers from the user's entitlements
        // goods/auth: the content type picks where the id lives (as the app's AppHelper sends it)
        x.r("GET", "info", "app/goods/auth", r -> {
            String id = r.get("id");
            JsonObject o = switch (r.num(0, "type")) {
                case 1 -> s.find("artColumns", "id", id);
                case 2, 3, 4 -> s.find("columns", "columnId", id) != null ? s.find("columns", "columnId", id) : s.find("columns", "curriculumId", id);
                case 8 -> s.find("technics", "id", id);
                case 9, 13, 17 -> s.find("pools", "id", id);
                default -> s.anyById(id);
            };
            Rest.requireAuth(r, o);
            return null;
        });
        x.r("GET", "info", "app/goods/auth2", r -> {
            String ids = r.get("goodsIds");
            if (ids == null) return null;
            JsonObject need = obj("goods", arr(java.util.Arrays.stream(ids.split(",")).map(g -> (JsonElement) new com.google.gson.JsonPrimitive(g.trim())).toList()));
            Rest.requireAuth(r, need);
            return null;
        });
        x.r("GET", "info", "app/v2/service/servicing", r -> r.user != null && !r.user.entitlements.isEmpty());
        x.r("GET", "info", "app/v2/service", r -> {
            User u = r.login();
            List<JsonObject> l = new ArrayList<>();
            for (String g : u.entitlements) {
                JsonObject goods = s.find("goods", "id", g);
                if (goods != null) l.add(obj("productName", Store.str(goods, "name"), "productHeadImgUrl", Store.str(goods, "img"), "svrId", g, "svrStatus", 1,
                        "svrFrom", Market.today(), "svrTo", "", "teacherNm", "", "note", "", "productNum", "1", "lastDays", "365", "histories", new JsonArray()));
            }
            return l;
        });
    }

    // ---------------------------------------------------------------- the rest: versions, feedback, refunds, rewards, logs, behaviour

    private void misc() {
        x.r("POST", "info", "app/v1/app_version/new", r -> {
            List<JsonObject> l = x.match(s.all("appVersions"), r, "systemType");
            return l.isEmpty() ? null : l.get(l.size() - 1);
        });
        x.r("POST", "info", "app/v1/customService/querySuggestClazz", x.list("suggestClazz"));
        x.r("POST", "info", "app/v1/customService/refundReason", x.list("refundReasons"));
        x.r("POST", "info", "app/v1/customService/addSuggest", r -> {
            JsonObject o = keep(r.login(), "suggests", r);
            JsonObject clazz = s.find("suggestClazz", "id", r.get("suggestTitleId", "titleId", "clazzId"));
            o.addProperty("suggestTitle", clazz == null ? "" : Store.str(clazz, "suggestTitle"));
            o.addProperty("suggestId", o.get("id").getAsLong());
            return null;
        });
        // type: all, finish (handled, state not 0) or unfinish (state 0)
        x.r("POST", "info", "app/v1/customService/queryHistorySuggest", r -> {
            String type = String.valueOf(r.get("type"));
            return Rest.pageData(where(r.login().own("suggests"), o -> !type.equals("finish") && !type.equals("unfinish")
                    || type.equals("unfinish") == "0".equals(Store.str(o, "state"))), r);
        });
        x.r("POST", "info", "app/v1/customService/querySuggest", r -> findOwn(r.login().own("suggests"), r.get("suggestId", "id")));
        x.r("POST", "info", "app/v1/customService/addRefundApply", r -> {
            keep(r.login(), "refunds", r);
            return null;
        });
        x.r("GET", "info", "app/v2/user_profit/record", r -> {
            List<JsonObject> l = r.login().own("profits");
            if (l.isEmpty()) throw new Err(Rest.REFUSED, "暂无金股");
            return l.get(0);
        });
        x.r("GET", "info", "app/v2/user_profit/check", r -> {
            List<JsonObject> l = r.login().own("profits");
            return l.isEmpty() ? "" : Store.str(l.get(0), "state");
        });
        x.r("POST", "info", "app/v2/user_profit/upload", r -> {
            JsonObject o = keep(r.login(), "profits", r);
            o.addProperty("state", "0");
            return "";
        });
        x.r("DELETE", "info", "app/v2/user_profit/cancel", r -> {
            User u = r.login();
            u.own("profits").removeIf(o -> r.get("id") == null || Rest.has(o, "id", r.get("id")));
            return "";
        });
        x.r("GET", "info", "app/v2/user_profit/success", r -> {
            List<String> l = new ArrayList<>();
            for (User u : s.usersByPhone.values()) {
                for (JsonObject o : u.own("profits")) if ("1".equals(Store.str(o, "state"))) l.add(u.nickName + " " + Store.str(o, "stockName"));
            }
            return l;
        });
        x.r("POST", "logger", "logger/android", r -> keepGlobal("logs", r));
        x.r("POST", "behavior", "behavior/user/submit", r -> keepGlobal("behaviors", r));
        x.r("POST", "info", "app/v2/behavior/submit", r -> keepGlobal("behaviors", r));
        x.r("POST", "info", "app/goods/noAuth", r -> keepGlobal("behaviors", r));
        x.r("POST", "info", "app/v1/user_behavior/ai_diagnosis_stock_time", r -> keepGlobal("behaviors", r));
    }

    private Object keepGlobal(String list, Req r) {
        s.data.computeIfAbsent(list, k -> new ArrayList<>()).add(r.body.size() > 0 ? r.body : obj("raw", new String(r.raw, java.nio.charset.StandardCharsets.UTF_8)));
        return null;
    }
}
