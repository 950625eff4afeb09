package util;

/** Runs the Cocos bridges' UI work on the main thread. */
public class UiThread {

    /**
     * This always queues the runnable, even when called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        com.appsflyer.AppGlobals.getMainHandler().post(runnable);
    }
}
