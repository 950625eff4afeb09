// Stand-in for com.appsflyer.glide.load.j_2, Glide's ImageHeaderParser in an image library bundled under an
// obfuscated name: the orientation an image's header gives, -1 where it gives none.
package com.appsflyer.glide.load;

import java.io.IOException;
import java.io.InputStream;

import app.pool.BufferPool;

public interface j_2 {
    int a(InputStream is, BufferPool pool) throws IOException;
}
