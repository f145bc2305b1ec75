package com.garvetix.appmodule.netty.listener;

import com.garvetix.appmodule.netty.data.NettyData;

/**
 * Netty 信息发送监听
 */
public interface MessageSendListener {

    /**
     * @param sendData 发送的数据
     */
    void sendSuccess(NettyData sendData);

    /**
     * errCode 2 with an empty error means no data was attached or the write failed. errCode 1
     * carries the message of an exception thrown by a callback.
     */
    void sendError(String error, int errCode);

}
