// Stand-in for s0.c, the obfuscated okio Buffer of a bundled copy; hands on to the real okio Buffer (a ByteChannel).
package s0;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

import okio.Buffer;

public final class c implements ByteChannel {
    private final Buffer buffer;

    public c() {
        this(new Buffer());
    }

    private c(Buffer buffer) {
        this.buffer = buffer;
    }

    public long size() {
        return buffer.size();
    }

    /** write a ByteString */
    public c e(p_2 bytes) {
        buffer.write(bytes.bytes);
        return this;
    }

    /** writeLong */
    public c u(long value) {
        buffer.writeLong(value);
        return this;
    }

    /** readByteString(byteCount) */
    public p_2 n(long byteCount) throws IOException {
        return new p_2(buffer.readByteString(byteCount));
    }

    public long readLong() throws IOException {
        return buffer.readLong();
    }

    /** readByteString() */
    public p_2 M() {
        return new p_2(buffer.readByteString());
    }

    /** copyTo(out, offset, byteCount) */
    public c a(c out, long offset, long byteCount) {
        buffer.copyTo(out.buffer, offset, byteCount);
        return this;
    }

    /** a copy */
    public c y() {
        return new c(buffer.copy());
    }

    /** write(source, byteCount) */
    public void b(c source, long byteCount) {
        buffer.write(source.buffer, byteCount);
    }

    public void skip(long byteCount) throws IOException {
        buffer.skip(byteCount);
    }

    @Override
    public int read(ByteBuffer sink) throws IOException {
        return buffer.read(sink);
    }

    @Override
    public int write(ByteBuffer source) throws IOException {
        return buffer.write(source);
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void close() {
    }
}
