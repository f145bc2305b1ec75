/*
 * Static shortcuts that wrap a payload, either a JSON string or a SendElem, in a NettyData
 * subclass and write it through the session of the NettyChatClient singleton. Also holds the
 * global log tag and flags that other listeners read. When there is no session, nothing is sent:
 * sendMsg drops the data silently, and sendElemMsg only logs a warning if logging is on.
 */
package com.garvetix.appmodule.netty.manager;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.NettyChatClient;
import com.garvetix.appmodule.netty.data.BinaryNettyData;
import com.garvetix.appmodule.netty.data.JsonNettyData;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.data.SendElem;
import com.garvetix.appmodule.netty.session.NettyIoSession;

/**
 * Netty数据帮助类
 */
@Deprecated
public class NettyHelper {


    /**
     * log输出
     */
    public static String TAG = "Netty";

    /**
     * Turns on the ordinary debug logs here and in ConnChannelFutureListener; it is false until
     * something sets it.
     */
    public static boolean isLog;
    public static boolean isHeartLog;

    public static void sendMsg(String json) {
        JsonNettyData data = new JsonNettyData(json);
        NettyIoSession ioSession = NettyChatClient.getNettyChatClient().getNettyIoSession();
        if (ioSession != null) {
            if (NettyHelper.isLog) {
                ZfLog.d(TAG, "sendMsg(),NettyIoSession=" + ioSession.toString());
            }
            // No MessageSendListener is passed, so the caller never learns whether the send
            // succeeded.
            ioSession.write(data);
        }
    }

    public static void sendElemMsg(int msgType, String pszDesc, NettyElem elem) {
        sendElemMsg(new SendElem(msgType, pszDesc, elem));
    }

    public static void sendElemMsg(SendElem data) {
        BinaryNettyData nettyData = new BinaryNettyData(data);
        NettyIoSession ioSession = NettyChatClient.getNettyChatClient().getNettyIoSession();
        if (ioSession != null) {
            if (isLog) {
                ZfLog.d(TAG, "sendElemMsg()," + data.toString());
            }
            ioSession.write(nettyData);
        } else {
            if (isLog) {
                ZfLog.w(TAG, "sendElemMsg()," + data.toString());
            }
        }
    }
}
