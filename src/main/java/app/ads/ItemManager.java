/*
 * Keeps an ordered list of AdUnit adapters, built from JSON or map configuration, and shows the
 * first usable one for a placement. Every unit created here shares one internal AdListener that
 * forwards events to an optional external listener and, on close, refreshes all units if activate
 * flagged a reload as pending. When the configuration is empty or parsing throws, the list falls
 * back to a single default RewardedAdapter. When the list is empty at show or check time,
 * RewardedAdManager is used instead. Units are loaded only if AppConfig reports enabled.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.rewarded.RewardedAdManager;
import decoder.StringDecoder;
import config.AppConfig;
import core.AdListener;
import core.AdUnit;
import app.ads.adapter.InterstitialAdapter;
import app.ads.adapter.RewardedAdapter;

// Controls ad loading and delivery
public class ItemManager {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily on the first getInstance call.
     */
    private static ItemManager instance;

    /**
     * Built once in the constructor and attached to every unit this class creates, so all units
     * report through the same object.
     */
    private AdListener listener = null;
    /**
     * May be null; every forward checks it first, so events are simply not passed on until one is
     * set.
     */
    private AdListener externalListener = null;

    // keep track of which ad providers we currently manage
    private List<AdUnit> items = null;

    /**
     * Cleared at the start of each activate and set again when a unit could not serve or needs a
     * refresh; onAdClosed reads it to decide whether to refresh the units.
     */
    private boolean pending = false;

    private ItemManager() {
        items = new ArrayList<>();

        // Forwarding goes through getExternalListener at event time, so a listener set after the
        // units were created still receives their events.
        listener = new AdListener() {
            @Override
            public void onAdLoaded(AdUnit unit) {
                if (getExternalListener() != null) {
                    getExternalListener().onAdLoaded(unit);
                }
            }

            @Override
            public void onAdClosed(AdUnit unit) {
                if (getExternalListener() != null) {
                    getExternalListener().onAdClosed(unit);
                }

                // reload the units if a reload is pending
                flushPending();
            }

            @Override
            public void onAdShown(AdUnit unit) {
                if (getExternalListener() != null) {
                    getExternalListener().onAdShown(unit);
                }
            }

            @Override
            public void onAdClicked(AdUnit unit) {
                if (getExternalListener() != null) {
                    getExternalListener().onAdClicked(unit);
                }
            }
        };
    }

    private boolean isAllowed() {
        return AppConfig.isEnabled();
    }

    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }

        return instance;
    }

    /**
     * Refreshes every unit, not only the one that closed, and only while pending is true; pending
     * is not cleared here, so each later close refreshes again until the next activate resets it.
     */
    private void flushPending() {
        if (pending) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    AdUnit item = items.get(i);
                    item.refresh();
                }
            }
        }
    }

    /**
     * Drops all configured units and installs the single default RewardedAdapter, the same
     * fallback loadItems uses; it does not call load.
     */
    public void resetItems() {
        items.clear();

        AdUnit item = new RewardedAdapter(AppConfig.getContext(), StringDecoder.decode(new byte[]{}, ""));
        item.setListener(listener);
        items.add(item);
    }

    /**
     * Shows the first unit in list order that reports ready and stops there; if none is ready or
     * the list is empty, RewardedAdManager presents its own rewarded ad.
     */
    private void sendToActive(String placement) {
        boolean shown = false;

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                AdUnit item = items.get(i);

                if (item.isReady()) {
                    item.show(placement);
                    shown = true;

                    break;
                }
            }
        }

        if (!shown) {
            RewardedAdManager.getInstance().presentRewarded();
        }
    }

    public void setExternalListener(AdListener externalListener) {
        this.externalListener = externalListener;
    }

    public AdListener getExternalListener() {
        return externalListener;
    }

    /**
     * A non-empty array replaces the list with one adapter per recognised entry, in array order,
     * and that order is the priority used by activate and checkActive; entries with unknown types
     * are dropped, so the list can end up empty.
     */
    public void loadItems(JSONArray listArr) {
        String TAG = StringDecoder.decode(new byte[]{}, "");

        try {
            if (listArr != null && listArr.length() > 0) {
                items.clear();

                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject obj = listArr.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int endTime = -1;
                    int beginTime = -1;

                    // A non-object entry gives obj null and the first opt call throws; this inner
                    // catch keeps the loop going with the defaults for that entry.
                    try {
                        Object typeValue = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (typeValue != null) {
                            type = typeValue.toString();
                        }

                        // Times are parsed as doubles and truncated to int, so "30.9" becomes 30;
                        // a missing or unparsable value stays -1.
                        Object beginValue = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (beginValue != null) {
                            String beginText = beginValue.toString();

                            try {
                                beginTime = (int) Double.parseDouble(beginText);
                            } catch (Exception e) {
                                beginTime = -1;
                            }
                        }

                        Object endValue = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (endValue != null) {
                            String endText = endValue.toString();

                            try {
                                endTime = (int) Double.parseDouble(endText);
                            } catch (Exception e) {
                                endTime = -1;
                            }
                        }

                        String shortDesc = StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + beginTime + StringDecoder.decode(new byte[]{}, "") + endTime;
                    } catch (Exception e) {
                        // do nothing
                    }

                    // The first and third keys both produce a RewardedAdapter and the second an
                    // InterstitialAdapter; each gets its time window and the shared listener.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter item = new RewardedAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAdapter item = new InterstitialAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter item = new RewardedAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    }
                }
            } else {
                // A null or empty array installs the default RewardedAdapter, which gets no begin
                // or end time.
                items.clear();

                AdUnit item = new RewardedAdapter(AppConfig.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(listener);
                items.add(item);
            }
        } catch (Exception e) {
            // Any exception escaping the loop, for example from an adapter constructor, discards
            // the partly built list and installs the same default.
            items.clear();

            AdUnit item = new RewardedAdapter(AppConfig.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(listener);
            items.add(item);
        }

        // Every unit is loaded in list order only when AppConfig is enabled; otherwise the units
        // are built but not loaded.
        if (isAllowed()) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    AdUnit item = items.get(i);
                    item.load();
                }
            }
        }
    }

    /**
     * Walks the units in order and shows the first showable one. Example with three units: unit 0
     * loading, unit 1 neither loading nor showable, unit 2 showable; unit 0 is skipped quietly,
     * unit 1 flags a reload, and unit 2 is shown. With no units at all, RewardedAdManager takes
     * over.
     */
    public void activate(String pl) {
        if (items != null && items.size() > 0) {
            int providerNum = items.size();

            boolean shown = false;
            boolean needPending = false;
            for (int i = 0; i < providerNum; i++) {
                AdUnit item = items.get(i);

                if (!item.isShowable()) {
                    // A loading unit that is not last is skipped without flagging a reload; a last
                    // unit that is loading, or any unit not loading, does flag one.
                    if (item.isLoading() && (i != providerNum - 1)) {
                    } else {
                        needPending = true;
                    }

                    continue;
                }

                shown = true;

                // needsRefresh is checked only on the last unit; an earlier unit that needs a
                // refresh is shown without flagging a reload.
                if (item.needsRefresh() && (i == providerNum - 1)) {
                    needPending = true;
                }

                item.show(pl);

                break;
            }

            if (!shown) {
                String msg = StringDecoder.decode(new byte[]{}, "");
            }

            // pending reflects only the latest call; when a reload is flagged, every unit is
            // refreshed at once and marked pending, and onAdClosed will refresh them again.
            pending = false;
            if (needPending) {
                pending = true;

                for (int i = 0; i < items.size(); i++) {
                    AdUnit item = items.get(i);
                    item.refresh();
                    item.setPending(true);
                }
            }

            return;
        } else {
            // With no units configured, the request goes to RewardedAdManager.presentRewarded
            // instead.
            RewardedAdManager.getInstance().presentRewarded();
            return;
        }
    }

    /**
     * Follows the same flow as loadItems, including the default fallback and the final load, but
     * reads each entry from a map instead of a JSON object.
     */
    public void loadItemsFromMaps(List<Map<String, Object>> listMap) {
        String TAG = StringDecoder.decode(new byte[]{}, "");

        try {
            if (listMap != null && listMap.size() > 0) {
                items.clear();

                for (int i = 0; i < listMap.size(); i++) {
                    Map<String, Object> map = listMap.get(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int beginTime = -1;
                    int endTime = -1;

                    try {
                        // Unlike loadItems, a missing key overwrites type with null rather than
                        // keeping the default, and a non-String value throws ClassCastException,
                        // which the inner catch swallows; a null map throws here too and is
                        // handled the same way.
                        type = (String) map.get(StringDecoder.decode(new byte[]{}, ""));

                        Object beginValue = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (beginValue != null) {
                            String beginText = beginValue.toString();

                            try {
                                beginTime = (int) Double.parseDouble(beginText);
                            } catch (Exception e) {
                                beginTime = -1;
                            }
                        }

                        Object endValue = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (endValue != null) {
                            String endText = endValue.toString();

                            try {
                                endTime = (int) Double.parseDouble(endText);
                            } catch (Exception e) {
                                endTime = -1;
                            }
                        }

                        String shortDesc = StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + beginTime + StringDecoder.decode(new byte[]{}, "") + endTime;
                    } catch (Exception e) {
                        // do nothing
                    }


                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter item = new RewardedAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAdapter item = new InterstitialAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter item = new RewardedAdapter(AppConfig.getContext(), type);
                        item.setBeginTime(beginTime);
                        item.setEndTime(endTime);
                        item.setListener(listener);

                        items.add(item);
                    }
                }
            } else {
                items.clear();

                AdUnit item = new RewardedAdapter(AppConfig.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(listener);
                items.add(item);
            }
        } catch (Exception e) {
            items.clear();

            AdUnit item = new RewardedAdapter(AppConfig.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(listener);
            items.add(item);
        }

        if (isAllowed()) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    AdUnit item = items.get(i);
                    item.load();
                }
            }
        }
    }

    /**
     * Returns true as soon as one unit reports ready, checking isReady where activate checks
     * isShowable; the placement argument does not affect the result. With an empty list the answer
     * comes from RewardedAdManager.isRewardedAvailable.
     */
    public boolean checkActive(String pl) {
        boolean isActive = false;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                AdUnit item = items.get(i);
                isActive = item.isReady();

                if (isActive) {
                    break;
                }
            }
        } else {
            isActive = RewardedAdManager.getInstance().isRewardedAvailable();
        }

        return isActive;
    }
}
