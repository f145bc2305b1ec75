/*
 * Turns inbound bytes into BinaryNettyData messages for the next handler in the pipeline.
 */
package com.garvetix.appmodule.netty.handler;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.BinaryNettyData;
import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.manager.NettyHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/***********
 * Decode
 * 解码器
 *  ByteToMessageDecoder
 ************/

public class DecodeHandler extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        try {
            // A new object is built on each call and passed on only when read reports success. Any
            // exception closes the connection instead of passing on a partial message.
            NettyData requestData = new BinaryNettyData();
            if(requestData.read(in))
            out.add(requestData);
        } catch (Exception e) {
            ZfLog.printStackTrace(NettyHelper.TAG, e);
            if (NettyHelper.isLog)
                ZfLog.w(NettyHelper.TAG, "DecodeHandler,decode(),Error");
            ctx.close();
        }
    }
}
