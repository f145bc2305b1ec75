/*
 * Handles the client side of the connection. It reports connect and disconnect to NettyManager and
 * reconnects through NettyChatClient whenever the channel goes inactive. It answers heartbeat
 * messages on the same channel and hands all other decoded NettyData to MsgDispatch, which
 * processes them in arrival order on a thread pool.
 */
package com.garvetix.appmodule.netty.handler;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.NettyChatClient;
import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.manager.NettyHelper;
import com.garvetix.appmodule.netty.manager.NettyManager;
import com.garvetix.appmodule.netty.session.IoNettySession;
import com.garvetix.appmodule.netty.until.NettUntil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class ClientHandler extends SimpleChannelInboundHandler<Object> {
    private int count = 1;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Reports the connection as up only after the superclass has passed the event on through
        // the pipeline.
        NettyManager.instance().onConnectCall(true, 0);
        if (NettyHelper.isLog)
            ZfLog.d(NettyHelper.TAG, "channelActive()," + NettUntil.getRemoteAddress(ctx)+",接入连接");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (NettyHelper.isLog)
            ZfLog.d(NettyHelper.TAG, "channelInactive()," + NettUntil.getRemoteAddress(ctx)+",移除连接");
        // Each inactive channel triggers a fresh init and connect attempt, so the client keeps
        // reconnecting after any disconnect, including one caused by exceptionCaught closing the
        // context.
        NettyManager.instance().onConnectCall(false, 1);

        NettyChatClient.getNettyChatClient().init();
        NettyChatClient.getNettyChatClient().toConnect();


    }


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {

        if (msg instanceof NettyData && msg != null) {

            final NettyData msgData = (NettyData) msg;
            if (msgData.isHeart()) {
                if (NettyHelper.isLog && NettyHelper.isHeartLog)
                    ZfLog.d(NettyHelper.TAG, "channelRead0(),KeepAlive");
                // Heartbeats are echoed back on the channel they came from and never reach
                // MsgDispatch.
                new IoNettySession(ctx.channel()).write(msgData);
            } else {
                MsgDispatch.getInstance().addMsg(msgData);
            }
        }

        count++;
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Channel channel = ctx.channel();
        String remote = channel.remoteAddress().toString();
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
            } else if (e.state() == IdleState.WRITER_IDLE) {
            } else if (e.state() == IdleState.ALL_IDLE) {
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ZfLog.printStackTrace(NettyHelper.TAG, cause);
        // Closing the context ends the channel, which leads Netty to call channelInactive and so
        // start a reconnect.
        ctx.close();
        if (NettyHelper.isLog)
            ZfLog.w(NettyHelper.TAG, "exceptionCaught()," +cause.getMessage());
    }

}
