package app.filecache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import s0.c;
import s0.l_2;
import s0.p_2;
import s0.q_2;
import decoder.StringDecoder;

final class StreamCacheFile {

    static final p_2 MAGIC;
    static final p_2 EMPTY;
    private static final long HEADER_SIZE;
    private static final int STATE_OWNER;
    private static final int STATE_BEHIND;

    static {
        STATE_OWNER = 1;
        STATE_BEHIND = 2;
        HEADER_SIZE = 32L;
        MAGIC = p_2.c(StringDecoder.decode(new byte[0], ""));
        EMPTY = p_2.c(StringDecoder.decode(new byte[0], ""));
    }

    final c downloadBuffer;
    final c cacheBuffer;
    RandomAccessFile file;
    q_2 upstream;
    boolean complete;
    long upstreamLength;
    Thread loadingThread;
    int openCount;
    final long maxSize;
    private final p_2 metadata;

    private StreamCacheFile(RandomAccessFile file, q_2 upstream, long length, p_2 metadata, long maxSize) {
        this.downloadBuffer = new c();
        this.cacheBuffer = new c();
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamLength = length;
        this.metadata = metadata;
        this.maxSize = maxSize;
    }

    public static StreamCacheFile create(File file, q_2 upstream, p_2 metadata, long maxSize) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[0], ""));
        StreamCacheFile cacheFile = new StreamCacheFile(randomAccessFile, upstream, 0L, metadata, maxSize);
        randomAccessFile.setLength(0L);
        cacheFile.writeHeader(EMPTY, -1L, -1L);
        return cacheFile;
    }

    private void writeRecord(long length) throws IOException {
        c recordBuffer = new c();
        recordBuffer.e(metadata);
        long offset = HEADER_SIZE + length;
        ChannelTransfer transfer = new ChannelTransfer(file.getChannel());
        transfer.copyIn(offset, recordBuffer, metadata.q());
    }

    boolean isClosed() {
        return file == null;
    }

    public static StreamCacheFile open(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[0], ""));
        ChannelTransfer transfer = new ChannelTransfer(randomAccessFile.getChannel());
        c headerBuffer = new c();
        transfer.copyOut(0L, headerBuffer, HEADER_SIZE);
        p_2 magicBytes = headerBuffer.n(MAGIC.q());
        if (!magicBytes.equals(MAGIC)) {
            throw new IOException(StringDecoder.decode(new byte[0], ""));
        }
        long recordOffset = headerBuffer.readLong();
        long recordLength = headerBuffer.readLong();
        c recordBuffer = new c();
        transfer.copyOut(HEADER_SIZE + recordOffset, recordBuffer, recordLength);
        p_2 metadata = recordBuffer.M();
        return new StreamCacheFile(randomAccessFile, null, recordOffset, metadata, 0L);
    }

    public q_2 newSource() {
        synchronized (this) {
            if (file == null) {
                return null;
            }
            openCount++;
        }
        return new CacheSource();
    }

    private void writeHeader(p_2 bytes, long recordOffset, long recordLength) throws IOException {
        c headerBuffer = new c();
        headerBuffer.e(bytes);
        headerBuffer.u(recordOffset);
        headerBuffer.u(recordLength);
        if (headerBuffer.size() != HEADER_SIZE) {
            throw new IllegalArgumentException();
        }
        ChannelTransfer transfer = new ChannelTransfer(file.getChannel());
        transfer.copyIn(0L, headerBuffer, HEADER_SIZE);
    }

    void finish(long length) throws IOException {
        writeRecord(length);
        file.getChannel().force(false);
        writeHeader(MAGIC, length, metadata.q());
        file.getChannel().force(false);
        synchronized (this) {
            complete = true;
        }
        c0.a.a(upstream);
        upstream = null;
    }

    public p_2 getMetadata() {
        return metadata;
    }

    class CacheSource implements q_2 {
        private long position;
        private final l_2 timeout;
        private ChannelTransfer fileChannel;

        CacheSource() {
            this.timeout = new l_2();
            this.fileChannel = new ChannelTransfer(file.getChannel());
        }

        @Override
        public l_2 F() {
            return timeout;
        }

        @Override
        public long a(c sink, long byteCount) throws IOException {
            if (fileChannel == null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[0], ""));
            }
            long limit;
            int state;
            synchronized (StreamCacheFile.this) {
                while (true) {
                    limit = upstreamLength;
                    if (position != limit) {
                        long bufferStart = limit - cacheBuffer.size();
                        // Data already dropped from the in-memory buffer is read back from the file.
                        if (position < bufferStart) {
                            state = STATE_BEHIND;
                            break;
                        }
                        long toRead = Math.min(byteCount, limit - position);
                        cacheBuffer.a(sink, position - bufferStart, toRead);
                        position += toRead;
                        return toRead;
                    }
                    if (complete) {
                        return -1L;
                    }
                    if (loadingThread != null) {
                        timeout.a(StreamCacheFile.this);
                    } else {
                        loadingThread = Thread.currentThread();
                        state = STATE_OWNER;
                        break;
                    }
                }
            }
            if (state == STATE_BEHIND) {
                long toRead = Math.min(byteCount, limit - position);
                fileChannel.copyOut(position + HEADER_SIZE, sink, toRead);
                position += toRead;
                return toRead;
            }
            try {
                long bytesRead = upstream.a(downloadBuffer, maxSize);
                if (bytesRead == -1L) {
                    finish(limit);
                    return -1L;
                }
                long toRead = Math.min(bytesRead, byteCount);
                downloadBuffer.a(sink, 0L, toRead);
                position += toRead;
                fileChannel.copyIn(limit + HEADER_SIZE, downloadBuffer.y(), bytesRead);
                synchronized (StreamCacheFile.this) {
                    cacheBuffer.b(downloadBuffer, bytesRead);
                    if (cacheBuffer.size() > maxSize) {
                        cacheBuffer.skip(cacheBuffer.size() - maxSize);
                    }
                    upstreamLength += bytesRead;
                }
                return toRead;
            } finally {
                synchronized (StreamCacheFile.this) {
                    loadingThread = null;
                    StreamCacheFile.this.notifyAll();
                }
            }
        }

        @Override
        public void close() throws IOException {
            if (fileChannel == null) {
                return;
            }
            RandomAccessFile fileToClose = null;
            fileChannel = null;
            synchronized (StreamCacheFile.this) {
                openCount--;
                if (openCount == 0) {
                    fileToClose = file;
                    file = null;
                }
            }
            if (fileToClose != null) {
                c0.a.a(fileToClose);
            }
        }
    }
}
