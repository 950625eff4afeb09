/*
 * Lazily builds one shared five-thread pool and exposes it as an RxJava Scheduler; if the pool has
 * been shut down, the next request builds a fresh one.
 */
package com.fenreria.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {

    private static ExecutorService executor;

    private static ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            // Double-checked creation guarded by the RequestFactory class lock; field is not
            // volatile.
            synchronized (RequestFactory.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(5, 5,
                            60, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>());
                }
            }
        }
        return executor;
    }

    /**
     * Each call wraps the current pool in a new Scheduler object, so all returned schedulers share
     * the same five threads.
     */
    public static io.reactivex.Scheduler getScheduler() {
        return io.reactivex.schedulers.Schedulers.from(getExecutor());
    }
}
