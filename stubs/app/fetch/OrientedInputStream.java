// Stand-in for app.fetch.OrientedInputStream, Glide's ExifOrientationStream renamed into this package by the bundled
// image library: the image's bytes, with the orientation read from its header kept beside them.
package app.fetch;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Bytes pass through unchanged here; Glide's ExifOrientationStream writes the orientation into the
 * image's EXIF header.
 */
public final class OrientedInputStream extends FilterInputStream {
    public final int orientation;

    public OrientedInputStream(InputStream in, int orientation) {
        super(in);
        this.orientation = orientation;
    }
}
