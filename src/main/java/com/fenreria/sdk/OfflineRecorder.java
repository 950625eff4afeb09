package com.fenreria.sdk;

/**
 * Keeps the record of a page once its offline load has finished.
 */
public interface OfflineRecorder {
    void record(OfflineConfig config);
}
