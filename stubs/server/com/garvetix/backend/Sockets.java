/*
 * Part of the backend stand-in (see Backend): the two WebSockets, on one Java-WebSocket server
 * (reached through Front on the public port), told apart by path. Both speak JSON text frames, as the app's MsgParser and
 * MessageParser read them.
 * - /ws, the message socket (MsgManager): login with the app token, sub / cancel / pull, ping-pong,
 *   and "msg" pushes of each chat message to the room's subscribers.
 * - /mdc-ws, the quote socket (StockManager): REGISTER on open, TOKEN auth, SUBSCRIBE / UNSUBSCRIBE,
 *   and PUBLICITY, ET, KLINE and DISTRIBUTE pushes computed by Market, one market minute a tick.
 */
package com.garvetix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class Sockets extends WebSocketServer {
    public static final String TICK_PROPERTY = "tougu.backend.tick";

    /** What a connection is: its path, user, subscriptions and its own message sequence. */
    private static final class Conn {
        boolean quote, auth;
        Store.User user;
        long seq;
        final Set<String> chats = new LinkedHashSet<>();
        final Map<String, Set<Integer>> stocks = new LinkedHashMap<>();
    }

    private final Backend backend;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-quotes");
        t.setDaemon(true);
        return t;
    });

    Sockets(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        long tick = Long.getLong(TICK_PROPERTY, 3000L);
        timer.scheduleAtFixedRate(this::tick, tick, tick, TimeUnit.MILLISECONDS);
    }

    void shutdown() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake hs) {
        Conn c = new Conn();
        String path = hs.getResourceDescriptor();
        c.quote = path.startsWith("/mdc-ws");
        if (!c.quote && !path.startsWith("/ws")) {
            ws.close(1008, "unknown path " + path);
            return;
        }
        ws.setAttachment(c);
        if (c.quote) send(ws, obj("op", "REGISTER", "data", UUID.randomUUID().toString()));
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        Conn c = ws.getAttachment();
        if (c == null) return;
        if ("ping".equals(text)) {
            ws.send("pong");
            return;
        }
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (backend.store) {
            if (c.quote) onQuote(ws, c, m);
            else onMsg(ws, c, m);
        }
    }

    // ---------------------------------------------------------------- message socket

    private void onMsg(WebSocket ws, Conn c, JsonObject m) {
        String op = str(m, "op");
        long reqSeq = m.has("seq") ? m.get("seq").getAsLong() : 0;
        switch (op) {
            case "ping" -> ws.send("{\"op\":\"pong\"}");
            case "login" -> {
                c.user = backend.store.usersByToken.get(str(m, "token"));
                JsonObject r = obj("op", "login", "seq", ++c.seq, "v", 1, "code", c.user == null ? 401 : 200);
                r.add("data", obj("init", !m.has("localSeq") || m.get("localSeq").getAsLong() == 0));
                send(ws, r);
            }
            case "sub", "cancel" -> {
                if (c.user == null) return;
                List<String> chats = new ArrayList<>();
                for (JsonElement e : arr(m, "chat")) chats.add(e.getAsString());
                if (op.equals("sub")) c.chats.addAll(chats);
                else c.chats.removeAll(chats);
                JsonObject r = obj("op", "reply", "cmd", op, "seq", reqSeq, "v", 1, "code", 200);
                r.add("chat", Rest.arr(chats.stream().map(x -> (JsonElement) new com.google.gson.JsonPrimitive(x)).toList()));
                r.add("data", obj("chat", r.get("chat")));
                send(ws, r);
            }
            case "pull" -> {
                if (c.user == null) return;
                long min = m.has("seq_min") ? m.get("seq_min").getAsLong() : 0, max = m.has("seq_max") ? m.get("seq_max").getAsLong() : Long.MAX_VALUE;
                JsonArray l = new JsonArray();
                for (JsonObject msg : backend.store.all("msgs")) {
                    long s = msg.get("msgSeq").getAsLong();
                    if (c.chats.contains(Store.str(msg, "chatId")) && s >= min && s <= max) l.add(msg);
                }
                JsonObject r = obj("op", "reply", "cmd", "pull", "seq", reqSeq, "v", 1, "code", 200);
                r.add("data", obj("data", l.toString()));
                send(ws, r);
            }
            default -> {
            }
        }
    }

    /** Pushes a chat message (LiveMsgData shape) to every logged-in connection subscribed to the room. */
    void pushMsg(String chatId, JsonObject msg) {
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c == null || c.quote || c.user == null || !c.chats.contains(chatId)) continue;
            JsonObject r = obj("op", "msg", "seq", ++c.seq, "v", 1, "code", 200);
            r.add("data", msg);
            send(ws, r);
        }
    }

    // ---------------------------------------------------------------- quote socket

    private void onQuote(WebSocket ws, Conn c, JsonObject m) {
        String op = str(m, "op");
        if (op.equals("TOKEN")) {
            String token = str(m, "token");
            if (token.isEmpty()) {
                ws.close(1008, "no token");
                return;
            }
            c.auth = true;
            send(ws, obj("op", "TOKEN", "token", UUID.randomUUID().toString()));
            return;
        }
        if (!c.auth) return;
        if (op.equals("SUBSCRIBE") || op.equals("UNSUBSCRIBE")) {
            JsonObject info = m.has("info") && m.get("info").isJsonObject() ? m.getAsJsonObject("info") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                if (op.equals("UNSUBSCRIBE")) {
                    c.stocks.remove(e.getKey());
                    continue;
                }
                Set<Integer> types = c.stocks.computeIfAbsent(e.getKey(), k -> new LinkedHashSet<>());
                if (e.getValue().isJsonArray()) for (JsonElement t : e.getValue().getAsJsonArray()) types.add(t.getAsInt());
                else types.add(0);
            }
            JsonObject r = obj("op", op);
            r.add("info", info);
            send(ws, r);
            if (op.equals("SUBSCRIBE")) {
                for (String code : info.keySet()) push(ws, code, c.stocks.get(code));
            }
        }
    }

    /** The pushes for one stock: PUBLICITY and ET (type 0), DISTRIBUTE (1), KLINE (2..6: 1, 5, 15, 30, 60 minutes). */
    private void push(WebSocket ws, String code, Set<Integer> types) {
        Market mk = backend.market;
        JsonObject st = mk.stock(code);
        if (types == null) return;
        for (int t : types) {
            if (t != 1 && st == null) continue;
            if (t == 0) {
                send(ws, obj("op", "PUBLICITY", "data", mk.publicity(st).toString()));
                List<JsonObject> et = mk.trades(st, 0);
                if (!et.isEmpty()) send(ws, obj("op", "ET", "data", et.get(0).toString()));
            } else if (t == 1) {
                JsonObject r = obj("op", "DISTRIBUTE");
                r.add("count", Rest.arr(mk.distribution().stream().map(i -> (JsonElement) new com.google.gson.JsonPrimitive(i)).toList()));
                send(ws, r);
            } else if (t >= 2 && t <= 6) {
                List<JsonObject> k = mk.klines(st, new String[]{"1min", "5min", "15min", "30min", "60min"}[t - 2] , 1);
                if (!k.isEmpty()) send(ws, obj("op", "KLINE", "data", k.get(0).toString()));
            }
        }
    }

    private void tick() {
        try {
            synchronized (backend.store) {
                backend.market.tick();
                for (WebSocket ws : getConnections()) {
                    Conn c = ws.getAttachment();
                    if (c == null || !c.quote || !c.auth) continue;
                    for (Map.Entry<String, Set<Integer>> e : c.stocks.entrySet()) push(ws, e.getKey(), e.getValue());
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(WebSocket ws, JsonObject o) {
        if (ws.isOpen()) ws.send(o.toString());
    }

    private static String str(JsonObject o, String k) {
        String s = Store.str(o, k);
        return s == null ? "" : s;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return Store.arr(o, k);
    }

    private static JsonObject obj(Object... kv) {
        return Rest.obj(kv);
    }
}
