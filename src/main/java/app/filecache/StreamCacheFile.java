/*
 * Caches one upstream Source in a file so that several readers can replay it while it downloads.
 * The file holds a HEADER_SIZE header (marker bytes, then record offset and record length as
 * longs), then the downloaded bytes, and, once the download ends, a metadata record right behind
 * them. create writes a placeholder header, finish writes the record and then a MAGIC header, and
 * open accepts only a file whose marker equals MAGIC. Each CacheSource read serves bytes from
 * cacheBuffer or from the file, or makes its thread the single loader pulling from upstream while
 * other readers wait on this object's monitor.
 */
package app.filecache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import decoder.StringDecoder;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import static okhttp3.internal.Util.closeQuietly;

final class StreamCacheFile {

    static final ByteString MAGIC;
    static final ByteString EMPTY;
    private static final long HEADER_SIZE;
    private static final int STATE_OWNER;
    private static final int STATE_BEHIND;

    static {
        STATE_OWNER = 1;
        STATE_BEHIND = 2;
        HEADER_SIZE = 32L;
        MAGIC = ByteString.encodeUtf8(StringDecoder.decode(new byte[0], ""));
        EMPTY = ByteString.encodeUtf8(StringDecoder.decode(new byte[0], ""));
    }

    /**
     * Receives each upstream chunk and is emptied into cacheBuffer after that chunk is written to
     * the file.
     */
    final Buffer downloadBuffer;
    /**
     * Keeps at most maxSize of the newest downloaded bytes, ending at data offset upstreamLength;
     * older bytes are read back from the file.
     */
    final Buffer cacheBuffer;
    RandomAccessFile file;
    Source upstream;
    boolean complete;
    /**
     * Number of data bytes stored after the header that readers may see.
     */
    long upstreamLength;
    /**
     * Thread currently reading from upstream, or null; it is read and changed only under this
     * object's monitor.
     */
    Thread loadingThread;
    /**
     * Number of open CacheSource objects; the file is closed when it drops back to zero.
     */
    int openCount;
    final long maxSize;
    private final ByteString metadata;

    private StreamCacheFile(RandomAccessFile file, Source upstream, long length, ByteString metadata, long maxSize) {
        this.downloadBuffer = new Buffer();
        this.cacheBuffer = new Buffer();
        this.file = file;
        this.upstream = upstream;
        // A cache opened without an upstream counts as finished from the start.
        this.complete = upstream == null;
        this.upstreamLength = length;
        this.metadata = metadata;
        this.maxSize = maxSize;
    }

    public static StreamCacheFile create(File file, Source upstream, ByteString metadata, long maxSize) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[0], ""));
        StreamCacheFile cacheFile = new StreamCacheFile(randomAccessFile, upstream, 0L, metadata, maxSize);
        // Truncates any earlier content before the placeholder header is written.
        randomAccessFile.setLength(0L);
        // The placeholder carries EMPTY instead of MAGIC, with -1 as both offset and length; open
        // compares the marker only against MAGIC.
        cacheFile.writeHeader(EMPTY, -1L, -1L);
        return cacheFile;
    }

    private void writeRecord(long length) throws IOException {
        Buffer recordBuffer = new Buffer();
        recordBuffer.write(metadata);
        // The record sits right after the data, so with 1000 data bytes it starts at file offset
        // 1032.
        long offset = HEADER_SIZE + length;
        ChannelTransfer transfer = new ChannelTransfer(file.getChannel());
        transfer.copyIn(offset, recordBuffer, metadata.size());
    }

    boolean isClosed() {
        return file == null;
    }

    public static StreamCacheFile open(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[0], ""));
        ChannelTransfer transfer = new ChannelTransfer(randomAccessFile.getChannel());
        Buffer headerBuffer = new Buffer();
        transfer.copyOut(0L, headerBuffer, HEADER_SIZE);
        ByteString magicBytes = headerBuffer.readByteString(MAGIC.size());
        if (!magicBytes.equals(MAGIC)) {
            throw new IOException(StringDecoder.decode(new byte[0], ""));
        }
        // finish stores the data length as the record offset, so that value becomes upstreamLength
        // here. A maxSize of 0 does no harm, since the empty cacheBuffer sends every read to the
        // file.
        long recordOffset = headerBuffer.readLong();
        long recordLength = headerBuffer.readLong();
        Buffer recordBuffer = new Buffer();
        transfer.copyOut(HEADER_SIZE + recordOffset, recordBuffer, recordLength);
        ByteString metadata = recordBuffer.readByteString();
        return new StreamCacheFile(randomAccessFile, null, recordOffset, metadata, 0L);
    }

    public Source newSource() {
        synchronized (this) {
            if (file == null) {
                return null;
            }
            // The count is raised under the lock, so closing the last other source cannot close
            // the file this new source is about to use.
            openCount++;
        }
        return new CacheSource();
    }

    private void writeHeader(ByteString bytes, long recordOffset, long recordLength) throws IOException {
        Buffer headerBuffer = new Buffer();
        headerBuffer.write(bytes);
        headerBuffer.writeLong(recordOffset);
        headerBuffer.writeLong(recordLength);
        // The marker plus two 8-byte longs must fill exactly HEADER_SIZE, so any marker that is
        // not 16 bytes long is rejected.
        if (headerBuffer.size() != HEADER_SIZE) {
            throw new IllegalArgumentException();
        }
        ChannelTransfer transfer = new ChannelTransfer(file.getChannel());
        transfer.copyIn(0L, headerBuffer, HEADER_SIZE);
    }

    void finish(long length) throws IOException {
        // The record is written and forced to disk before the header points to it, so a MAGIC
        // header never names a record that is not yet stored.
        writeRecord(length);
        file.getChannel().force(false);
        writeHeader(MAGIC, length, metadata.size());
        file.getChannel().force(false);
        synchronized (this) {
            complete = true;
        }
        closeQuietly(upstream);
        upstream = null;
    }

    public ByteString getMetadata() {
        return metadata;
    }

    class CacheSource implements Source {
        private long position;
        private final Timeout timeout;
        private ChannelTransfer transfer;

        CacheSource() {
            this.timeout = new Timeout();
            this.transfer = new ChannelTransfer(file.getChannel());
        }

        @Override
        public Timeout timeout() {
            return timeout;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (transfer == null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[0], ""));
            }
            long limit;
            int state;
            synchronized (StreamCacheFile.this) {
                // A woken waiter loops to check again, since the loader may have added bytes,
                // finished, or given up the loader role.
                while (true) {
                    limit = upstreamLength;
                    if (position != limit) {
                        // For example, a limit of 20000 with 8192 cached bytes gives bufferStart
                        // 11808, so position 15000 copies from buffer offset 3192.
                        long bufferStart = limit - cacheBuffer.size();
                        // Data already dropped from the in-memory buffer is read back from the file.
                        if (position < bufferStart) {
                            state = STATE_BEHIND;
                            break;
                        }
                        long toRead = Math.min(byteCount, limit - position);
                        cacheBuffer.copyTo(sink, position - bufferStart, toRead);
                        position += toRead;
                        return toRead;
                    }
                    if (complete) {
                        return -1L;
                    }
                    if (loadingThread != null) {
                        // Waits until the loader calls notifyAll; the Timeout may end the wait by
                        // throwing.
                        timeout.waitUntilNotified(StreamCacheFile.this);
                    } else {
                        loadingThread = Thread.currentThread();
                        state = STATE_OWNER;
                        break;
                    }
                }
            }
            if (state == STATE_BEHIND) {
                long toRead = Math.min(byteCount, limit - position);
                // File data starts after the header, hence the HEADER_SIZE shift.
                transfer.copyOut(position + HEADER_SIZE, sink, toRead);
                position += toRead;
                return toRead;
            }
            try {
                // The upstream read runs outside the lock, so other readers can keep serving bytes
                // that are already cached.
                long bytesRead = upstream.read(downloadBuffer, maxSize);
                if (bytesRead == -1L) {
                    finish(limit);
                    return -1L;
                }
                long toRead = Math.min(bytesRead, byteCount);
                downloadBuffer.copyTo(sink, 0L, toRead);
                // Only toRead bytes go to the caller; the rest of the chunk reaches this reader
                // from cacheBuffer on later reads.
                position += toRead;
                // A copy is passed because copyIn drains its buffer, while downloadBuffer must
                // still feed cacheBuffer. The file write happens before upstreamLength grows, so
                // readers who fall behind only read bytes already in the file.
                transfer.copyIn(limit + HEADER_SIZE, downloadBuffer.copy(), bytesRead);
                synchronized (StreamCacheFile.this) {
                    // Moves the whole chunk, leaving downloadBuffer empty for the next upstream
                    // read.
                    cacheBuffer.write(downloadBuffer, bytesRead);
                    if (cacheBuffer.size() > maxSize) {
                        // Drops the oldest bytes, which stay available from the file.
                        cacheBuffer.skip(cacheBuffer.size() - maxSize);
                    }
                    upstreamLength += bytesRead;
                }
                return toRead;
            } finally {
                synchronized (StreamCacheFile.this) {
                    // This runs on every exit, including end of stream and errors, so a waiting
                    // reader can take over loading or see complete.
                    loadingThread = null;
                    StreamCacheFile.this.notifyAll();
                }
            }
        }

        @Override
        public void close() throws IOException {
            if (transfer == null) {
                return;
            }
            RandomAccessFile fileToClose = null;
            // Clearing transfer marks this source as closed, so a repeated close returns early and
            // later reads throw.
            transfer = null;
            synchronized (StreamCacheFile.this) {
                openCount--;
                if (openCount == 0) {
                    // Setting file to null makes newSource return null and isClosed report true.
                    fileToClose = file;
                    file = null;
                }
            }
            if (fileToClose != null) {
                closeQuietly(fileToClose);
            }
        }
    }
}
