// Stand-in for androidx.lifecycle.MethodCallsLogger (androidx is not on Maven Central).
package androidx.lifecycle;

public class MethodCallsLogger {

    /**
     * Always true here; androidx gives false when that method was already called for the event.
     */
    public boolean approveCall(String name, int type) {
        return true;
    }
}
