/*
 * Turns the end of a Netty write into calls on an optional MessageSendListener and on the abstract
 * callBak hook that subclasses supply. Each branch of operationComplete reports to the send
 * listener first and then calls callBak, with 1 after a reported success and 2 after a reported
 * error.
 */
package com.garvetix.appmodule.netty.listener;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyData;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * Reports a finished write to a MessageSendListener. Success depends on whether data was
 * attached and on the future's own result.
 */
public abstract class NettyChannelFutureListener implements ChannelFutureListener {

    private NettyData mess = null;
    private MessageSendListener sendListener = null;

    public NettyChannelFutureListener(NettyData mess, MessageSendListener sendListener) {
        super();
        this.mess = mess;
        this.sendListener = sendListener;
    }

    /**
     * Subclasses use this for cleanup after the outcome is known; stat is 1 for success and 2 for
     * failure.
     */
    abstract public void callBak(int stat);

    @Override
    public void operationComplete(ChannelFuture cf) {
        try {
            // A null mess counts as failure even when the write itself succeeded.
            if (this.mess != null && cf.isSuccess()) {
                if (sendListener != null) {
                    this.sendListener.sendSuccess(this.mess);
                }
                callBak(1);
            } else {
                if (sendListener != null) {
                    this.sendListener.sendError("", 2);
                }
                callBak(2);
            }
        } catch (Exception e) {
            // An exception thrown by sendSuccess or by callBak(1) also lands here, so callBak can
            // run twice: first with 1, then with 2.
            ZfLog.printStackTrace(e);
            if (sendListener != null) {
                this.sendListener.sendError(e.getMessage(), 1);
            }
            callBak(2);
        }
    }

}
