/*
 * Part of the backend stand-in (see Backend): quotes computed from the stocks of the data file.
 * Each stock ships its daily closes (in cents, oldest first); today's minute path runs from the
 * previous close to the last close, and the market clock moves one minute per quote push.
 * Prices are in cents, as the app's PublicityElem reads them (display value / 100).
 */
package com.garvetix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Market {
    static final int MINUTES = 240;
    private final Store store;
    /** Minutes of today's session that have passed (the market clock). */
    private volatile int minute = 120;

    Market(Store store) {
        this.store = store;
    }

    int minute() {
        return minute;
    }

    /** Moves the clock one minute (wrapping to a new session after the close). */
    void tick() {
        minute = minute >= MINUTES ? 1 : minute + 1;
    }

    JsonObject stock(String code) {
        return store.find("stocks", "tsCode", code);
    }

    private static long[] closes(JsonObject s) {
        JsonArray a = Store.arr(s, "closes");
        long[] r = new long[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsLong();
        return r;
    }

    /** Price at minute m of today's session: a drift from the previous close to the last close with a wave. */
    static long priceAt(JsonObject s, int m) {
        long[] c = closes(s);
        long prev = c[c.length - 2], last = c[c.length - 1];
        double wave = Math.sin(m / 17.0 + s.get("tsCode").getAsString().hashCode() % 7) * prev * 0.004;
        return Math.round(prev + (last - prev) * (double) m / MINUTES + wave);
    }

    static long prevClose(JsonObject s) {
        long[] c = closes(s);
        return c[c.length - 2];
    }

    static long volumeAt(JsonObject s, int m) {
        return s.get("vol").getAsLong() * (60 + (m * 37 % 50)) / 100;
    }

    private static String hhmm(int m) {
        int t = m <= 120 ? 9 * 60 + 30 + m : 13 * 60 + (m - 120);
        return String.format("%02d%02d", t / 60, t % 60);
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The quote (PublicityRes / Publicity shape) at the current market minute. */
    JsonObject publicity(JsonObject s) {
        int m = minute;
        long prev = prevClose(s), open = priceAt(s, 0), price = priceAt(s, m), high = open, low = open, vol = 0, val = 0;
        for (int i = 0; i <= m; i++) {
            long p = priceAt(s, i);
            high = Math.max(high, p);
            low = Math.min(low, p);
            long v = volumeAt(s, i);
            vol += v;
            val += v * p / 100;
        }
        JsonObject o = new JsonObject();
        o.addProperty("tsCode", s.get("tsCode").getAsString());
        o.addProperty("name", s.get("name").getAsString());
        o.addProperty("initial", s.get("initial").getAsString());
        o.addProperty("open", open);
        o.addProperty("prevClosePx", prev);
        o.addProperty("price", price);
        o.addProperty("high", high);
        o.addProperty("low", low);
        o.addProperty("totalVol", vol);
        o.addProperty("totalVal", val);
        o.addProperty("delta", price - prev);
        o.addProperty("change", (price - prev) * 10000 / prev);
        o.addProperty("amplitude", (high - low) * 10000 / prev);
        o.addProperty("speed", (price - priceAt(s, Math.max(0, m - 5))) * 10000 / prev); // 5 minutes' change, in the change's unit
        o.addProperty("otime", Long.parseLong(today() + hhmm(m)));
        JsonArray dp = new JsonArray(), dv = new JsonArray(), op = new JsonArray(), ov = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            dp.add(price - i);
            dv.add(volumeAt(s, m + i) / 10);
            op.add(price + i);
            ov.add(volumeAt(s, m + 10 + i) / 10);
        }
        o.add("didPrice", dp);
        o.add("didVolume", dv);
        o.add("offerPrice", op);
        o.add("offerVolume", ov);
        return o;
    }

    /** Trades (EtRes / Et shape) of today up to the current minute, newest first, one a minute. */
    List<JsonObject> trades(JsonObject s, long before) {
        List<JsonObject> r = new ArrayList<>();
        for (int m = minute; m >= 1; m--) {
            if (before > 0 && m >= before) continue;
            long p = priceAt(s, m);
            JsonObject o = new JsonObject();
            o.addProperty("index", m);
            o.addProperty("tsCode", s.get("tsCode").getAsString());
            o.addProperty("hhMM", Long.parseLong(hhmm(m)));
            o.addProperty("price", p);
            o.addProperty("volume", volumeAt(s, m) / 10);
            o.addProperty("etDirection", p >= priceAt(s, m - 1) ? 1 : 2);
            r.add(o);
        }
        return r;
    }

    private static JsonObject bar(String id, long open, long close, long high, long low, long vol, long prev) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("open", open);
        o.addProperty("close", close);
        o.addProperty("high", Math.max(high, Math.max(open, close)));
        o.addProperty("low", Math.min(low, Math.min(open, close)));
        o.addProperty("change", prev == 0 ? 0 : (close - prev) * 10000 / prev);
        o.addProperty("totalVol", vol);
        o.addProperty("totalVal", vol * close / 100);
        o.addProperty("amplitude", prev == 0 ? 0 : (high - low) * 10000 / prev);
        o.addProperty("walkVol", vol);
        o.addProperty("walkVal", vol * close / 100);
        return o;
    }

    /** K-lines (KLineRes shape) of a type: 1min/5min/15min/30min/60min from today's path, daily/weekly/monthly from the closes. */
    List<JsonObject> klines(JsonObject s, String type, int limit) {
        List<JsonObject> r = new ArrayList<>();
        if (type == null || type.isEmpty()) type = "daily";
        if (type.endsWith("min")) {
            int step = Integer.parseInt(type.replace("min", ""));
            String day = today();
            long prev = prevClose(s);
            for (int start = 0; start < minute; start += step) {
                int end = Math.min(minute, start + step);
                long open = priceAt(s, start), high = open, low = open, vol = 0;
                for (int m = start + 1; m <= end; m++) {
                    high = Math.max(high, priceAt(s, m));
                    low = Math.min(low, priceAt(s, m));
                    vol += volumeAt(s, m);
                }
                r.add(bar(day + hhmm(end), open, priceAt(s, end), high, low, vol, prev));
                prev = priceAt(s, end);
            }
        } else {
            long[] c = closes(s);
            Map<String, long[]> groups = new TreeMap<>();
            for (int i = 1; i < c.length; i++) {
                LocalDate d = LocalDate.now().minusDays(c.length - 1 - i); // the last close is today's
                long close = i == c.length - 1 ? priceAt(s, minute) : c[i];
                long open = (c[i - 1] * 3 + close) / 4, hi = Math.max(open, close) + c[i - 1] / 150, lo = Math.min(open, close) - c[i - 1] / 150;
                String key = type.equals("weekly") ? d.with(java.time.DayOfWeek.FRIDAY).format(DateTimeFormatter.BASIC_ISO_DATE)
                        : type.equals("monthly") ? d.withDayOfMonth(d.lengthOfMonth()).format(DateTimeFormatter.BASIC_ISO_DATE)
                        : d.format(DateTimeFormatter.BASIC_ISO_DATE);
                long[] g = groups.get(key);
                long vol = s.get("vol").getAsLong() * 200;
                if (g == null) groups.put(key, new long[]{open, close, hi, lo, vol, c[i - 1]});
                else {
                    g[1] = close;
                    g[2] = Math.max(g[2], hi);
                    g[3] = Math.min(g[3], lo);
                    g[4] += vol;
                }
            }
            for (Map.Entry<String, long[]> e : groups.entrySet()) {
                long[] g = e.getValue();
                r.add(bar(e.getKey() + "1500", g[0], g[1], g[2], g[3], g[4], g[5]));
            }
        }
        if (limit > 0 && r.size() > limit) r = r.subList(r.size() - limit, r.size());
        return r;
    }

    /**
     * All quotes (scope 1: the STAR market's 688 stocks), sorted by a rank type as the app's full-rank
     * columns ask (1 change, 2 delta, 3 speed, 4 volume, 5 value, 6 price), rev 1 high first.
     */
    List<JsonObject> rank(int type, boolean desc, int scope) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : store.all("stocks")) {
            if (!s.has("index") && (scope != 1 || s.get("tsCode").getAsString().startsWith("688"))) r.add(publicity(s));
        }
        String key = new String[]{"change", "change", "delta", "speed", "totalVol", "totalVal", "price"}[type >= 0 && type <= 6 ? type : 0];
        Comparator<JsonObject> c = Comparator.comparingLong(o -> o.get(key).getAsLong());
        r.sort(desc ? c.reversed() : c);
        return r;
    }

    /** Counts of stocks by change band (limit down ... limit up), then the rising and the falling totals, for the DISTRIBUTE push. */
    List<Integer> distribution() {
        int[] bands = new int[11];
        int up = 0, down = 0;
        for (JsonObject s : store.all("stocks")) {
            if (s.has("index")) continue;
            long change = publicity(s).get("change").getAsLong(), ch = change / 100;
            bands[(int) Math.max(0, Math.min(10, ch + 5))]++;
            if (change > 0) up++;
            if (change < 0) down++;
        }
        List<Integer> l = new ArrayList<>();
        for (int b : bands) l.add(b);
        l.add(up);
        l.add(down);
        return l;
    }

    /** A plate (PlateVO shape) computed from its member stocks. */
    JsonObject plate(JsonObject p) {
        long sum = 0, vol = 0, val = 0;
        int up = 0, down = 0, n = 0;
        JsonObject leader = null;
        for (com.google.gson.JsonElement e : Store.arr(p, "stocks")) {
            JsonObject s = stock(e.getAsString());
            if (s == null) continue;
            JsonObject q = publicity(s);
            long ch = q.get("change").getAsLong();
            sum += ch;
            n++;
            vol += q.get("totalVol").getAsLong();
            val += q.get("totalVal").getAsLong();
            if (ch > 0) up++;
            if (ch < 0) down++;
            if (leader == null || ch > leader.get("change").getAsLong()) leader = q;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", p.get("code").getAsString());
        o.addProperty("name", p.get("name").getAsString());
        o.addProperty("increase", n == 0 ? 0 : sum / n);
        o.addProperty("change", n == 0 ? 0 : sum / n);
        o.addProperty("leader", leader == null ? "" : leader.get("tsCode").getAsString());
        o.addProperty("leaderName", leader == null ? "" : leader.get("name").getAsString());
        o.addProperty("upCount", up);
        o.addProperty("downCount", down);
        o.addProperty("totalVal", val);
        o.addProperty("totalVol", vol);
        return o;
    }
}
