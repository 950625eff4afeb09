// Stand-in for an unknown mediation SDK's hub (mediation.AdManager) that the full-screen and interstitial
// waterfall adapters call: the SDK is not here, so it keeps their listeners and never has an ad ready.
package mediation;

import core.AdListener;
import core.AdTaskListener;

public class AdManager {

    private static AdTaskListener fullscreenListener;
    private static AdListener interstitialListener;

    public static void setFullscreenListener(AdTaskListener listener) {
        fullscreenListener = listener;
    }

    public static void setInterstitialListener(AdListener listener) {
        interstitialListener = listener;
    }

    public static boolean isFullscreenReady(String placement) {
        return false;
    }

    public static boolean isInterstitialReady(String placement) {
        return false;
    }

    public static void showFullscreen(String placement) {
    }

    public static void showInterstitial(String placement) {
    }
}
