// Stand-in for stream.BufferSource, a renamed copy of okio's GzipSource: the gunzipped bytes of a source.
package stream;

import okio.GzipSource;
import okio.Source;

public final class BufferSource {
    final GzipSource gzip;

    public BufferSource(Source source) {
        gzip = new GzipSource(source);
    }
}
