/*
 * Holds one ExecutorService for the whole process for background work. getInstance() lazily
 * creates a single-thread executor if none exists yet. ThreadBuilder.createFixed(n).build()
 * replaces it with a fixed pool of n threads and shuts the previous one down. Both paths lock
 * PoolThread.class.
 */
package com.garvetix.appmodule.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用线程池：ModuleApps 启动时 ThreadBuilder.createFixed(n).build() 建立，
 * 之后各处通过 getInstance().getExecutor() 在后台执行（数据库读写等）。
 */
public class PoolThread {

    /**
     * volatile so that the unlocked null check in getInstance() sees a fully constructed instance
     * that was written under the lock.
     */
    private static volatile PoolThread instance;

    private final ExecutorService executor;

    private PoolThread(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 未经 ThreadBuilder 建立时，使用单线程的线程池
     */
    public static PoolThread getInstance() {
        if (instance == null) {
            synchronized (PoolThread.class) {
                if (instance == null) {
                    instance = new PoolThread(Executors.newSingleThreadExecutor());
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static class ThreadBuilder {
        private final int size;

        private ThreadBuilder(int size) {
            this.size = size;
        }

        /**
         * 固定大小的线程池
         */
        public static ThreadBuilder createFixed(int size) {
            return new ThreadBuilder(size);
        }

        public PoolThread build() {
            synchronized (PoolThread.class) {
                // shutdown() lets tasks already queued on the old executor finish but makes it
                // reject new ones, so a reference to it taken earlier no longer accepts work.
                if (instance != null) instance.executor.shutdown();
                // size must be at least 1, since newFixedThreadPool throws
                // IllegalArgumentException otherwise; by that point the old executor is already
                // shut down.
                instance = new PoolThread(Executors.newFixedThreadPool(size));
            }
            return instance;
        }
    }
}
