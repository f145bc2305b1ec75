/*
 * Callback that receives the connected flag and an error code.
 */
package com.garvetix.appmodule.netty.listener;

@Deprecated
public interface NettyConnectListener {

    void onConnectedStat(boolean isConnectd, int err);

}
