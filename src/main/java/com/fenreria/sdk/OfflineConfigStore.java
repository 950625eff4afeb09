/*
 * Stores offline configs as JSON files in the cache directory, each named from a URL plus a
 * "_config" suffix. It can also watch that directory and report config files that are created,
 * rewritten or deleted to a listener. Writes go through saveConfig, which merges with any config
 * already on disk. Reads go through readConfigFile, which stamps the file's modification time onto
 * the result. listValidConfigs also checks that each referenced resource and its header file still
 * exist, clears the entries that don't, and writes the cleared config back.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class OfflineConfigStore {

    /**
     * Receives the bare file name reported by the directory watcher; only names that pass
     * isConfigFileName are reported.
     */
    public interface OfflineConfigListener {
        void onConfigChanged(String fileName);
        void onConfigDeleted(String fileName);
        void onConfigCreated(String fileName);
    }

    private Context context;
    private OfflineConfigListener listener;
    private ConfigFileObserver observer;
    private Gson gson;

    /**
     * Watches only creations, finished writes and deletions. A new file that is opened, written
     * and closed raises CREATE and then CLOSE_WRITE, so it reaches both onConfigCreated and
     * onConfigChanged.
     */
    private class ConfigFileObserver extends FileObserver {

        public ConfigFileObserver(String cachePath) {
            super(cachePath, FileObserver.CLOSE_WRITE | FileObserver.CREATE | FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            if(!isConfigFileName(path)){
                return;
            }
            if(event == FileObserver.CREATE){
                if(listener != null) {
                    listener.onConfigCreated(path);
                }
            } else if(event == FileObserver.CLOSE_WRITE){
                if(listener != null) {
                    listener.onConfigChanged(path);
                }
            } else if(event == FileObserver.DELETE){
                if(listener != null) {
                    listener.onConfigDeleted(path);
                }
            }
        }
    }

    public OfflineConfigStore(Context context){
        this(context, true);
    }
    /**
     * The Gson policy maps a Java field such as lastModified to the JSON key last_modified, so
     * stored files use underscore keys. The watcher is kept in a field because a FileObserver that
     * becomes unreachable stops delivering events. It is not created when the cache directory is
     * unknown or when observer is false.
     */
    public OfflineConfigStore(Context context, boolean observer){
        this.context = context;
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String cachePath = CacheFileUtils.getCacheDirectory(this.context);
        if(cachePath != null && observer){
            this.observer = new ConfigFileObserver(cachePath);
            this.observer.startWatching();
        }
    }

    /**
     * check resource exists
     */
    public static boolean checkResourcePaths(OfflineConfig config){
        // Changes config in place. For the HTML entry and for each resource entry that has a path,
        // both the file and its header file from ResourcePathUtils.getHeaderPath must be regular
        // files. Otherwise that entry's path becomes null, its lastModified becomes 0 and the
        // result is false. Entries with a null path are skipped and don't affect the result.
        // Example: an existing HTML file whose header is missing ends with path null, and the
        // method returns false.
        if(config == null) return false;
        boolean ok = true;
        OfflineConfig.ResourceConfig htmlAssetConfig = config.getHtmlConfig();
        if(htmlAssetConfig != null && htmlAssetConfig.getPath() != null){
            String filePath = htmlAssetConfig.getPath();
            File asset = new File(filePath);
            if (!asset.exists() || !asset.isFile()) {
                htmlAssetConfig.setPath(null);
                htmlAssetConfig.setLastModified(0L);
                ok = false;
            }
            // filePath is a local copy, so the header is still checked after a failed asset check;
            // clearing the entry twice is harmless.
            File assetHeader = new File(ResourcePathUtils.getHeaderPath(filePath));
            if (!assetHeader.exists() || !assetHeader.isFile()) {
                htmlAssetConfig.setPath(null);
                htmlAssetConfig.setLastModified(0L);
                ok = false;
            }
        }
        List<OfflineConfig.ResourceConfig> assetConfigs = config.getResources();
        if(assetConfigs != null) {
            for(OfflineConfig.ResourceConfig assetConfig : assetConfigs) {
                if(assetConfig != null && assetConfig.getPath() != null){
                    String assetPath = assetConfig.getPath();
                    File asset = new File(assetPath);
                    if (!asset.exists() || !asset.isFile()) {
                        assetConfig.setPath(null);
                        assetConfig.setLastModified(0L);
                        ok = false;
                    }
                    File assetHeader = new File(ResourcePathUtils.getHeaderPath(assetPath));
                    if (!assetHeader.exists() || !assetHeader.isFile()) {
                        assetConfig.setPath(null);
                        assetConfig.setLastModified(0L);
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Builds the name from CacheFileUtils.buildFileName(url, true) with "_config" appended.
     * isConfigFileName tests only that suffix, so any file in the cache directory ending in
     * "_config" is treated as a config.
     */
    public static String getConfigFileName(String url){
        return CacheFileUtils.buildFileName(url, true) + "_config";
    }
    public static boolean isConfigFileName(String fileName){
        return fileName != null && fileName.endsWith("_config");
    }

    /**
     * Takes the file name as stored on disk, not a URL. Returns null when the cache directory is
     * unknown or the name is not an existing regular file.
     */
    public File getConfigFile(String fileName) {
        String cachePath = CacheFileUtils.getCacheDirectory(context);
        if(cachePath == null){
            return null;
        }
        File file = new File(cachePath, fileName);
        if(file.exists() && file.isFile()){
            return file;
        }
        return null;
    }

    /**
     * Same as listValidConfigs(true), so listing can rewrite configs whose resources are gone.
     */
    @Nullable
    public List<OfflineConfig> listConfigs(){
        return listValidConfigs(true);
    }

    /**
     * Returns null when the cache directory is unknown, missing or can't be listed, and an empty
     * list when it holds no readable config. Files that fail to read or parse are skipped. The
     * order follows File.listFiles, which guarantees none.
     */
    @Nullable
    public List<OfflineConfig> listValidConfigs(boolean check){
        String cachePath = CacheFileUtils.getCacheDirectory(context);
        if(cachePath == null){
            return null;
        }
        File dir = new File(cachePath);
        if(!dir.exists() || !dir.isDirectory()){
            return null;
        }
        File[] files = dir.listFiles();
        if(files == null) return null;
        List<OfflineConfig> configs = new ArrayList<>();
        for(File file : files){
            if(isConfigFileName(file.getName())){
                OfflineConfig config = readConfigFile(file);
                if(config != null){
                    // With check set, a config that lost resource paths is saved back so the
                    // cleared entries persist. The list still holds this in-memory object, not the
                    // merged result from saveConfig.
                    if(check && !checkResourcePaths(config)){
                        saveConfig(config);
                    }
                    configs.add(config);
                }
            }
        }
        return configs;
    }

    public void setListener(OfflineConfigListener listener) {
        this.listener = listener;
    }

    /**
     * config must be non-null and must have an HTML entry, whose name selects the file. Returns
     * null when that entry is missing, the cache directory is unknown, or serialization or the
     * write fails. Otherwise returns the saved object, with lastModified taken from the file.
     */
    public OfflineConfig saveConfig(OfflineConfig config){
        OfflineConfig.ResourceConfig htmlConfig = config.getHtmlConfig();
        if(htmlConfig == null){
            Log.e("OfflineConfigStore", "saveConfig error: htmlAssetConfig is null.");
            return null;
        }
        String cachePath = CacheFileUtils.getCacheDirectory(context);
        if(cachePath == null){
            Log.e("OfflineConfigStore", "saveConfig error: cachePath is null.");
            return null;
        }

        String fileName = getConfigFileName(htmlConfig.getName());
        String filePath = cachePath + File.separator + fileName;
        File file = new File(filePath);
        if(file.exists()) {
            // read then merge
            OfflineConfig oldConfig = readConfigFile(file);
            if(oldConfig != null) {
                // The result of the merge is what gets written and returned. An old file that
                // can't be read or parsed is simply overwritten.
                config = config.merge(oldConfig);
            }
        }

        String content = gson.toJson(config);
        if(content == null){
            Log.e("OfflineConfigStore", "saveConfig error: convert config to json error.");
            return null;
        }
        try {
            FileUtils.writeFile(file, content, Charset.forName("utf-8"), false);
        }catch (IOException e){
            Log.e("OfflineConfigStore", "saveConfig error", e);
            return null;
        }
        // This runs after serialization, so the lastModified written into the JSON is the one from
        // the incoming or merged config, not the new file time.
        config.setLastModified(file.lastModified());
        return config;
    }

    /**
     * Returns null on a read failure or malformed JSON, and also when Gson yields null, as it does
     * for empty content. The file's modification time replaces whatever lastModified the JSON
     * held.
     */
    private OfflineConfig readConfigFile(File file){
        String jsonContent;
        try {
            jsonContent = FileUtils.readFile(file, "utf-8");
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
        OfflineConfig config;
        try {
            config = gson.fromJson(jsonContent, OfflineConfig.class);
        }catch (Exception e){
            return null;
        }
        if(config != null){
            config.setLastModified(file.lastModified());
        }
        return config;
    }

    /**
     * Maps name through getConfigFileName first. Returns false when the cache directory is
     * unknown, the file is absent or the delete fails. While the watcher runs, a successful delete
     * also reaches the listener as onConfigDeleted.
     */
    public boolean deleteConfig(String name) {
        String cachePath = CacheFileUtils.getCacheDirectory(context);
        if(cachePath == null){
            Log.e("OfflineConfigStore", "deleteConfig error: cachePath is null.");
            return false;
        }
        String fileName = getConfigFileName(name);
        String filePath = cachePath + File.separator + fileName;
        File file = new File(filePath);
        if(file.exists()){
            return file.delete();
        }
        Log.e("OfflineConfigStore", "deleteConfig error: file '" + fileName + "' not exists.");
        return false;
    }

    /**
     * Looks a config up by the same name used for saving, while loadConfig takes the stored file
     * name, such as one passed to a listener callback. Neither method runs checkResourcePaths.
     */
    public OfflineConfig getConfig(String name) {
        String cachePath = CacheFileUtils.getCacheDirectory(context);
        if(cachePath == null){
            Log.e("OfflineConfigStore", "getConfig error: cachePath is null.");
            return null;
        }
        String fileName = getConfigFileName(name);
        String filePath = cachePath + File.separator + fileName;
        File file = new File(filePath);
        if(file.exists()){
            return readConfigFile(file);
        }
        Log.e("OfflineConfigStore", "getConfig error: file not exists.");
        return null;
    }
    public OfflineConfig loadConfig(String fileName) {
        File file = getConfigFile(fileName);
        if(file == null){
            return null;
        }
        return readConfigFile(file);
    }

}
