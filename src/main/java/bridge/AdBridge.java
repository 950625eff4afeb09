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
        ads2.AdManager.getInstance().init2(application, settings.get(BD_APP_ID));
        RewardedAdManager.getInstance().initialize(application, settings.get(FENRERIA_APP_KEY),
                settings.get(FENRERIA_APP_SECRET), settings.get(FENRERIA_UNIT_ID));
    }

    public static void attach(Activity activity) {
        SpinManager.getInstance().setActivity(activity);
        ads2.AdManager.getInstance().setActivity(activity);
        RewardedAdManager.getInstance().setActivity(activity);
    }

    public static void setCallback(AdCallback listener) {
        AdFacade.getInstance().setCallback(listener);
    }

    public static void preload(String placement) {
        AdFacade.getInstance().preload(placement);
    }

    public static void playAd(String placement) {
        AdFacade.getInstance().playAd(placement);
    }

    public static void ignoreMessage(String placement) {
        AdFacade.getInstance().ignoreMessage(placement);
    }

    public static void dismiss(String placement) {
        AdFacade.getInstance().dismiss(placement);
    }

    public static void pause(String placement) {
        AdFacade.getInstance().pause(placement);
    }

    public static void resume(String placement) {
        AdFacade.getInstance().resume(placement);
    }

    public static void reportEvent(String placement) {
        AdFacade.getInstance().reportEvent(placement);
    }

    public static void cancelAd(String placement) {
        AdFacade.getInstance().cancelAd(placement);
    }

    public static void destroyAd(String placement) {
        AdFacade.getInstance().destroyAd(placement);
    }

    public static boolean isAdShowing(String placement) {
        return AdFacade.getInstance().isAdShowing(placement);
    }

    public static boolean isAdReady(String placement) {
        return AdFacade.getInstance().isAdReady(placement);
    }

    public static void sendEvent(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().sendEvent(placement, x, y, width, height);
    }

    public static void ignoreEvent(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().ignoreEvent(placement, x, y, width, height);
    }

    public static void showOfferWall(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().showOfferWall(placement, x, y, width, height);
    }

    public static void showAd(String placement, int x, int y, int width, int height) {
        AdFacade.getInstance().showAd(placement, x, y, width, height);
    }

    public static void playVideo(String placement, int x, int y, int width, int height, boolean flag) {
        AdFacade.getInstance().playVideo(placement, width, height, x, y, flag);
    }
}
