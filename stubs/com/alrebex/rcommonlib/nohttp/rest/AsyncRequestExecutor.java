// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: the asynchronous request queue.
package com.alrebex.rcommonlib.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRequestExecutor {

    private static final ExecutorService QUEUE = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "nohttp-request");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the request off the main thread; the listener is called on the main thread. */
    public static void execute(int what, StringRequest request, OnResponseListener<String> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(what));
        QUEUE.execute(() -> {
            Response<String> response = SyncRequestExecutor.INSTANCE.execute(request);
            main.post(() -> {
                if (response.exception() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
