package util;

import android.util.Log;

/** The Cocos bridges' log. */
public class Logger {

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
