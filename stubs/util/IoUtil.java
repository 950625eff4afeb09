// Stand-in for util.IoUtil, a renamed copy of OkHttp's Util: UTF-8 and a quiet close.
package util;

import java.io.Closeable;
import java.nio.charset.Charset;

public final class IoUtil {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    private IoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
