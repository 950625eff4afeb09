/*
 * Exposes one eagerly created entry point whose methods each forward directly to the PromoManager
 * singleton, passing an entry id, a JSON string, an activity with size and position, or a
 * callback. The method names do not describe the calls: logDebug, logInfo and logWarning resume,
 * pause and close an entry, and trackEvent loads entries.
 */
package app.facade;

import android.app.Activity;
import android.os.Build;

import promo.PromoManager;

public class AdFacade {
    // Singleton instance
    private static final AdFacade INSTANCE = new AdFacade();

    // Private constructor to prevent instantiation
    private AdFacade() {
    }

    public static AdFacade getInstance() {
        return INSTANCE;
    }

    public void logDebug(String entryId) {
        PromoManager.getInstance().resumeEntry(entryId);
    }

    public void logInfo(String entryId) {
        PromoManager.getInstance().pauseEntry(entryId);
    }

    public void logWarning(String entryId) {
        PromoManager.getInstance().closeEntry(entryId);
    }

    public void trackEvent(String json) {
        // Below API level 21 the JSON is dropped and nothing is loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        PromoManager.getInstance().loadEntries(json);
    }

    public void showBanner(Activity activity, String entryId, int width, int height, int x, int y) {
        PromoManager.getInstance().showEntry(activity, entryId, width, height, x, y);
    }

    // Register a callback listener
    public void setCallback(AdCallback cb) {
        PromoManager.getInstance().setListener(cb);
    }
}
