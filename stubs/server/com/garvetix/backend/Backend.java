/*
 * Stand-in for the app's backend (which can't be had): a small working replacement that serves, on
 * one loopback port, the REST hosts (info, fei, live, mdc, logger, behavior) under
 * http://127.0.0.1:<port>/<tag>/..., the message WebSocket (/ws) and the quote WebSocket (/mdc-ws),
 * from an in-memory store loaded from stubs/server/data/store.json. Started in-process by tests and
 * by the start command.
 */
package com.garvetix.backend;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class Backend {
    public static final String PORT_PROPERTY = "tougu.backend.port";
    public static final int DEFAULT_PORT = 18080;
    private static Backend running;

    public final Store store;
    final Market market;
    public final int port;
    private final HttpServer http;
    final Sockets sockets;
    private Front front;

    private Backend(int port) throws Exception {
        this.port = port;
        this.store = Store.load(port);
        this.market = new Market(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Rest rest = new Rest(this);
        http.createContext("/", rest::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        sockets = new Sockets(this, 0);
    }

    /** The port from the system property tougu.backend.port, else 18080. */
    public static int configuredPort() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    public static synchronized Backend start() throws Exception {
        return start(configuredPort());
    }

    /** Starts the server on this port, or returns the one already running. */
    public static synchronized Backend start(int port) throws Exception {
        if (running != null) return running;
        Backend b = new Backend(port);
        b.http.start();
        b.sockets.startAndWait();
        try {
            b.front = new Front(port, b.http.getAddress().getPort(), b.sockets.getPort());
        } catch (Exception e) {
            b.http.stop(0);
            b.sockets.shutdown();
            throw e;
        }
        running = b;
        return b;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.front.close();
        running.http.stop(0);
        running.sockets.shutdown();
        running = null;
    }

    public static synchronized Backend get() {
        return running;
    }

    /** The socket address that GET live /live/url hands out: the app builds ws://{it}/ws. */
    public String wsAddress() {
        return "127.0.0.1:" + port;
    }

    public Sockets sockets() {
        return sockets;
    }

    /** Test hook: the SMS code last issued to this phone (no SMS gateway here). */
    public String lastCode(String phone) {
        return store.codes.get(phone);
    }

    /** Test hook: grants an entitlement (a goods key of the data file) to the user with this phone. */
    public void grant(String phone, String goods) {
        Store.User u = store.userByPhone(phone, true);
        u.entitlements.add(goods);
        u.granted.putIfAbsent(goods, java.time.LocalDate.now());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        start(port);
        System.out.println("backend on http://127.0.0.1:" + port + "/ (sockets: ws://127.0.0.1:" + port + "/ws, /mdc-ws)");
        Thread.currentThread().join();
    }
}
