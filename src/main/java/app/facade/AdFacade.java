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

    public void logDebug(String msg) {
        PromoManager.getInstance().resumeEntry(msg);
    }

    public void logInfo(String msg) {
        PromoManager.getInstance().pauseEntry(msg);
    }

    public void logWarning(String msg) {
        PromoManager.getInstance().closeEntry(msg);
    }

    public void trackEvent(String msg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        PromoManager.getInstance().loadEntries(msg);
    }

    public void showBanner(Activity activity, String msg, int bgResId, int txtResId, int start, int top) {
        PromoManager.getInstance().showEntry(activity, msg, bgResId, txtResId, start, top);
    }

    // Register a callback listener
    public void setCallback(AdCallback cb) {
        PromoManager.getInstance().setListener(cb);
    }
}
