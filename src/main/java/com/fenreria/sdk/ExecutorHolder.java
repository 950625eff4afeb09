package com.fenreria.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {

    /**
     * Recreated lazily if it was shut down, so a later call gets a fresh pool.
     */
    private static ExecutorService executor;

    private static ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            // Double-checked creation guarded by the HttpRequests class lock; field is not
            // volatile.
            synchronized (HttpRequests.class) {
                if (executor == null || executor.isShutdown()) {
                    // Fixed 5 threads with an unbounded queue: extra tasks wait rather than being
                    // rejected, and the keep-alive never applies to core threads.
                    executor = new ThreadPoolExecutor(5, 5,
                            60, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>());
                }
            }
        }
        return executor;
    }

    public static b9.j0_2 getScheduler() {
        return ea.b.a(getExecutor());
    }
}
