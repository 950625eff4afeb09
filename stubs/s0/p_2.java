// Stand-in for s0.p_2, the obfuscated okio ByteString of a bundled copy; hands on to the real okio.
package s0;

import okio.ByteString;

public final class p_2 {
    final ByteString bytes;

    p_2(ByteString bytes) {
        this.bytes = bytes;
    }

    /** encodeUtf8 */
    public static p_2 c(String text) {
        return new p_2(ByteString.encodeUtf8(text));
    }

    /** size */
    public int q() {
        return bytes.size();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof p_2 && ((p_2) other).bytes.equals(bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }
}
