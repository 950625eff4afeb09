// Stand-in for com.appsflyer.glide.load.b, Glide's Transformation in an image library bundled under an obfuscated
// name.
package com.appsflyer.glide.load;

import android.content.Context;

import com.appsflyer.glide.load.engine.j_2;

import java.security.MessageDigest;

public interface b<T> {
    j_2<T> a(Context context, j_2<T> resource, int outWidth, int outHeight);

    void updateDiskCacheKey(MessageDigest messageDigest);
}
