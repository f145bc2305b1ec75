/*
 * Part of the backend stand-in (see Backend): the one public port. It reads each connection's
 * request head and hands the connection on, byte for byte, to the WebSocket server when it asks
 * for "Upgrade: websocket" (/ws, /mdc-ws), else to the REST server; both listen on loopback
 * ports of their own.
 */
package com.garvetix.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Front {
    private final ServerSocket server;
    private final int httpPort, wsPort;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-front");
        t.setDaemon(true);
        return t;
    });

    Front(int port, int httpPort, int wsPort) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.httpPort = httpPort;
        this.wsPort = wsPort;
        pool.execute(this::accept);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                open.add(c);
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (c; Socket b = new Socket()) {
            InputStream in = c.getInputStream();
            byte[] head = new byte[65536];
            int n = 0, r;
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
                if (new String(head, 0, n, StandardCharsets.ISO_8859_1).contains("\r\n\r\n")) break;
            }
            if (n == 0) return;
            boolean ws = new String(head, 0, n, StandardCharsets.ISO_8859_1).toLowerCase().contains("upgrade: websocket");
            open.add(b);
            b.connect(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), ws ? wsPort : httpPort));
            b.getOutputStream().write(head, 0, n);
            pool.execute(() -> pump(in, b));
            pump(b.getInputStream(), c);
            open.remove(b);
        } catch (IOException ignored) {
        } finally {
            open.remove(c);
        }
    }

    /** Copies until the end of the stream, then half-closes the other side. */
    private static void pump(InputStream from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            for (int r; (r = from.read(buf)) > 0; ) {
                out.write(buf, 0, r);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }
}
