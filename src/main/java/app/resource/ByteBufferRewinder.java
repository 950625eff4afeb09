/*
 * Lets a ByteBuffer be read again from its start. The factory wraps each buffer in a rewinder, and
 * each rewind moves that same buffer's position back to zero before handing it out, so earlier
 * reads don't leave later readers partway through.
 */
package app.resource;

import androidx.annotation.NonNull;

import rewind.Rewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements Rewinder {
    private final ByteBuffer buffer;

    @Override // rewind.Rewinder
    public void cleanup() {
    }

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    public ByteBuffer rewindBuffer() {
        // Called through Buffer so that the Buffer.position(int) signature is used.
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }

    @Override // rewind.Rewinder
    @NonNull
    public Object rewindAndGet() throws IOException {
        return rewindBuffer();
    }

    public static class Factory implements Rewinder.Factory {
        @Override // rewind.Rewinder.Factory
        @NonNull
        public Rewinder build(Object data) {
            // The untyped overload casts and delegates, so data that is not a ByteBuffer throws
            // ClassCastException here.
            return build((ByteBuffer) data);
        }

        @Override // rewind.Rewinder.Factory
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        public Rewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
