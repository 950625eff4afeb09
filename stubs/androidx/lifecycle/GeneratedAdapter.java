// Stand-in for androidx.lifecycle.GeneratedAdapter (androidx is not on Maven Central): the adapter that the
// lifecycle compiler writes for an observer, named <Observer>_LifecycleAdapter.
package androidx.lifecycle;

public interface GeneratedAdapter {

    void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger);
}
