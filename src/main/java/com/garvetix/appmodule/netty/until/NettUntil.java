/*
 * Turns the remote address of a handler context's channel into text with SocketAddress.toString,
 * giving an empty string for a null address.
 */
package com.garvetix.appmodule.netty.until;

import io.netty.channel.ChannelHandlerContext;

import java.net.SocketAddress;

public class NettUntil {

    /**
     * 连接的远端地址，没有连接时为空串
     */
    public static String getRemoteAddress(ChannelHandlerContext ctx) {
        SocketAddress address = ctx.channel().remoteAddress();
        return address == null ? "" : address.toString();
    }
}
