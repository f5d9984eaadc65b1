/*
 * A cached pool shared through a singleton. submit hands a task to it and returns the task's
 * Future.
 */
package org.obvabex.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One shared pool of daemon threads for background work.
 */
public class ThreadPool {
    private static final ThreadPool sInstance = new ThreadPool();

    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, with no upper
     * bound. Daemon threads don't keep the JVM alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "obvabex-pool");
            t.setDaemon(true);
            return t;
        }
    });

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}
