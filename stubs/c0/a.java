// Stand-in for c0.a, the obfuscated OkHttp Util of a bundled copy: a quiet close.
package c0;

import java.io.Closeable;

public final class a {
    private a() {
    }

    public static void a(Closeable closeable) {
        util.IoUtil.closeQuietly(closeable);
    }
}
