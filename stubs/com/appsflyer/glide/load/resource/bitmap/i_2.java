// Stand-in for com.appsflyer.glide.load.resource.bitmap.i_2, Glide's DownsampleStrategy in an image library bundled
// under an obfuscated name: the scale from an image's size to the size asked for.
package com.appsflyer.glide.load.resource.bitmap;

import com.appsflyer.glide.load.Option;

public abstract class i_2 {
    /** Fits the whole image inside the size asked for. */
    private static final i_2 FIT_CENTER = new i_2() {
        @Override
        public float a(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Math.min((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
        }
    };

    /**
     * Fit-center here; Glide defaults to centre-outside, the larger ratio.
     */
    public static final Option<i_2> h = new Option<>(FIT_CENTER);

    /** getScaleFactor */
    public abstract float a(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);
}
