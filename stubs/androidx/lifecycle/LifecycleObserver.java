// Stand-in for androidx.lifecycle.LifecycleObserver (androidx is not on Maven Central).
package androidx.lifecycle;

public interface LifecycleObserver {
}
