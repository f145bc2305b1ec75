/*
 * Serialises each outgoing NettyData into the byte buffer Netty sends for it, by letting the
 * message write its own bytes through its write method.
 */
package com.garvetix.appmodule.netty.handler;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.manager.NettyHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/************************
 *输出报文编码器
 * MessageToByteEncoder
 *
 ************/
public class EncodeHandler extends MessageToByteEncoder<NettyData> {

    @Override
    public void encode(ChannelHandlerContext ctx, NettyData requestData, ByteBuf out) {
        // Errors from write are logged here and not rethrown to the pipeline.
        try {
            // 转换为byte数组
            requestData.write(out);
            ctx.flush();
        } catch (Exception e) {
            ZfLog.printStackTrace(NettyHelper.TAG, e);
            if (NettyHelper.isLog)
                ZfLog.w(NettyHelper.TAG, "EncodeHandler,encode(),Error");
        }
    }
}
