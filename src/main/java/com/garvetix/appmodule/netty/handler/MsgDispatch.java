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
    public void addMsg(NettyData JSBPackMsg) {
        msgTask.putMsg(JSBPackMsg);
        executor.execute(msgTask);
    }

    static class MsgTask implements Runnable {

        private BlockingQueue<NettyData> queue = new LinkedBlockingQueue<>();

        public MsgTask() {

        }

        public void putMsg(NettyData JSBPackMsg) {
            try {
                // The queue is unbounded, so put does not wait for space. An interrupt drops the
                // message after logging.
                queue.put(JSBPackMsg);
            } catch (InterruptedException e) {
                ZfLog.printStackTrace(e);
            }
        }

        @Override
        public synchronized void run() {
            // Only one thread drains the queue at a time, so messages keep their arrival order. A
            // null from poll is skipped.
            while (queue.size() > 0) {
                NettyData JSBPackMsg = queue.poll();

                if (JSBPackMsg != null) {
                    handle(JSBPackMsg);
                }
            }
        }

        /**
         * Synchronized on the shared task, so only one message is handled at a time, in arrival
         * order. Only messages that pass isMsgAvailable reach onDealData.
         */
        private synchronized void handle(NettyData JSBPackMsg) {

            JSBPackMsg.readBuf();  //接收数据

            if (JSBPackMsg.isMsgAvailable()) {//如果数据有效
                if (NettyHelper.isLog && (NettyHelper.isHeartLog||!JSBPackMsg.isHeart())) {

                    if(JSBPackMsg.getMsgData()==null){
                        ZfLog.v(NettyHelper.TAG, "MsgDispatch,handle()," + JSBPackMsg.toString());
                    }else{
                        ZfLog.i(NettyHelper.TAG, "MsgDispatch,handle(),," + JSBPackMsg.getMsgData().getClass().getSimpleName() + "," + JSBPackMsg.getMsgData().toString());
                    }

                }
                NettyManager.instance().onDealData(JSBPackMsg);
            }
        }
    }

}
