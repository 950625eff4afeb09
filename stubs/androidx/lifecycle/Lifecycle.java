// Stand-in for androidx.lifecycle.Lifecycle (androidx is not on Maven Central): observers are called through
// their generated <Observer>_LifecycleAdapter, as androidx does for them.
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

public class Lifecycle {

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, GeneratedAdapter> observers = new LinkedHashMap<>();
    private boolean started;

    Lifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void addObserver(LifecycleObserver observer) {
        try {
            Constructor<?> adapter = Class.forName(observer.getClass().getName() + "_LifecycleAdapter")
                    .getDeclaredConstructor(observer.getClass());
            adapter.setAccessible(true);
            GeneratedAdapter generated = (GeneratedAdapter) adapter.newInstance(observer);
            observers.put(observer, generated);
            if (started) generated.callMethods(owner, Event.ON_START, false, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no generated adapter for " + observer.getClass(), e);
        }
    }

    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    void dispatch(Event event) {
        started = event == Event.ON_START;
        for (GeneratedAdapter adapter : observers.values().toArray(new GeneratedAdapter[0])) {
            adapter.callMethods(owner, event, false, null);
        }
    }
}
