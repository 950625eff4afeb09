/*
 * Receives four kinds of text messages; AdFacade.setCallback passes it to PromoManager.
 */
package app.facade;

public interface AdCallback {
    void onDebug(String msg);

    void onInfo(String msg);

    void onWarning(String msg);

    void onTrackEvent(String msg);
}
