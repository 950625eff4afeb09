/*
 * Static checks on URIs and sizes. They test whether a URI has the expected scheme and authority,
 * split such URIs by whether the path contains a particular segment, and check whether a size fits
 * within 512 by 384.
 */
package app.media;

import android.net.Uri;

import decoder.StringDecoder;

public final class UriUtils {
    private static final int MAX_WIDTH = 512;
    private static final int MAX_HEIGHT = 384;

    private UriUtils() {
        // Utility class constructor.
    }

    /**
     * A null URI is rejected before either comparison, so passing null is allowed.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && StringDecoder.decode(new byte[] {},
                "").equals(uri.getScheme())
                && StringDecoder.decode(new byte[] {}, "").equals(uri.getAuthority());
    }

    public static boolean isStandardMediaUri(Uri uri) {
        return isMediaStoreUri(uri) && !hasThumbnailSegment(uri);
    }

    public static boolean isThumbnailUri(Uri uri) {
        return isMediaStoreUri(uri) && hasThumbnailSegment(uri);
    }

    /**
     * Compares whole path segments, so a segment that merely contains the text does not match.
     */
    private static boolean hasThumbnailSegment(Uri uri) {
        return uri.getPathSegments().contains(
                StringDecoder.decode(new byte[] {}, ""));
    }

    /**
     * The limits are inclusive: 512x384 passes and 513x1 fails. Integer.MIN_VALUE in either
     * dimension fails, even though it is below both maximums.
     */
    public static boolean isWithinLimits(int width, int height) {
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE &&
                width <= MAX_WIDTH && height <= MAX_HEIGHT) {
            return true;
        } else {
            return false;
        }
    }
}
