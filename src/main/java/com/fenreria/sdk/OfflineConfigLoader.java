package com.fenreria.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page records in memory, keyed by page URL: loaded from OfflineConfigStore in the background
 * (then onLoaded on the main thread), and written through to it.
 */
public class OfflineConfigLoader implements OfflineRecorder {
    private final OfflineConfigStore store;
    private final Map<String, OfflineConfig> configs = new ConcurrentHashMap<>();
    private OnLoadedListener onLoadedListener;

    public interface OnLoadedListener {
        void onLoaded();
    }

    public OfflineConfigLoader(Context context) {
        store = new OfflineConfigStore(context, false);
        // Loading runs on an io thread, so getConfigs may miss stored pages until onLoaded.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            List<OfflineConfig> stored = store.listConfigs();
            for (OfflineConfig config : stored != null ? stored : new ArrayList<OfflineConfig>()) {
                // Records without a page URL are skipped, since that URL is the map key.
                if (config.getHtmlConfig() != null && config.getHtmlConfig().getName() != null) {
                    configs.put(config.getHtmlConfig().getName(), config);
                }
            }
            // onLoaded is posted to the main thread. A listener set after it has run is never
            // called.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onLoadedListener != null) {
                    onLoadedListener.onLoaded();
                }
            });
        });
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        onLoadedListener = listener;
    }

    @Override
    public void record(OfflineConfig config) {
        OfflineConfig saved = store.saveConfig(config);
        if (saved != null) {
            // Keyed by the saved record's page URL, so a new record for the same page replaces the
            // old one.
            configs.put(saved.getHtmlConfig().getName(), saved);
        }
    }

    public List<OfflineConfig> getConfigs() {
        return new ArrayList<>(configs.values());
    }

    public void remove(String url) {
        configs.remove(url);
        store.deleteConfig(url);
    }

    public void clear() {
        // Only the in-memory copy is cleared; the stored records stay.
        configs.clear();
    }
}
