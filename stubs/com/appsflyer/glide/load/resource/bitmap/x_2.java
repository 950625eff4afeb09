// Stand-in for com.appsflyer.glide.load.resource.bitmap.x_2, Glide's HardwareConfigState in an image library bundled
// under an obfuscated name: whether a hardware bitmap may be used.
package com.appsflyer.glide.load.resource.bitmap;

public final class x_2 {
    private static final x_2 INSTANCE = new x_2();

    public static x_2 d() {
        return INSTANCE;
    }

    /** Allowed when asked for, for a known size, and when no EXIF rotation has to be applied afterwards. */
    public boolean a(int width, int height, boolean isHardwareConfigAllowed, boolean isExifOrientationRequired) {
        // No Android-version check here; Glide refuses before Android 8.0.
        return isHardwareConfigAllowed && !isExifOrientationRequired && width > 0 && height > 0;
    }
}
