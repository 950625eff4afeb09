// Stand-in for the app's security module, which this code does not hold: no check is supported or on, and it is not
// a debug build of the module, so the session's endpoints get none of its suffixes.
package analytics;

public class SecurityChecks {

    private static final SecurityChecks instance = new SecurityChecks();

    public static SecurityChecks getInstance() {
        return instance;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isDebug() {
        return false;
    }
}
