/*
 * Moves bytes between an okio Buffer and absolute positions in a FileChannel, looping until the
 * requested count is moved, because one channel transfer call may move fewer bytes than asked.
 */
package app.filecache;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

final class ChannelTransfer {
    private final FileChannel channel;

    ChannelTransfer(FileChannel channel) {
        this.channel = channel;
    }

    public void copyIn(long fileOffset, Buffer buffer, long byteCount) throws IOException {
        // The count must lie between zero and the number of bytes the buffer holds, since every
        // byte written to the file comes out of that buffer.
        if (byteCount < 0 || byteCount > buffer.size()) {
            throw new IndexOutOfBoundsException();
        }
        long position = fileOffset;
        long remaining = byteCount;
        while (remaining > 0) {
            // Each pass writes at the advanced position, so partial transfers land back to back in
            // the file.
            long transferred = channel.transferFrom(buffer, position, remaining);
            position += transferred;
            remaining -= transferred;
        }
    }

    public void copyOut(long fileOffset, Buffer buffer, long byteCount) throws IOException {
        // Only a negative count is rejected here, because the bytes come from the file and the
        // buffer only grows; a zero count returns at once.
        if (byteCount < 0) {
            throw new IndexOutOfBoundsException();
        }
        long position = fileOffset;
        long remaining = byteCount;
        while (remaining > 0) {
            long transferred = channel.transferTo(position, remaining, buffer);
            position += transferred;
            remaining -= transferred;
        }
    }
}
