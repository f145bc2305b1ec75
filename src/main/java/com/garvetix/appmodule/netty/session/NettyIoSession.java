/*
 * Session contract around a Netty Channel: reading, writing NettyData with or without a send
 * listener, a connected flag, status checks, closing and the server address.
 */
package com.garvetix.appmodule.netty.session;

import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.listener.MessageSendListener;

import io.netty.channel.Channel;

import java.net.SocketAddress;

/**
 * Netty Session
 */
public interface NettyIoSession {

    /**
     * 设置 Channel
     */
    void setChannel(Channel channel);

    /**
     * 读取
     */
    void read();

    /**
     * 写入
     */
    void write(NettyData object);

    /**
     * Same as write(object) but reports the outcome to listener, which may be null.
     */
    void write(NettyData object, final MessageSendListener listener);

    /**
     * 设置 Connected
     */
    void setConnected(boolean connected);

    /**
     * isConnected()
     */
    boolean isConnected();

    /**
     * isActive()
     */
    boolean isActive();

    /**
     * isAvailable()
     */
    boolean isAvailable();

    /**
     * 是否在关闭中
     */
    boolean isClosing();

    void close();

    Channel getChannel();

    void setServiceAddress(SocketAddress address);

    SocketAddress getServiceAddress();
}
