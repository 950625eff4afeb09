/*
 * Maps URLs to files in an "offlineweb" subfolder of the app cache and answers size, lookup and
 * delete requests against it. Every Context-taking method resolves that folder through
 * getCacheDirectory, which creates it on first use. File names come from buildFileName, so the
 * same URL and flag always give the same name. touchFile and LastModifiedComparator both work on
 * file modification times, which order files from oldest to newest.
 */
package com.fenreria.sdk;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

public class CacheFileUtils {

    public static long getCacheSize(Context context){
        String cacheDir = getCacheDirectory(context);
        return getDirectorySize(cacheDir);
    }

    /**
     * A null path, a missing path or a plain file all count as size 0; only an existing directory
     * is measured by FileUtils.getFolderSize.
     */
    public static long getDirectorySize(String dirPath){
        if (dirPath == null) return 0;
        File rootDir = new File(dirPath);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return 0;
        }
        return FileUtils.getFolderSize(rootDir);
    }

    public static String getCachedFilePath(Context context, String url, boolean isHtml) {
        String cacheDirectory = getCacheDirectory(context);
        return findCachedFile(cacheDirectory, url, isHtml);
    }

    /**
     * Returns the absolute path only when the file already exists, otherwise null; nothing is
     * created here.
     */
    public static String findCachedFile(String rootDirectory, String url, boolean normalizeUrl){
        String fileName = buildFileName(url, normalizeUrl);
        File file = new File(rootDirectory, fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * The name is the hex form of the URL string's hashCode followed by whatever
     * FileNameUtils.getExtension returns for it. A negative hash prints as eight two's-complement
     * digits, for example -1 becomes "ffffffff". With normalizeUrl set, URLs that normalize to the
     * same string share one name.
     */
    public static String buildFileName(String url, boolean normalizeUrl) {
        String inputUrl = normalizeUrl ? UrlUtils.normalize(url) : url;
        int pathHashCode = inputUrl.hashCode();
        String postfix = FileNameUtils.getExtension(inputUrl);
        return Integer.toHexString(pathHashCode) + postfix;
    }

    /**
     * The class-level lock serialises timestamp updates, and a freshly touched file sorts last
     * under LastModifiedComparator.
     */
    public static synchronized void touchFile(File file) {
        long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
    }

    /**
     * fileName is a name inside the cache folder, not a URL; returns false when the file is absent
     * or the delete fails.
     */
    public static boolean deleteCachedFile(Context context, String fileName) {
        String cacheDirectory = getCacheDirectory(context);
        File file = new File(cacheDirectory, fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Prefers the internal cache dir and falls back to the external one only when getCacheDir
     * returns null. Returns null if the subfolder is missing and mkdir fails, in which case
     * getCacheSize reports 0.
     */
    public static String getCacheDirectory(Context context) {
        String cacheDir;
        if (context.getCacheDir() != null) {
            cacheDir = context.getCacheDir() + File.separator + "offlineweb";
        } else {
            cacheDir = context.getExternalCacheDir() + File.separator + "offlineweb";
        }
        File cacheDirectory = new File(cacheDir);
        if (!cacheDirectory.exists()) {
            boolean success = cacheDirectory.mkdir();
            if (!success) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }

    /**
     * Orders files by ascending modification time, so index 0 of a sorted list is the oldest file;
     * equal times compare as 0.
     */
    public static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
