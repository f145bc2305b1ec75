package com.garvetix.appmodule.netty.handler;

import com.garvetix.applibs.until.ZfLog;
import com.garvetix.appmodule.netty.data.NettyData;
import com.garvetix.appmodule.netty.manager.NettyHelper;
import com.garvetix.appmodule.netty.manager.NettyManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息派遣器
 **/

public class MsgDispatch {
    private static MsgDispatch instance = new MsgDispatch();

    public static MsgDispatch getInstance() {
        return instance;
    }

    private MsgDispatch() {
    }

    private ThreadPoolExecutor executor;
    private MsgTask msgTask;

    {
        // With an unbounded queue the pool never grows past its 64 core threads, so the maximum
        // size and the 60-second keep-alive have no effect.
        executor = new ThreadPoolExecutor(64, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        msgTask = new MsgTask();
    }

    /**
     * The same shared task is queued and submitted for every message. One run drains everything
     * queued, so later runs may find nothing, and runs are serialized on the shared task.
     */
    public void addMsg(NettyData msg) {
        msgTask.putMsg(msg);
        executor.execute(msgTask);
    }

    static class MsgTask implements Runnable {

        private BlockingQueue<NettyData> queue = new LinkedBlockingQueue<>();

        public MsgTask() {

        }

        public void putMsg(NettyData msg) {
            try {
                // The queue is unbounded, so put does not wait for space. An interrupt drops the
                // message after logging.
                queue.put(msg);
            } catch (InterruptedException e) {
                ZfLog.printStackTrace(e);
            }
        }

        @Override
        public synchronized void run() {
            // Only one thread drains the queue at a time, so messages keep their arrival order. A
            // null from poll is skipped.
            while (queue.size() > 0) {
                NettyData msg = queue.poll();

                if (msg != null) {
                    handle(msg);
                }
            }
        }

        /**
         * Synchronized on the shared task, so only one message is handled at a time, in arrival
         * order. Only messages that pass isMsgAvailable reach onDealData.
         */
        private synchronized void handle(NettyData msg) {

            msg.readBuf();  //接收数据

            if (msg.isMsgAvailable()) {//如果数据有效
                if (NettyHelper.isLog && (NettyHelper.isHeartLog||!msg.isHeart())) {

                    if(msg.getMsgData()==null){
                        ZfLog.v(NettyHelper.TAG, "MsgDispatch,handle()," + msg.toString());
                    }else{
                        ZfLog.i(NettyHelper.TAG, "MsgDispatch,handle(),," + msg.getMsgData().getClass().getSimpleName() + "," + msg.getMsgData().toString());
                    }

                }
                NettyManager.instance().onDealData(msg);
            }
        }
    }

}
