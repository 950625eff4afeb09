/*
 * Provides one process-wide scheduled executor with a single core thread. It is created lazily
 * through the holder class on the first getInstance call, and tasks rejected after shutdown are
 * dropped silently.
 */
package com.fenreria.sdk;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

final class DiscardingScheduler extends ScheduledThreadPoolExecutor {

    private DiscardingScheduler() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    static DiscardingScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {

        private static final DiscardingScheduler INSTANCE =
                new DiscardingScheduler();
    }
}
