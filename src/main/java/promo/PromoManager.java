/*
 * Singleton registry of promo entries keyed by campaign id, plus a shared map of overlays per
 * campaign. loadEntries parses a JSON payload into PromoEntry, PromoData and FrequencyCap objects
 * and reuses existing entries, so repeated loads update them in place. showEntry applies the
 * frequency cap before asking the entry to show, then creates an overlay for the matching action
 * type. Entries call back into the notify methods, which send tracking events through EventTracker
 * and JSON strings to the registered AdCallback. The pause, resume and close methods look up an
 * entry by id and delegate to it.
 */
package promo;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import decoder.StringDecoder;
import app.facade.AdCallback;
import app.reporting.EventTracker;

public class PromoManager {

    private static final PromoManager instance = new PromoManager();
    /**
     * Optional; when it is null the notify methods skip the callback, although notifyShown and
     * notifyClicked still report their events.
     */
    private AdCallback listener;

    private PromoManager() {}

    public static PromoManager getInstance() {
        return instance;
    }

    private Map<String,PromoEntry> entries = new HashMap<>();
    private Map<String, PromoOverlay> overlays = new HashMap<>();

    /**
     * Linear scan over the map using TextUtils.equals; returns null when no key matches.
     */
    private PromoEntry findEntry(String entryId) {
        for (Map.Entry<String, PromoEntry> entry:entries.entrySet()) {
            if (TextUtils.equals(entryId,entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void removeOverlayIfClick(String entryId) {
        PromoEntry entry = findEntry(entryId);
        // This also removes overlays that startOverlay created but that no click ever attached,
        // which releaseOverlay would not remove because the entry holds no overlay.
        if (entry != null && TextUtils.equals(entry.info.actionType,StringDecoder.decode(new byte[]{},""))) {
            overlays.remove(entry.info.campaignId);
        }
    }

    /**
     * Returns the live map, so PromoEntry reads and removes overlays directly in it.
     */
    public Map<String,PromoOverlay> getOverlays() {
        return overlays;
    }

    public void pauseEntry(String entryId) {
        PromoEntry entry = findEntry(entryId);
        if (entry != null) {
            entry.pauseOverlay();
        }
    }

    public void closeEntry(String entryId) {
        PromoEntry entry = findEntry(entryId);
        if (entry != null) {
            entry.removeViews();
            removeOverlayIfClick(entryId);
        }
    }

    public void loadEntries(String json) {
        boolean isDebug = com.appsflyer.ad.AppHolder.isDebuggable(com.appsflyer.ad.AppHolder.getApplication());
        if (isDebug) {
            StringDecoder.decode(new byte[]{},"");
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing top-level object or array ends the load quietly and leaves existing
            // entries unchanged.
            JSONObject doraData = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{},""));
            if (doraData == null) {
                return;
            }

            JSONArray promoJsonArray = doraData.optJSONArray(StringDecoder.decode(new byte[]{},""));
            if (promoJsonArray == null) {
                return;
            }

            for (int i = 0; i < promoJsonArray.length(); i++) {
                JSONObject promoJson = promoJsonArray.optJSONObject(i);
                if (promoJson == null) {
                    continue;
                }

                String campaignId = promoJson.optString(StringDecoder.decode(new byte[]{},""));
                // Items without a campaign id are skipped, since the id is both the map key and
                // the storage key suffix for the frequency cap.
                if (TextUtils.isEmpty(campaignId)) {
                    continue;
                }

                PromoEntry entry = findEntry(campaignId);
                if (entry == null) {
                    entry = new PromoEntry();
                    entries.put(campaignId,entry);
                }

                String title = promoJson.optString(StringDecoder.decode(new byte[]{},""),"");
                String imageUrl = promoJson.optString(StringDecoder.decode(new byte[]{},""),"");
                String actionType = promoJson.optString(StringDecoder.decode(new byte[]{},""));
                // Unlike the other string fields, clickMode falls back to a StringDecoder default
                // rather than to an empty string.
                String clickMode = promoJson.optString(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{}, ""));
                String actionClickUrl = promoJson.optString(StringDecoder.decode(new byte[]{},""), "");

                // When clickMode matches and a URL is present, a placeholder in the URL is
                // replaced with the user id stored by EventTracker.
                if (TextUtils.equals(clickMode,StringDecoder.decode(new byte[]{},"")) && !TextUtils.isEmpty(actionClickUrl)) {
                    actionClickUrl = actionClickUrl.replace(StringDecoder.decode(new byte[]{},""), EventTracker.getStoredUserId());
                }

                String extra = promoJson.optString(StringDecoder.decode(new byte[]{},""), "");
                // -1 marks an absent value; FrequencyCap treats -1 for max shows and cooldown as
                // no limit.
                long startTime = promoJson.optLong(StringDecoder.decode(new byte[]{},""),-1);
                long cooldownSeconds = promoJson.optLong(StringDecoder.decode(new byte[]{},""), -1);
                int maxShows = promoJson.optInt(StringDecoder.decode(new byte[]{},""),-1);

                // A reused PromoData is overwritten field by field, so a reload replaces every
                // setting with the new value or its default.
                if (entry.info == null) {
                    entry.info = new PromoData();
                }
                entry.info.campaignId = campaignId;
                entry.info.title = title;
                entry.info.imageUrl = imageUrl;
                entry.info.actionType = actionType;
                entry.info.clickMode = clickMode;
                entry.info.link = actionClickUrl;
                entry.info.extra = extra;
                entry.info.startTime = startTime;
                entry.info.cooldownSeconds = cooldownSeconds;
                entry.info.maxShows = maxShows;

                if (entry.frequencyCap == null) {
                    entry.frequencyCap = new FrequencyCap(com.appsflyer.ad.AppHolder.getApplication(),campaignId);
                }
                // The stored show count is reset to zero on each load made while the app is in the
                // foreground; loads made in the background keep the count.
                if (com.appsflyer.ad.AppHolder.isAppInForeground()) {
                    entry.frequencyCap.resetCount();
                }
                entry.frequencyCap.setMaxShows(entry.info.maxShows);
                // The setter takes an int, so the long value is narrowed here.
                entry.frequencyCap.setCooldownSeconds((int) entry.info.cooldownSeconds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resumeEntry(String entryId) {
        PromoEntry entry = findEntry(entryId);
        if (entry != null) {
            entry.resumeOverlay();
        }
    }

    public void notifyShown(PromoEntry entry) {
        if (entry == null || entry.info == null) {
            return;
        }

        // Reported with zero revenue and an empty currency and network, with the campaign id used
        // both as the ad unit and as the extra field.
        reportEvent(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},""),entry.info.campaignId,
                StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},""),
                0.0,"","",StringDecoder.decode(new byte[]{},""),
                entry.info.campaignId);

        if (listener != null) {
            listener.onDebug(buildJson(entry.info,StringDecoder.decode(new byte[]{},"")));
        }
    }

    public void notifyClaimed(PromoEntry entry) {
        if (listener == null || entry == null || entry.info == null) {
            return;
        }
        listener.onTrackEvent(buildJson(entry.info,StringDecoder.decode(new byte[]{},"")));
    }

    public void notifyClicked(PromoEntry entry) {
        if (entry == null || entry.info == null) {
            return;
        }

        reportEvent(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},""),entry.info.campaignId,
                StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},""),
                0.0,"","",StringDecoder.decode(new byte[]{},""),
                entry.info.campaignId);

        if (listener != null) {
            listener.onWarning(buildJson(entry.info,StringDecoder.decode(new byte[]{},"")));
        }
    }

    public void showEntry(Activity activity,String entryId,int width,int height,int x,int y) {
        PromoEntry entry = findEntry(entryId);
        if (entry == null) {
            return;
        }
        // Entries that were never loaded, or that are currently capped, are silently not shown.
        if (entry.frequencyCap == null || !entry.frequencyCap.canShow()) {
            return;
        }

        entry.show(activity,width,height,x,y);
        // Runs after show, so the overlay is in the shared map before the first click on the
        // banner.
        startOverlay(activity,entryId);
    }

    private void startOverlay(Activity activity, String entryId) {
        PromoEntry entry = findEntry(entryId);
        if (entry == null) {
            return;
        }

        // At most one overlay is created per campaign, and only for the matching action type; an
        // overlay already in the map is kept.
        if (!TextUtils.equals(entry.info.actionType,StringDecoder.decode(new byte[]{},"")) || overlays.containsKey(entry.info.campaignId)) {
            return;
        }
        PromoOverlay overlay = new PromoOverlay(activity,entry.info);
        overlays.put(entry.info.campaignId,overlay);
    }

    /**
     * Builds a four-field JSON object holding the campaign id, a fixed value, the action type and
     * the event name; for null data or a failure it returns a StringDecoder fallback instead.
     */
    private String buildJson(PromoData data,String event) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt(StringDecoder.decode(new byte[]{},""),data.campaignId);
                json.putOpt(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},""));
                // putOpt skips null values, so a missing action type leaves its key out of the
                // JSON.
                json.putOpt(StringDecoder.decode(new byte[]{},""),data.actionType);
                json.putOpt(StringDecoder.decode(new byte[]{},""),event);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return StringDecoder.decode(new byte[]{},"");
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void notifyRewarded(PromoEntry entry) {
        if (listener == null || entry == null || entry.info == null) {
            return;
        }
        listener.onInfo(buildJson(entry.info,StringDecoder.decode(new byte[]{},"")));
    }

    /**
     * Thin pass-through that keeps EventTracker's argument order in one place.
     */
    private void reportEvent(String type,String user,String adUnit,String adType,String platform,
                      double revenue,String currency,String network,String placement,String extra) {
        EventTracker.trackRevenueDetailed(type,user,adUnit,adType,platform,revenue,currency,network,placement,extra);
    }
}
