package bridge;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import app.ads.AdFacade;
import app.rewarded.RewardedAdManager;
import app.spin.SpinManager;
import callbacks.AdCallback;
import decoder.StringDecoder;

/**
 * The placement ads (OkSpin icons and offerwall, BD float icon, playback groups, interactive ads) for the ad
 * dispatcher com.appsflyer.ad.AdDispatcher: init starts their SDKs with the settings' ids, attach gives them the host activity,
 * each other call goes to the placement façade app.ads.AdFacade.
 */
public class AdBridge {

    // the settings' keys of the OkSpin app id, the BD app id and the Fenreria app key, app secret and unit id
    private static final String SPIN_APP_ID = StringDecoder.decode(new byte[]{}, "");
    private static final String BD_APP_ID = StringDecoder.decode(new byte[]{}, "");
    private static final String FENRERIA_APP_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String FENRERIA_APP_SECRET = StringDecoder.decode(new byte[]{}, "");
    private static final String FENRERIA_UNIT_ID = StringDecoder.decode(new byte[]{}, "");

    public static void init(Application application, Map<String, String> settings, boolean foreground) {
        AdFacade.getInstance().registerListener();
        SpinManager.getInstance().init(application, settings.get(SPIN_APP_ID));
        ads.bd.AdManager.getInstance().init(application, settings.get(BD_APP_ID));
        RewardedAdManager.getInstance().initialize(application, settings.get(FENRERIA_APP_KEY),
                settings.get(FENRERIA_APP_SECRET), settings.get(FENRERIA_UNIT_ID));
    }

    public static void attach(Activity activity) {
        SpinManager.getInstance().setActivity(activity);
        ads.bd.AdManager.getInstance().setActivity(activity);
        RewardedAdManager.getInstance().setActivity(activity);
    }

    public static void addReportingListener(AdCallback listener) {
        AdFacade.getInstance().setCallback(listener);
    }

    public static void logVerbose(String placement) {
        AdFacade.getInstance().preload(placement);
    }

    public static void logDebug(String placement) {
        AdFacade.getInstance().playAd(placement);
    }

    public static void logInfo(String placement) {
        AdFacade.getInstance().ignoreMessage(placement);
    }

    public static void logWarning(String placement) {
        AdFacade.getInstance().dismiss(placement);
    }

    public static void logError(String placement) {
        AdFacade.getInstance().removeIcon(placement);
    }

    public static void logFatal(String placement) {
        AdFacade.getInstance().loadIcon(placement);
    }

    public static void logTrace(String placement) {
        AdFacade.getInstance().hideFloatIcon(placement);
    }

    public static void setDebugFlag(String placement) {
        AdFacade.getInstance().cancelAd(placement);
    }

    public static void setDebugLevel(String placement) {
        AdFacade.getInstance().notifyPayout(placement);
    }

    public static boolean checkDebugFlag(String placement) {
        return AdFacade.getInstance().isInteractiveReady(placement);
    }

    public static boolean checkFlagValue(String placement) {
        return AdFacade.getInstance().isAdReady(placement);
    }

    public static void logDurationVerbose(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().sendEvent(placement, x, y, width, height);
    }

    public static void logDurationInfo(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().ignoreEvent(placement, x, y, width, height);
    }

    public static void logDurationError(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().showFloatIcon(placement, x, y, width, height);
    }

    public static void logSpanEvent(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().showAd(placement, x, y, width, height);
    }

    public static void logDetailedEvent(String placement, int x, int y, int width, int height, boolean flag) {
        AdFacade.getInstance().playVideo(placement, width, height, x, y, flag);
    }
}
