package util;

import android.widget.Toast;

import com.tube.funmaker.tiktube.MYApplication;

/** A short toast, shown from the main thread. */
public class ToastUtil {

    /**
     * This can be called from any thread. The toast is only posted, so it appears after show
     * returns.
     */
    public static void show(final String text) {
        UiThread.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MYApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
