/*
 * Client lifecycle contract: init, toConnect and shutDown, chainable host and port setters that
 * return the listener, and access to the current session and closed state.
 */
package com.garvetix.appmodule.netty.listener;

import com.garvetix.appmodule.netty.session.NettyIoSession;

public interface NettyClientListener {

    void init();

    void toConnect();

    void shutDown();

    //设置IP地址和端口号
    NettyClientListener setIpOrPort(String ipNumber, int portNumber);

    //获取Ip地址
    String getIpNumber();

    //设置IP地址
    NettyClientListener setIpNumber(String ipNumber);

    //获取端口号
    int getPortNumber();

    //设置端口号
    NettyClientListener setPortNumber(int portNumber);

    NettyIoSession getNettyIoSession();

    boolean isClosed();
}
