/*
 * Builds each new socket channel's pipeline by adding DecodeHandler, EncodeHandler and
 * ClientHandler in that order; Netty runs inbound data from first to last, so this order decides
 * which handler sees it first.
 */
package com.garvetix.appmodule.netty.handler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

/**
 * 行情连接的处理链：解码（DecodeHandler 按长度分帧）、编码、业务处理
 */
public class NettyInitializerHandler extends ChannelInitializer<SocketChannel> {

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new DecodeHandler());
        pipeline.addLast(new EncodeHandler());
        pipeline.addLast(new ClientHandler());
    }
}
