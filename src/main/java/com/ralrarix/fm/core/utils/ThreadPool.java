/*
 * Runs Runnables on one shared executor, created eagerly as a singleton: callers get it through
 * getInstance and submit work with run. A JVM shutdown hook calls close, so queued tasks still
 * finish but new ones are no longer accepted. The static field is declared before the static
 * block, so it is set first and the hook never sees a null instance.
 */
package com.ralrarix.fm.core.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程池处理工具类
 */
public class ThreadPool {
    private final ThreadPoolExecutor pool;
    private static ThreadPool threadPool = new ThreadPool();
    static {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                threadPool.close();
            }
        }));
    }

    private ThreadPool() {
        // ThreadPoolExecutor starts threads beyond the single core thread only when the 500-slot
        // queue is full. With 100 threads busy and the queue full, CallerRunsPolicy runs the task
        // on the submitting thread; after shutdown it discards the task instead.
        pool = new ThreadPoolExecutor(1, 100, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(500), new ThreadPoolExecutor.CallerRunsPolicy());
        pool.allowCoreThreadTimeOut(true);
    }

    public synchronized static ThreadPool getInstance() {
        return threadPool;
    }

    public void run(Runnable runnable) {
        pool.execute(runnable);
    }

    private void close() {
        if (pool != null)
            pool.shutdown();
    }
}
