// Stand-in for s0.q_2, the obfuscated okio Source of a bundled copy: read into a buffer, a timeout, close.
package s0;

import java.io.Closeable;
import java.io.IOException;

public interface q_2 extends Closeable {
    /** read: at most byteCount bytes into sink; -1 at the end. */
    long a(c sink, long byteCount) throws IOException;

    /** timeout */
    l_2 F();
}
