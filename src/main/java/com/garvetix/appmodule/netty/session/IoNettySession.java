/*
 * Wraps one Netty Channel together with a server address and a connected flag that is set by hand.
 * Writes go through writeAndFlush and attach a one-shot NettyChannelFutureListener, which passes
 * the outcome to an optional MessageSendListener and then detaches itself. The status queries read
 * the channel directly, except isConnected, which only returns what setConnected last stored.
 */
package com.garvetix.appmodule.netty.session;

import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.listener.MessageSendListener;
import com.garvetix.appmodule.netty.listener.NettyChannelFutureListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.net.SocketAddress;

/**
 * Netty session
 */
public class IoNettySession implements NettyIoSession {

    /**
     * Netty channel
     */
    private Channel channel = null;

    private SocketAddress serverAddress = null;

    private boolean isConnected = false;

    public IoNettySession() {

    }

    public IoNettySession(Channel channel) {
        this.channel = channel;
    }

    @Override
    public Channel getChannel() {
        return this.channel;
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    // 主动读取
    @Override
    public void read() {
        // Asks Netty to read more inbound data; this only matters when the channel's auto-read is
        // off.
        this.channel.read();
    }

    @Override
    public void write(NettyData object) {
        write(object, null);
    }

    // 发送数据
    @Override
    public void write(NettyData object, final MessageSendListener listener) {
        // Writes and flushes in one step; the returned future completes once the write has
        // succeeded or failed.
        ChannelFuture futrue = getChannel().writeAndFlush(object);
        futrue.addListener(new NettyChannelFutureListener(object, listener) {
            @Override
            public void callBak(int stat) {
                // The listener removes itself after either outcome, so the future no longer holds
                // a reference to it.
                futrue.removeListener(this);
            }
        });
    }

    @Override
    public void setConnected(boolean flag) {
        this.isConnected = flag;
    }

    @Override
    public boolean isConnected() {
        return this.isConnected;
    }

    @Override
    public boolean isActive() {
        return getChannel().isActive();
    }

    @Override
    public boolean isAvailable() {
        return this.getChannel() != null ? true : false;
    }

    @Override
    public boolean isClosing() {
        return !(getChannel().isOpen()) ? true : false;
    }

    @Override
    public void close() {
        // Does nothing when no channel has been set.
        if (isAvailable()) {
            this.channel.close();
            this.channel.closeFuture();
            // Also shuts down the event loop the channel was registered on, so anything else
            // running on that loop stops too.
            this.channel.eventLoop().shutdownGracefully();
        }
    }

    @Override
    public void setServiceAddress(SocketAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public SocketAddress getServiceAddress() {
        return this.serverAddress;
    }

}
