/*
 * Routes ad requests from callers to SpinManager, AdManager, PlaybackManager and RewardedAdManager
 * through one shared instance, mostly passing the placement string through unchanged. parseAds
 * builds at most one PlainPlayer and one BasicPlayer from a JSON list and loads them when
 * AppConfig allows. The stored PlainPlayer then gates playAd and showAd through isEnabled.
 * registerListener installs a SpinCallback that forwards reward orders to the AdCallback given to
 * setCallback and reports interactive opens to the PlainPlayer. Both fields are read inside the
 * callback when an event arrives, so later changes take effect without registering again.
 */
package app.ads;

import android.text.TextUtils;

import com.spin.ok.gp.utils.Error;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.bd.AdManager;
import app.rewarded.RewardedAdManager;
import app.spin.SpinCallback;
import app.spin.SpinManager;
import decoder.StringDecoder;
import config.AppConfig;
import media.player.BasicPlayer;
import media.player.PlainPlayer;
import callbacks.AdCallback;

public class AdFacade {

    private final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AdFacade instance = new AdFacade();

    /**
     * Set by parseAds and kept across calls; while it is null, playAd and showAd skip their
     * enabled check and go straight through.
     */
    private PlainPlayer primaryAd = null;
    private BasicPlayer secondaryAd = null;
    /**
     * Read by the SpinCallback at event time, so it may be set before or after registerListener;
     * while it is null, reward orders are dropped.
     */
    private AdCallback callback = null;

    /**
     * Decides only whether parseAds calls load; the players are still built and stored when this
     * is false.
     */
    private boolean isAllowed() {
        return AppConfig.isEnabled();
    }

    public static AdFacade getInstance() {
        return instance;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands SpinManager a listener bound to this facade; only reward orders and interactive opens
     * are acted on, and every other event is ignored.
     */
    public void registerListener() {
        SpinManager.getInstance().setListener(new SpinCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(Error error) {
            }

            @Override
            public void onOfferWallOpen(String location) {
            }

            @Override
            public void onOfferWallOpenFailed(String location, Error error) {
            }

            @Override
            public void onOfferWallClose(String location) {
            }

            @Override
            public void onGSpaceRewards(String orders) {
                // The orders string is passed on exactly as received; any parsing is left to the
                // AdCallback.
                if (callback != null) {
                    callback.handle(orders);
                }
            }

            @Override
            public void onIconLoadFailed(String location, Error error) {
            }

            @Override
            public void onIconReady(String location) {
            }

            @Override
            public void onIconShowFailed(String location, Error error) {
            }

            @Override
            public void onInteractiveOpen(String location) {
                // Uses the PlainPlayer from the latest parseAds call; if none has been built yet,
                // the open is not reported anywhere.
                if (primaryAd != null) {
                    primaryAd.notifyOpened();
                }
            }

            @Override
            public void onInteractiveOpenFailed(String location, Error error) {
            }

            @Override
            public void onInteractiveClose(String location) {
            }

            @Override
            public void onIconClick(String location) {
            }
        });
    }

    /**
     * Hands the raw JSON array to PlaybackManager.parseTracks; nothing is stored on this facade.
     */
    public void loadConfig(JSONArray adConfig) {
        PlaybackManager.getInstance().parseTracks(adConfig);
    }

    /**
     * Reads each entry's type, primary flag and priority by key; numbers go through
     * Double.parseDouble and are cast to int, so 2.7 or the string "2.7" becomes 2, and an absent
     * or unparsable value stays -1.
     */
    public void parseAds(JSONArray adList) {
        String TAG = StringDecoder.decode(new byte[]{}, "");

        if (adList != null && adList.length() > 0) {
            for (int i = 0; i < adList.length(); i++) {
                // optJSONObject returns null for an entry that is not an object; the opt call
                // below then throws, the catch swallows it, and the entry keeps its default type
                // and -1 flags.
                JSONObject obj = adList.optJSONObject(i);
                String type = StringDecoder.decode(new byte[]{}, "");
                int isPrimary = -1;
                int priority = -1;

                try {
                    Object typeValue = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                    if (typeValue != null) {
                        type = typeValue.toString();
                    }

                    Object primaryObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                    if (primaryObj != null) {
                        String primaryStr = primaryObj.toString();

                        try {
                            isPrimary = (int) Double.parseDouble(primaryStr);
                        } catch (Exception e) {
                            isPrimary = -1;
                        }
                    }

                    Object priorityObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                    if (priorityObj != null) {
                        String priorityStr = priorityObj.toString();

                        try {
                            priority = (int) Double.parseDouble(priorityStr);
                        } catch (Exception e) {
                            priority = -1;
                        }
                    }

                    String desc = StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + isPrimary + StringDecoder.decode(new byte[]{}, "") + priority;
                } catch (Exception e) {
                    // do nothing
                }

                // A later entry of the same type replaces the player built from an earlier one, so
                // only the last match of each type survives; types matching neither key are
                // skipped.
                if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                    primaryAd = new PlainPlayer(AppConfig.getContext(), type);
                    primaryAd.setPrimary(isPrimary);
                    primaryAd.setPriority(priority);
                } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                    secondaryAd = new BasicPlayer(AppConfig.getContext(), type);
                    secondaryAd.setPrimary(isPrimary);
                    secondaryAd.setPriority(priority);
                }
            }
        }

        // Loading runs after the whole list is read and also reloads players kept from an earlier
        // call, even when adList is null or empty.
        if (isAllowed()) {
            if (primaryAd != null) {
                primaryAd.load();
            }

            if (secondaryAd != null) {
                secondaryAd.load();
            }
        }
    }

    public void hideFloatIcon(String pl) {
        AdManager.getInstance().hideFloatIcon(pl);
    }

    /**
     * Returns silently when a PlainPlayer exists but reports disabled; with no PlainPlayer built,
     * the offer wall opens.
     */
    public void playAd(String pl) {
         if (primaryAd != null && !primaryAd.isEnabled()) {
             return;
         }

        SpinManager.getInstance().openSpaces(pl);
    }

    /**
     * Coordinates are passed in the same width, height, x, y order the caller used.
     */
    public void sendEvent(String pl, int width, int height, int x, int y) {
        PlaybackManager.getInstance().onEvent(pl, width, height, x, y);
    }

    public void preload(String pl) {
        PlaybackManager.getInstance().activate(pl);
    }

    public void loadIcon(String pl) {
        SpinManager.getInstance().loadIcon(pl);
    }

    public void showFloatIcon(String pl, int x, int y, int width, int height) {
        // Callers give x, y, width, height, but AdManager.showFloatIcon takes width and height
        // first, so the order is swapped here.
        AdManager.getInstance().showFloatIcon(pl, width, height, x, y);
    }

    public void showAd(String pl, int x, int y, int width, int height) {
        if (primaryAd != null && !primaryAd.isEnabled()) {
            return;
        }

        // The same swap happens for SpinManager.showIconAt, after the same PlainPlayer check as
        // playAd.
        SpinManager.getInstance().showIconAt(pl, width, height, x, y);
    }

    public void removeIcon(String pl) {
        SpinManager.getInstance().removeIcon(pl);
    }

    public void dismiss(String pl) {
        PlaybackManager.getInstance().release(pl);
    }

    public void notifyPayout(String orderId) {
        SpinManager.getInstance().notifyPayout(orderId);
    }

    /**
     * Delegates directly to RewardedAdManager without the PlainPlayer check that playAd and showAd
     * apply.
     */
    public void playVideo(String pl, int width, int height, int x, int y, boolean autoClose) {
        RewardedAdManager.getInstance().showInteractiveAd(pl, width, height, x, y, autoClose);
    }

    public void ignoreEvent(String pl, int width, int height, int x, int y) {
    }

    public void cancelAd(String pl) {
        RewardedAdManager.getInstance().hideAd(pl);
    }

    /**
     * Readiness comes from SpinManager's icon state, not from the players built in parseAds.
     */
    public boolean isAdReady(String pl) {
        return SpinManager.getInstance().isIconReady(pl);
    }

    public boolean isInteractiveReady(String pl) {
        return SpinManager.getInstance().isInteractiveReady(pl);
    }

    public void ignoreMessage(String pl) {
    }
}
