package com.fenreria.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offline cache's files: each URL's body under CacheFileUtils' name for it in the cache
 * directory, with its response headers as JSON beside it.
 */
public class ResourcePathUtils {
    /** A cached copy older than this is due for a refresh from the network. */
    private static final long REFRESH_AFTER = 24 * 3600 * 1000L;

    private final Context context;
    private final OfflineConfigLoader configs;
    private final Gson gson = new Gson();

    public ResourcePathUtils(Context context, OfflineConfigLoader configs) {
        this.context = context;
        this.configs = configs;
    }

    /**
     * "/c/x" gives "/c/x_header".
     */
    public static String getHeaderPath(String bodyPath) {
        return bodyPath + "_header";
    }

    private File bodyFile(String url) {
        return new File(CacheFileUtils.getCacheDirectory(context), CacheFileUtils.buildFileName(url, true));
    }

    public Map<String, List<String>> getResponseHeaders(String url) {
        File file = new File(getHeaderPath(bodyFile(url).getPath()));
        if (!file.isFile()) {
            return null;
        }
        try {
            return gson.fromJson(FileUtils.readFile(file, "utf-8"),
                    new TypeToken<Map<String, List<String>>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the url has no cached copy or its copy is due for a refresh. */
    public boolean isFresh(String url) {
        File file = getCacheFile(url);
        // A copy written 25 hours ago is past the 24-hour limit and gives true.
        return file == null || System.currentTimeMillis() - file.lastModified() >= REFRESH_AFTER;
    }

    public void saveHeaders(String url, Map<String, List<String>> headers) {
        Map<String, List<String>> named = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // the status line comes under a null name
                if (header.getKey() != null) {
                    named.put(header.getKey(), header.getValue());
                }
            }
        }
        try {
            // With append false, this replaces any older headers file.
            FileUtils.writeFile(new File(getHeaderPath(bodyFile(url).getPath())), gson.toJson(named),
                    StandardCharsets.UTF_8, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns the absolute path of the written file, or null when it can't be written. */
    public String saveBody(String url, byte[] body) {
        File file = bodyFile(url);
        try {
            // Replaces any older copy of the body.
            Files.write(file.toPath(), body);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public File getCacheFile(String url) {
        File file = bodyFile(url);
        return file.isFile() ? file : null;
    }

    public File findCacheFile(String url) {
        return getCacheFile(url);
    }

    public String getCachedPath(String url) {
        File file = getCacheFile(url);
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * key is a file path, not a URL.
     */
    public boolean hasResource(String key) {
        return new File(key).isFile();
    }

    public void remove(String url) {
        File file = bodyFile(url);
        file.delete();
        new File(getHeaderPath(file.getPath())).delete();
        // Also drops the record stored under this URL.
        configs.remove(url);
    }

    /** Deletes every cached file and record. */
    public void clear() {
        File[] files = new File(CacheFileUtils.getCacheDirectory(context)).listFiles();
        for (File file : files != null ? files : new File[0]) {
            // This only covers files directly in the cache directory. A subfolder that isn't empty
            // fails to delete and stays.
            file.delete();
        }
        // This empties the in-memory records only. Stored records are not deleted here.
        configs.clear();
    }
}
