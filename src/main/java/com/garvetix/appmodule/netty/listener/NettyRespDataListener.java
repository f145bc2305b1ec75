/*
 * Callback NettyManager calls for each packet, passing its message type, task id, description and
 * data.
 */
package com.garvetix.appmodule.netty.listener;

import com.garvetix.appmodule.netty.data.BinaryNettyData;

public interface NettyRespDataListener {

    void onReceived(int state, long pkgID, String pTag, BinaryNettyData data);

}
