// Stand-in for rewind.Rewinder, Glide's DataRewinder renamed into this package by the bundled image library.
package rewind;

import java.io.IOException;

public interface Rewinder<T> {
    T rewindAndGet() throws IOException;

    void cleanup();

    interface Factory<T> {
        Rewinder<T> build(T data);

        Class<T> getDataClass();
    }
}
