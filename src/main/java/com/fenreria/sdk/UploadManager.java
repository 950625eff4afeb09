/*
 * Collects statistics events and uploads them as JSON payloads grouped by module, gzip-compressed
 * when compression succeeds. The instance created by init owns two executors: a single thread that
 * serializes store writes and maintenance, and a cached pool that runs uploads. sendEvents uploads
 * accepted events at once and, on failure, passes them to insertEvents, which writes them to the
 * disk store, or to the memory store if that write fails. persistPending moves stored logs into
 * upload files. startUpload then sends each ready memory entry and each disk upload name as one
 * request.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class UploadManager {

    /**
     * getUploadUrl and getHeaders receive the uncompressed JSON payload, or null when startUpload
     * only checks that an upload URL exists. An empty URL from that null call stops startUpload.
     */
    public interface StatsConfig {
        String getAppPackage();

        @Nullable
        Map<String, Object> getCommonParams();

        boolean acceptEvent(StatsEvent event);

        @NonNull
        String getUploadUrl(@Nullable String body);

        @Nullable
        Map<String,String> getHeaders(@Nullable String body);
    }

    /**
     * Each upload name goes through markUploading and readUploadingLog, then either
     * removeUploading after a 200 response or markUploadFailed.
     */
    interface  LogStore {

        String readUploadingLog(String uploadName);

        boolean markUploading(String uploadName);

        boolean removeUploading(String uploadName);

        boolean markUploadFailed(String uploadName);
    }
    
    /**
     * Set only by init; every static entry point logs and returns early while it is null.
     */
    private static UploadManager instance;

    private final StatsConfig config;
    /**
     * Receives a log only when the disk store rejects it.
     */
    private final MemoryLogStore memoryStore;
    private final DiskLogStore diskStore;
    private final ExecutorService singleExecutor; // for cache & save event
    private final ExecutorService cachedExecutor; // for upload

    /**
     * The process name comes from the config or, failing that, from /proc. The disk store is told
     * it runs in the main process only when that name equals the app package. dir may be null if
     * the Stats directory can't be created.
     */
    private UploadManager(Context context, StatsConfig config) {
        this.config = config;
        String dir = getStatsDirectory(context);
        memoryStore = new MemoryLogStore();

        String packageName = config.getAppPackage();
        if(packageName == null){
            packageName = readProcessName();
        }
        boolean mainProcess = TextUtils.equals(packageName, context.getPackageName());
        diskStore = new DiskLogStore(mainProcess, packageName, dir);
        singleExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();
    }

    private static String readProcessName() {
        try {
            File file = new File("/proc/" + Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // trim also strips the NUL padding at the end of cmdline, because it removes every
            // character at or below U+0020. Any failure, including an empty file, yields null.
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static String getStatsDirectory(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "Stats");
        if (file.exists() && file.isDirectory()) {
            //do nothing
        } else {
            if (file.mkdirs()) {
                file.setReadable(true, false);
                file.setExecutable(true, false);
            } else {
                return null;
            }
        }
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            file = new File(context.getExternalCacheDir() + File.separator + "Stats");
            if (file.exists() && file.isDirectory()) {
                //do nothing
            } else {
                if (file.mkdirs()) {
                    file.setReadable(true, false);
                    file.setExecutable(true, false);
                } else {
                    return null;
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Only the first call takes effect; later calls, even with another config, are ignored.
     */
    public static void init(Context context, StatsConfig config) {
        if(instance == null) {
            instance = new UploadManager(context, config);
        }
    }

    /**
     * Example: events {"module":"ad","a":1}, {"module":"ad","a":2} and {"module":"app","b":3}
     * become "productItemsMap":{"ad":[{"a":1},{"a":2}],"app":[{"b":3}]} beside the common params.
     * Non-object elements are skipped.
     */
    private static String buildPayload(StatsConfig config, JsonElement[] eventJsons) {
        JsonObject payload = new JsonObject();
        // getCommonParams is declared @Nullable; a null adds no params.
        // Values that are not a String, Boolean, Number or Character are dropped silently.
        Map<String, Object> commonParams = config.getCommonParams();
        if (commonParams == null) commonParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : commonParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value instanceof String) {
                payload.addProperty(key, (String) value);
            } else if(value instanceof Boolean) {
                payload.addProperty(key, (Boolean) value);
            } else if(value instanceof Number) {
                payload.addProperty(key, (Number) value);
            } else if(value instanceof Character) {
                payload.addProperty(key, (Character) value);
            }
        }

        // build product items
        Map<String, JsonArray> productItemsMap = new HashMap<>();
        for (JsonElement eventJson : eventJsons) {
            try {
                if (eventJson.isJsonObject()) {
                    JsonObject eventJsonObj = eventJson.getAsJsonObject();
                    // An event without a module key makes get return null, so getAsString throws
                    // and the empty catch drops only that event.
                    JsonElement typeValue = eventJsonObj.get("module");
                    String type = typeValue.getAsString();
                    // The module key is removed from the event object itself, so it is not
                    // repeated inside each grouped entry.
                    eventJsonObj.remove("module");
                    JsonArray productJsonArray = productItemsMap.get(type);
                    if (productJsonArray == null) {
                        productJsonArray = new JsonArray();
                        productItemsMap.put(type, productJsonArray);
                    }
                    productJsonArray.add(eventJsonObj);
                }
            } catch (Exception e) {
            }
        }
        JsonObject productItems = new JsonObject();
        for (Map.Entry<String, JsonArray> entry : productItemsMap.entrySet()) {
            productItems.add(entry.getKey(), entry.getValue());
        }
        payload.add("productItemsMap", productItems);
        return payload.toString();
    }

    /**
     * Uploads accepted in-memory events directly. A non-200 response or any exception stores all
     * of them again through insertEvents.
     */
    private static class UploadTask implements Runnable {
        private final StatsConfig config;
        private final StatsEvent[] events;
        public UploadTask(StatsConfig config, StatsEvent[] events){
            this.config = config;
            this.events = events;
        }
        @Override
        public void run() {
            try {
                // sendEvents passes an empty array when every event was rejected, and no request
                // is made then.
                if (events.length == 0) {
                    return;
                }
                String payload = buildPayloadFromEvents(config, events);
                // getBytes uses the platform default charset, which is UTF-8 on Android, matching
                // the Content-Type header.
                byte[] bytes = payload.getBytes();
                byte[] zipBytes = gzipCompress(bytes);
                String requestUrl = config.getUploadUrl(payload);
                HttpRequest.HttpRequestBuilder request = new HttpRequest.HttpRequestBuilder(
                        requestUrl);
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                // If compression failed, the raw JSON is sent without a Content-Encoding header.
                if (zipBytes != null) {
                    request.setBody(zipBytes);
                    request.addHeader("Content-Encoding", "gzip");
                } else {
                    request.setBody(bytes);
                }
                Map<String, String> extHeaders = config.getHeaders(payload);
                if(extHeaders != null){
                    for(Map.Entry<String, String> entry : extHeaders.entrySet()){
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                HttpRequest.HttpResponse response = request.build().execute();
                // Only 200 counts as success; any other status, including other 2xx codes, stores
                // the events again.
                if (response.statusCode != 200) {
                    insertEvents(events);
                    Log.e("Stats", "UploadStats, upload failed: " + response.statusCode + ", saveEvents2Store.");
                }
            } catch (Exception e) {
                insertEvents(events);
                Log.e("Stats", "UploadStats, upload failed: " + e.getMessage() + ", saveEvents2Store.");
            }
        }
    }

    /**
     * Called only from the single executor via insertEvents. Events rejected by acceptEvent are
     * dropped.
     */
    private static void saveEventToDisk(StatsEvent event){
        if(!isInitialized()) return;
        if(!canInsert(event)) {
            String rejectMessage = "event not insert: " + event.getName();
            return;
        }
        String log = event.toJson().toString();
        boolean inserted = instance.diskStore.insertLog(0, log);
        if(!inserted){
            Log.e("Stats", "disk log cache insert error");
            instance.memoryStore.insertLog(0, log);
        }
    }
    /**
     * The array is read later on the single executor, after work queued earlier, so the caller
     * should not change it after this call.
     */
    public static void insertEvents(final StatsEvent[] events) {
        if(!isInitialized()) return;
        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for(StatsEvent event : events){
                    saveEventToDisk(event);
                }
            }
        });
    }

    /**
     * Filtering runs on the calling thread, and the upload runs on the cached pool without
     * touching the stores unless it fails.
     */
    public static void sendEvents(StatsEvent[] events) {
        if(!isInitialized()) return;
        List<StatsEvent> insertEvents = new ArrayList<>();
        for(StatsEvent event : events){
            if(!canInsert(event)) {
                String rejectMessage = "event not insert: " + event.getName();
            } else {
                insertEvents.add(event);
            }
        }
        instance.cachedExecutor.execute(new UploadTask(instance.config, insertEvents.toArray(new StatsEvent[0])));
    }

    private static class FileUploadTask implements Runnable {
        private final StatsConfig config;
        private final LogStore store;
        private final String fileName;
        public  FileUploadTask(StatsConfig config, LogStore store, String fileName){
            this.config = config;
            this.store = store;
            this.fileName = fileName;
        }
        @Override
        public void run() {
            // The return value is ignored. If the read then yields null, the task returns with the
            // entry still marked as uploading.
            store.markUploading(fileName);
            try {
                String logs = store.readUploadingLog(fileName);
                if(logs == null) {
                    return;
                }
                // Each line holds one JSON event, for example "{...}\n{...}" gives two. Lines that
                // don't parse are dropped while the payload is built.
                String[] logArray = logs.split("\n");
                String payload = buildPayloadFromStrings(config, logArray);
                byte[] bytes = payload.getBytes();
                byte[] zipBytes = gzipCompress(bytes);
                String requestUrl = config.getUploadUrl(payload);
                HttpRequest.HttpRequestBuilder request = new HttpRequest.HttpRequestBuilder(
                        requestUrl);
                request.addHeader("Content-Type", "application/json;charset=UTF-8");
                if (zipBytes != null) {
                    request.setBody(zipBytes);
                    request.addHeader("Content-Encoding", "gzip");
                } else {
                    request.setBody(bytes);
                }
                Map<String, String> extHeaders = config.getHeaders(payload);
                if(extHeaders != null){
                    for(Map.Entry<String, String> entry : extHeaders.entrySet()){
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                HttpRequest.HttpResponse response = request.build().execute();
                if (response.statusCode == 200) {
                    store.removeUploading(fileName);
                } else {
                    // The boolean from markUploadFailed is only logged.
                    boolean resumed = store.markUploadFailed(fileName);
                    Log.e("Stats", fileName + ", upload failed: " + response.statusCode + response.body + ", resume file name: " + resumed);
                }
            } catch (Exception e) {
                boolean resumed = store.markUploadFailed(fileName);
                Log.e("Stats", fileName + ", upload failed: " + e.getMessage() + ", resume file name: " + resumed);
            }
        }
    }

    /**
     * Events whose toJson throws are left out, and the rest still go into the payload.
     */
    private static String buildPayloadFromEvents(StatsConfig config, StatsEvent[] events) {
        List<JsonElement> eventJsons = new LinkedList<>();
        for (StatsEvent event : events) {
            try {
                eventJsons.add(event.toJson());
            } catch (Exception e) {
            }
        }
        return buildPayload(config, eventJsons.toArray(new JsonElement[0]));
    }

    private static String buildPayloadFromStrings(StatsConfig config, String[] eventJsonStrings){
        List<JsonElement> eventJsons = new LinkedList<>();
        for (String eventJsonString : eventJsonStrings) {
            try {
                JsonElement eventJson = new JsonParser().parse(eventJsonString);
                eventJsons.add(eventJson);
            } catch (Exception e) {
            }
        }
        return buildPayload(config, eventJsons.toArray(new JsonElement[0]));
    }

    /**
     * Logs each time it finds the instance missing.
     */
    private static boolean isInitialized(){
        if(instance == null) {
            Log.e("FenreRia", "Stats not initialized.");
        }
        return instance != null;
    }

    // returns null when compression fails
    private static byte[] gzipCompress(byte[] bytes) {
        GZIPOutputStream gzipStream = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(outputStream);
            gzipStream.write(bytes);
            gzipStream.flush();
            // close finishes the gzip stream and writes its trailer; reading the buffer before
            // that would give incomplete data. The second close in finally has no further effect.
            gzipStream.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            Log.e("Stats", e.getMessage());
            return null;
        } finally {
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (Exception e) {
                    Log.e("Stats", e.getMessage());
                }
            }
        }
    }

    /**
     * Uses instance without a null check, so callers check isInitialized first.
     */
    private static boolean canInsert(StatsEvent event){
        return instance.config.acceptEvent(event);
    }

    /**
     * Memory entries are queued straight from the calling thread. Disk names are listed on the
     * single executor, so calling persistPending first lets its transfer finish before the
     * listing.
     */
    public static void startUpload() {
        if(!isInitialized()) return;
        if (instance.config == null || TextUtils.isEmpty(instance.config.getUploadUrl(null))) {
            Log.e("Stats", "startUpload, request url is empty.");
            return;
        }
        for(String uploadName : instance.memoryStore.listReadyKeys()){
            instance.cachedExecutor.execute(new FileUploadTask(instance.config, instance.memoryStore, uploadName));
        }
        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for(String uploadName : instance.diskStore.listUploadNames()){
                    instance.cachedExecutor.execute(new FileUploadTask(instance.config, instance.diskStore, uploadName));
                }
            }
        });
    }

    /**
     * Runs on the single executor, so it follows inserts queued earlier. The memory buffer is
     * flushed before the disk stores are moved into upload files.
     */
    public static void persistPending(){
        if(!isInitialized()) return;
        instance.singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                instance.memoryStore.flushBuffer();
                instance.diskStore.transferStoresToUpload();
            }
        });
    }

}
