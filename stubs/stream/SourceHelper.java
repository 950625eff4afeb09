// Stand-in for stream.SourceHelper, a renamed copy of okio's Okio facade; hands on to okio.
package stream;

import java.io.InputStream;

import okio.Okio;
import okio.Source;

public final class SourceHelper {
    private SourceHelper() {
    }

    public static Source source(InputStream in) {
        return Okio.source(in);
    }

    public static BufferedSource buffer(BufferSource source) {
        return new BufferedSource(Okio.buffer(source.gzip));
    }
}
