/*
 * Logs a debug line under NettyHelper's tag when a connection future completes, if
 * NettyHelper.isLog is on; whether the future succeeded is never checked.
 */
package com.garvetix.appmodule.netty.listener;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.manager.NettyHelper;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * Netty连接监听
 */
public class ConnChannelFutureListener implements ChannelFutureListener {

    @Override
    public void operationComplete(ChannelFuture channelFuture) {
        if (NettyHelper.isLog){
            ZfLog.d(NettyHelper.TAG,"ConnChannelFutureListener,operationComplete(),连接");
        }
    }
}
