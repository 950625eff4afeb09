// Stand-in for androidx.lifecycle.LifecycleOwner (androidx is not on Maven Central).
package androidx.lifecycle;

public interface LifecycleOwner {

    Lifecycle getLifecycle();
}
