// Stand-in for safety.CrashGuard, the Facebook SDK's crash shield under a renamed package: a class (or an object)
// whose code threw is switched off, and the throwable is logged instead of crashing the app.
package safety;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class CrashGuard {
    private static final Set<Object> crashing = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<Object> crashingObjects = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashGuard() {
    }

    public static boolean isDisabled(Class<?> type) {
        return crashing.contains(type);
    }

    public static void handle(Throwable t, Class<?> type) {
        crashing.add(type);
        Log.w("CrashGuard", type.getName() + " is switched off", t);
    }

    public static boolean isCrashing(Object object) {
        return crashingObjects.contains(object);
    }

    public static void handleThrowable(Throwable t, Object object) {
        crashingObjects.add(object);
        Log.w("CrashGuard", object + " is switched off", t);
    }
}
