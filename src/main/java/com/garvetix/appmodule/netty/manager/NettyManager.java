/*
 * Process-wide hub holding two listener sets: response listeners that receive each incoming binary
 * packet, and connection listeners told of connect-state changes. Inbound data enters through
 * onDealData, which unpacks the type, task id and description and fans out through onDataCall.
 * Connection changes enter through onConnectCall, which also caches the latest state. Every add,
 * remove and dispatch method is synchronized on the instance, so listener callbacks run while that
 * lock is held.
 */
package com.garvetix.appmodule.netty.manager;

import com.garvetix.appmodule.netty.config.NettyConfig;
import com.garvetix.appmodule.netty.data.BinaryNettyData;
import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.data.NettyElem;
import com.garvetix.appmodule.netty.listener.NettyConnectListener;
import com.garvetix.appmodule.netty.listener.NettyRespDataListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Deprecated
public class NettyManager {

    private static NettyManager nettyManager;
    private Set<NettyRespDataListener> mOptionSet = null;
    private Set<NettyConnectListener> mConnect = null;
    /**
     * The last state passed to onConnectCall, replayed to each newly added connection listener.
     */
    private boolean isConnect;
    private int state;

    public boolean isConnect() {
        return isConnect;
    }

    public NettyManager() {
        mOptionSet = new HashSet<>();
        mConnect = new HashSet<>();
    }

    public static synchronized NettyManager instance() {
        if (nettyManager == null) {
            nettyManager = new NettyManager();
        }
        return nettyManager;
    }

    public synchronized void addOptionCall(NettyRespDataListener listener) {
        mOptionSet.add(listener);
    }

    public synchronized void removeOptionCall(NettyRespDataListener listener) {
        mOptionSet.remove(listener);
    }

    public synchronized void addConnectCall(NettyConnectListener listener) {
        if (listener != null) {
            // A new listener is told the cached state right away, so it doesn't wait for the next
            // change; before any onConnectCall this is false with code 0.
            listener.onConnectedStat(isConnect, state);
        }
        mConnect.add(listener);
    }

    public synchronized void removeConnectCall(NettyConnectListener listener) {
        mConnect.remove(listener);
    }

    public synchronized void onDealData(NettyData data) {
        // Data that is not a BinaryNettyData, null included, is dropped without notice.
        if (data instanceof BinaryNettyData) {
            if (data != null) {
                BinaryNettyData binaryNettyData = (BinaryNettyData) data;
                onDataCall(binaryNettyData.getMsgType(),
                        binaryNettyData.getTaskId(), binaryNettyData.getPszDesc(), binaryNettyData);
            }
        }
    }

    public synchronized void onDataCall(int state, long pkgId, String pszDesc,
                                        BinaryNettyData data) {
        // Listeners are stored in HashSets, so the order in which they are called is not defined.
        Iterator<NettyRespDataListener> iterator = mOptionSet.iterator();
        // message types 7, 8 and 9 are always delivered with a non-null msgData
        if (data.getMsgType() == NettyConfig.REQ_GENERAL_RANK_TYPE
                || data.getMsgType() == NettyConfig.REQ_CATEGORY_RANK_TYPE
                || data.getMsgType() == NettyConfig.REQ_CATEGORY_ELEM_TYPE) {
            // Empty placeholder element, kept only when the packet carries no payload of its own.
            NettyElem req = new NettyElem() {
            };
            if (data.getMsgData() != null) {
                req = data.getMsgData();
            }
            while (iterator.hasNext()) {
                NettyRespDataListener listener = iterator.next();
                // The same packet object goes to every listener, and its element is set again
                // before each call, so a listener that replaces it doesn't change what the next
                // listener sees.
                data.setMsgData(req);
                listener.onReceived(state, pkgId, pszDesc, data);
            }
        } else {
            while (iterator.hasNext()) {
                NettyRespDataListener listener = iterator.next();
                listener.onReceived(state, pkgId, pszDesc, data);
            }
        }
    }

    public synchronized void onConnectCall(boolean isConnectd, int err) {
        // Stored before notifying, so listeners added later through addConnectCall get this state.
        this.isConnect = isConnectd;
        this.state = err;
        for (NettyConnectListener listener : mConnect) {
            listener.onConnectedStat(isConnectd, err);
        }
    }

}
