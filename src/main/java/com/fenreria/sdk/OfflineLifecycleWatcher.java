package com.fenreria.sdk;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * When the app leaves the screen or runs low on memory, drops the offline pages whose records are
 * no longer recent, with their resources.
 */
public class OfflineLifecycleWatcher implements ComponentCallbacks2 {
    private final OfflineManager manager;
    private final OfflineConfigLoader configs;

    public OfflineLifecycleWatcher(Application application, OfflineManager manager, OfflineConfigLoader configs) {
        this.manager = manager;
        this.configs = configs;
        if (application != null) {
            application.registerComponentCallbacks(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels below UI_HIDDEN are ignored, so memory warnings while the app is on screen drop
        // nothing.
        if (level < TRIM_MEMORY_UI_HIDDEN) {
            return;
        }
        for (OfflineConfig config : configs.getConfigs()) {
            if (!OfflineManager.isRecent(config)) {
                for (OfflineConfig.ResourceConfig resource : config.getResources()) {
                    manager.removeCache(resource.getName());
                }
                // The resources are removed first, then the page itself.
                manager.removeCache(config.getHtmlConfig().getName());
            }
        }
    }

    @Override
    public void onLowMemory() {
        // Low memory is handled as the highest trim level.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
