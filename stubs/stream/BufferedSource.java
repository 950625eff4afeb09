// Stand-in for stream.BufferedSource, a renamed copy of okio's BufferedSource; hands on to okio.
package stream;

import java.io.Closeable;
import java.io.IOException;

public final class BufferedSource implements Closeable {
    private final okio.BufferedSource source;

    BufferedSource(okio.BufferedSource source) {
        this.source = source;
    }

    public int readInt() throws IOException {
        return source.readInt();
    }

    public void readFully(byte[] sink) throws IOException {
        source.readFully(sink);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
