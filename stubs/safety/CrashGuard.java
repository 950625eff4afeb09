// Stand-in for the Facebook SDK's crash shield (under a renamed package): an object or class whose code threw is
// turned off from then on, and the throwable is logged instead of crashing the app.
package safety;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CrashGuard {

    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static boolean isCrashing(Object object) {
        return crashing.contains(object);
    }

    public static void handleThrowable(Throwable throwable, Object object) {
        crashing.add(object);
        Log.w("CrashGuard", throwable);
    }

    public static boolean isDisabled(Class<?> type) {
        return isCrashing(type);
    }

    public static void handle(Throwable throwable, Class<?> type) {
        handleThrowable(throwable, type);
    }
}
