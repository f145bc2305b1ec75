/*
 * Keeps one process-wide TCP client that connects to a host and port held in SpUtils storage and
 * retries after a failed connect. toConnect() builds a fresh Netty bootstrap with its own event
 * loop group. connectServer() then blocks the calling thread through the connect and until the
 * channel closes, exposing the live channel as an IoNettySession. A failed connect is retried
 * every 20 seconds until shutDown() sets isClosed. After a shutdown, init() must clear the flags
 * before connecting again, and isReconnecting keeps a second caller out while an attempt or live
 * channel is held.
 */
package com.garvetix.appmodule.netty;

import android.text.TextUtils;

import com.garvetix.applibs.until.SpUtils;
import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.handler.NettyInitializerHandler;
import com.garvetix.appmodule.netty.listener.ConnChannelFutureListener;
import com.garvetix.appmodule.netty.listener.NettyClientListener;
import com.garvetix.appmodule.netty.manager.NettyHelper;
import com.garvetix.appmodule.netty.manager.NettyManager;
import com.garvetix.appmodule.netty.session.IoNettySession;
import com.garvetix.appmodule.netty.session.NettyIoSession;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.ConnectException;

@Deprecated
public class NettyChatClient implements NettyClientListener {


    /**
     * Cached host; while it is empty, getIpNumber() reloads it from storage key "nIp".
     */
    private String IP_NUMBER = "";
    /**
     * Cached port; 0 means not loaded, so getPortNumber() reads storage key "mPort".
     */
    private int PORT_NUMBER = 0;
    /**
     * Event loop threads per group, twice the processor count, e.g. 4 processors give 8 threads.
     */
    protected static final int groupSize = Runtime.getRuntime().availableProcessors() * 2;
    /**
     * volatile is required by the double-checked locking below so other threads never see a
     * half-built instance.
     */
    private volatile static NettyChatClient instance = null;
    /**
     * Replaced on every connect attempt; its event loop group is shut down before the next one is
     * built, and again in shutDown().
     */
    private Bootstrap bootstrap;

    private NettyChatClient() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * clients.
     */
    public static NettyChatClient getNettyChatClient() {
        if (instance == null) {
            synchronized (NettyChatClient.class) {
                if (instance == null) {
                    instance = new NettyChatClient();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经关闭连接
     */
    private boolean isClosed = false;
    /**
     * 初始化时设置为false，重连时为true
     */
    private boolean isReconnecting = false;

    private NettyIoSession ioSession;

    @Override
    public String getIpNumber() {
        // If storage also yields "", that value is returned and the next call reads storage again.
        if (TextUtils.isEmpty(IP_NUMBER)) {
            IP_NUMBER = SpUtils.decodeString("nIp", "");
        }
        return IP_NUMBER;
    }

    @Override
    public NettyChatClient setIpNumber(String ipNumber) {
        this.IP_NUMBER = ipNumber;
        SpUtils.encode("nIp", ipNumber);
        return this;
    }

    @Override
    public int getPortNumber() {
        // While the value stays 0, every call reads storage again.
        if (PORT_NUMBER == 0) {
            PORT_NUMBER = SpUtils.decodeInt("mPort");
        }
        return PORT_NUMBER;
    }

    @Override
    public NettyChatClient setPortNumber(int portNumber) {
        this.PORT_NUMBER = portNumber;
        SpUtils.encode("mPort", portNumber);
        return this;
    }

    @Override
    public NettyChatClient setIpOrPort(String ip, int port) {
        this.IP_NUMBER = ip;
        this.PORT_NUMBER = port;
        SpUtils.encode("nIp", ip);
        SpUtils.encode("mPort", port);
        return this;
    }

    @Override
    public NettyIoSession getNettyIoSession() {
        return ioSession;
    }

    @Override
    public void init() {
        isClosed = false;
        isReconnecting = false;
    }

    /**
     * Each call makes a new bootstrap and a new event loop group; toConnect() shuts the previous
     * group down first.
     */
    private void initBootstrap() {
        NioEventLoopGroup group = new NioEventLoopGroup(groupSize);
        bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // After 10 seconds without a connection the connect future fails and the catch in
        // connectServer() handles it.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10 * 1000);

        bootstrap.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, AdaptiveRecvByteBufAllocator.DEFAULT);
        // Receive buffer size hint of NettyConfig.MAX_BUF, 10240 bytes.
        bootstrap.option(ChannelOption.SO_RCVBUF, NettyConfig.MAX_BUF);

        bootstrap.handler(new NettyInitializerHandler());

    }

    @Override
    public void toConnect() {
        if (NettyHelper.isLog) ZfLog.v(NettyHelper.TAG, "toConnect()");
        // Each pass tears down the old group, builds a new bootstrap and blocks in
        // connectServer(); another pass follows only after a failed attempt with isClosed still
        // false.
        while (!isClosed) {
            try {
                if (bootstrap != null) {
                    // 关闭该通道组
                    bootstrap.config().group().shutdownGracefully();
                }
            } finally {
                // Cleared in finally so a throwing shutdown still leads to a freshly built
                // bootstrap.
                bootstrap = null;
            }
            initBootstrap();
            // 连接到远程节点，阻塞等待直到连接完成
            // Only a failed attempt of this call is retried; anything else ends the loop.
            if (!connectServer() || isClosed) return;
            //等待20秒后重试连接
            try {
                // 20-second pause between attempts; an interrupt stops reconnecting instead of
                // retrying.
                Thread.sleep(20 * 1000);
            } catch (InterruptedException e1) {
                ZfLog.printStackTrace(NettyHelper.TAG, e1);
                return;
            }
        }
    }

    private boolean connectServer() {
        if (NettyHelper.isLog) ZfLog.v(NettyHelper.TAG, "connectServer()");
        // Quick check without the lock; it is repeated inside the lock because two threads may
        // both get past this one.
        if (isReconnecting) {
            return false;
        }
        synchronized (this) {
            if (isReconnecting) {
                return false;
            }
            // Stays true while connecting and while the channel is open; only the catch below,
            // init() and shutDown() reset it, so after a normal close later calls return false.
            isReconnecting = true;
            // Drops any leftover session before a new channel is opened.
            closeChannel();
            ChannelFuture future;
            try {
                if (NettyHelper.isLog)
                    ZfLog.d(NettyHelper.TAG, "connectServer()," + getIpNumber() + ":" + getPortNumber());
                // sync() blocks until the connect completes and rethrows its failure, which lands
                // in the catch.
                future = bootstrap.connect(getIpNumber(), getPortNumber())
                        .addListener(new ConnChannelFutureListener())
                        .sync();
                if (future != null) {
                    // Set before the blocking wait so other threads can reach the live channel
                    // through getNettyIoSession().
                    ioSession = new IoNettySession(future.channel());
                    // 阻塞直到连接关闭
                    future.channel().closeFuture().sync();
                }
            } catch (Exception e) {
                ZfLog.printStackTrace(NettyHelper.TAG, e);
                // Only a ConnectException is reported to NettyManager; other exceptions are only
                // logged before the retry.
                if (e instanceof ConnectException)
                    NettyManager.instance().onConnectCall(false, 2);
                // The flag is cleared so that toConnect() waits and retries.
                isReconnecting = false;
                closeChannel();
                return true;
            }
        }
        // Reached when the channel has closed normally, which makes toConnect() return.
        return false;
    }

    @Override
    public void shutDown() {
        if (NettyHelper.isLog) ZfLog.v(NettyHelper.TAG, "shutDown()");
        // Repeated calls do nothing once closed.
        if (isClosed) {
            return;
        }
        //先设置关闭标志，防止重新连接
        isClosed = true;
        try {
            //关闭当前连接
            closeChannel();
        } catch (Exception e) {
            ZfLog.printStackTrace(NettyHelper.TAG, e);
        }

        try {
            if (bootstrap != null) {
                bootstrap.config().group().shutdownGracefully();
            }
        } catch (Exception e) {
            ZfLog.printStackTrace(NettyHelper.TAG, e);
        } finally {
            // Cleared even if closing the group throws.
            isReconnecting = false;
            ioSession = null;
            bootstrap = null;
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    /**
     * ChannelPipeline.remove(String) throws when no handler has that name, so presence is checked
     * first; ioSession must be non-null.
     */
    private void removeHandler(String name) {
        if (ioSession.getChannel().pipeline().get(name) != null) {
            ioSession.getChannel().pipeline().remove(name);
        }
    }

    private void closeChannel() {
        if (NettyHelper.isLog) ZfLog.v(NettyHelper.TAG, "closeChannel()");
        try {
            if (ioSession != null) {
                // A session that is not available is left as it is; only an available one loses
                // its handlers, is closed and dropped.
                if (ioSession.isAvailable()) {
                    try {
                        // If a removal throws, the finally still closes and clears the session.
                        removeHandler("decoder");
                        removeHandler("encoder");
                        removeHandler("idle");
                        removeHandler("client");
                    } finally {
                        try {
                            ioSession.close();
                        } catch (Exception e) {
                            ZfLog.printStackTrace(NettyHelper.TAG, e);
                        }
                        ioSession = null;
                    }
                }
            }
        } catch (Exception e) {
            ZfLog.printStackTrace(NettyHelper.TAG, e);
        }
    }

}
