// Stand-in for Glide's Key (relocated under com.alrebex.rcommonlib.glide): what a cache key writes its bytes with.
package com.alrebex.rcommonlib.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
