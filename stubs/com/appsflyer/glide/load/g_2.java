// Stand-in for com.appsflyer.glide.load.g_2, Glide's ImageHeaderParserUtils in an image library bundled under an
// obfuscated name: the first orientation that a parser reads, -1 where none does.
package com.appsflyer.glide.load;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.pool.BufferPool;

public final class g_2 {
    private static final int MARK_LIMIT = 5 * 1024 * 1024;

    private g_2() {
    }

    /** getOrientation */
    public static int b(List<j_2> parsers, InputStream is, BufferPool pool) throws IOException {
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        is.mark(MARK_LIMIT);
        for (j_2 parser : parsers) {
            try {
                int orientation = parser.a(is, pool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                is.reset();
            }
        }
        return -1;
    }
}
