// Stand-in for com.appsflyer.glide.load.resource.bitmap.y_2, Glide's Downsampler in an image library bundled under
// an obfuscated name: its decode options (format, colour space, hardware bitmaps).
package com.appsflyer.glide.load.resource.bitmap;

import com.appsflyer.glide.load.Option;
import com.appsflyer.glide.load.d_2;
import com.appsflyer.glide.load.n_2;

public final class y_2 {
    public static final Option<n_2> g = new Option<>(n_2.a);
    public static final Option<d_2> h = new Option<>(null);
    public static final Option<Boolean> k = new Option<>(false);

    private y_2() {
    }
}
