// Stand-in for the Facebook SDK's crash shield: an object whose code threw is turned off (isCrashing) from then on.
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
}
