// Stand-in for s0.l_2, the obfuscated okio Timeout of a bundled copy: waits on a monitor until notified.
package s0;

import java.io.InterruptedIOException;

public class l_2 {
    /** waitUntilNotified; the caller holds the monitor. */
    public void a(Object monitor) throws InterruptedIOException {
        try {
            monitor.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
    }
}
