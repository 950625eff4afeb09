package com.fenreria.sdk;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Downloaded creatives and images under cacheDir/fenreria, one file per URL named by the MD5 of the URL.
 */
public class DiskCache {
    private static DiskCache instance;
    private final File directory;

    private DiskCache(Context context) {
        directory = new File(context.getCacheDir(), "fenreria");
        directory.mkdirs();
    }

    /**
     * Rebuilt when the directory was deleted, so mkdirs runs again. It holds the application
     * context, never an activity.
     */
    public static synchronized DiskCache from(Context context) {
        if (instance == null || !instance.directory.exists()) {
            instance = new DiskCache(context.getApplicationContext());
        }
        return instance;
    }

    public static String fileNameFor(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Fallback name, shorter, and collisions between URLs are likelier.
            return Integer.toHexString(url.hashCode());
        }
    }

    public File getDirectory() {
        return directory;
    }

    /** The cached file of the URL, or null. */
    public File findFile(String url) {
        File file = new File(directory, fileNameFor(url));
        return file.exists() ? file : null;
    }

    /** Moves the downloaded file into the cache; the answer does not exist when the move failed. */
    public File saveFile(String url, File downloaded) {
        File file = new File(directory, fileNameFor(url));
        // renameTo does not move across filesystems, and its result is not checked.
        downloaded.renameTo(file);
        return file;
    }
}
