/*
 * Bit tests on long flag words.
 */
package com.fenreria.sdk;

public final class BitMaskUtils {

    public static boolean isLowByteFull(long flags) {
        // True only when all eight low bits are set, e.g. 0x1FF passes and 0xFE fails.
        return (flags & 0xFFL) == 0xFFL;
    }

    public static boolean hasFlags(long combinedFlags, long targetFlags) {
        // Every bit of targetFlags must be present, so a target of 0 always matches.
        return (combinedFlags & targetFlags) == targetFlags;
    }
}
