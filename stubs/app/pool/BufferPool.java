// Stand-in for app.pool.BufferPool, Glide's byte-array pool renamed into this package by the bundled image library.
package app.pool;

public interface BufferPool {
}
