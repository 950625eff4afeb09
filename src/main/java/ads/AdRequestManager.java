/*
 * Keeps two ordered lists of ad wrappers, reward-style units and slot-style ads, each built from
 * configuration given either as a list of maps or as a JSON array. A list falls back to a single
 * default entry when its input is empty or building fails. The load methods replace a list and
 * start loading every entry, but only while the app is in the foreground. The show methods try
 * entries in list order, then a second readiness scan, then a shared controller, and may refresh
 * the whole list afterwards. Internal listeners forward each entry's events to one externally set
 * listener and, on close, refresh again when the last show asked for it.
 */
package ads;

import android.text.TextUtils;

import com.appsflyer.ad.AppHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.AdListener;
import core.AdSlot;
import core.AdTaskListener;
import core.AdUnit;

import app.ads.adapter.AdServiceAdapter;
import app.ads.adapter.FullscreenAdapter;
import app.ads.adapter.InterstitialAdapter;
import app.ads.adapter.RewardedAdapter;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance, reached through getInstance, owns both lists and both listeners, so
 * every caller sees the same configuration.
 */
public class AdRequestManager {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    private static AdRequestManager instance = null;

    /**
     * The instance is created on the first call; each later call returns that same object.
     */
    public static AdRequestManager getInstance() {
        if(instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    /**
     * Field initializers, including the null list fields declared further down, run before this
     * body, so both lists end up as empty ArrayLists; neither field is reassigned anywhere else,
     * so later null checks on them always pass and only the size checks decide.
     */
    private AdRequestManager() {
        adUnits = new ArrayList<>();
        adSlots = new ArrayList<>();
    }

    /**
     * Readiness here means only that the app is in the foreground; when it is not, the load
     * methods still replace their list but leave every entry unloaded until a later load call.
     */
    private boolean isSdkReady() {
        return AppHolder.isAppInForeground();
    }

    /**
     * Ordered reward-style entries; the show and readiness checks scan from index 0, so list order
     * is priority order.
     */
    private List<AdUnit> adUnits = null;

    /**
     * Resets both lists to one default entry each, wired to the internal listeners, without
     * starting any load; each adapter receives the application context and a decoded id.
     */
    public void initAdUnits() {
        adUnits.clear();

        AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
        adUnit.setListener(adUnitListener);
        adUnits.add(adUnit);

        adSlots.clear();
        AdSlot adSlot = new AdServiceAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
        adSlot.setListener(adSlotListener);
        adSlots.add(adSlot);
    }

    /**
     * Replaces the unit list from a list of maps, one entry per map, then loads all of them if the
     * app is in the foreground. A null or empty list yields one default rewarded unit; both arms
     * of that try build the same default, so the outcome is the same whether or not the first
     * attempt throws.
     */
    public void loadUnits(List<Map<String, Object>> adUnitData) {
        StringDecoder.decode(new byte[]{}, "");
        if(null==adUnitData
                || adUnitData.size()<=0) {
            try {
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            } catch(Exception e) {
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            }
        } else {
            try {
                adUnits.clear();
                int i = 0;
                while(i<adUnitData.size()) {
                    Map<String, Object> item = adUnitData.get(i);
                    // Each entry starts from a decoded default id and -1 times and keeps whatever
                    // was set before a failure, because the inner catch only prints the trace; a
                    // null map, or an id value that is not a String, ends here with the default
                    // id.
                    String url = StringDecoder.decode(new byte[]{}, "");
                    int beginTime = -1;
                    int endTime = -1;
                    try {
                        url = (String) item.get(StringDecoder.decode(new byte[]{}, ""));

                        Object beginValue = item.get(StringDecoder.decode(new byte[]{}, ""));
                        if(beginValue!=null) {
                            String beginText = beginValue.toString();
                            try {
                                // Numbers and numeric strings are both accepted through toString
                                // and parseDouble, then truncated toward zero by the int cast:
                                // 12.9 becomes 12 and -3.7 becomes -3, while text such as "abc" or
                                // a missing key leaves -1.
                                beginTime = (int) Double.parseDouble(beginText);
                            } catch(Exception e) {
                                beginTime = -1;
                            }
                        }

                        Object endValue = item.get(StringDecoder.decode(new byte[]{}, ""));
                        if(endValue!=null) {
                            String endText = endValue.toString();
                            try {
                                endTime = (int) Double.parseDouble(endText);
                            } catch(Exception e) {
                                endTime = -1;
                            }
                        }

                        String logStr = StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + beginTime + StringDecoder.decode(new byte[]{}, "") + endTime;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    // The id picks the wrapper type: one decoded id gives a rewarded unit, another
                    // gives an interstitial one, and any other id, null included, also gives a
                    // rewarded unit carrying that id; TextUtils.equals compares null without
                    // throwing.
                    if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter unit = new RewardedAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    } else if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAdapter unit = new InterstitialAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    } else {
                        RewardedAdapter unit = new RewardedAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    }
                    i++;
                }
            } catch(Exception e) {
                // Any failure while building the list falls back to a single default unit
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            }
        }

        // Loading starts only after the whole list is built, in list order; in the background the
        // list is still replaced but nothing loads.
        if(isSdkReady()) {
            if(adUnits!=null&&adUnits.size()>0) {
                for(int i = 0; i<adUnits.size(); i++) {
                    AdUnit adUnit = adUnits.get(i);
                    adUnit.load();
                }
            }
        }
    }

    /**
     * Same flow as loadUnits but over a JSON array. optJSONObject returns null for an element that
     * is not an object, which makes opt throw inside the inner try, so that element becomes a
     * default-id unit with -1 times instead of aborting the whole list.
     */
    public void loadUnitsFromJson(JSONArray jsonAdUnits) {
        StringDecoder.decode(new byte[]{}, "");
        if(null==jsonAdUnits
                || jsonAdUnits.length()<=0) {
            try {
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            } catch(Exception e) {
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            }
        } else {
            try {
                adUnits.clear();
                int i = 0;
                while(i<jsonAdUnits.length()) {
                    JSONObject item = jsonAdUnits.optJSONObject(i);
                    String url = StringDecoder.decode(new byte[]{}, "");
                    int beginTime = -1;
                    int endTime = -1;
                    try {
                        // opt returns null for a missing key, so the cast gives a null id that is
                        // compared below; a number stored under the key fails the cast and keeps
                        // the default id.
                        url = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));

                        Object beginValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(beginValue!=null) {
                            String beginText = beginValue.toString();
                            try {
                                beginTime = (int) Double.parseDouble(beginText);
                            } catch(Exception e) {
                                beginTime = -1;
                            }
                        }

                        Object endValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(endValue!=null) {
                            String endText = endValue.toString();
                            try {
                                endTime = (int) Double.parseDouble(endText);
                            } catch(Exception e) {
                                endTime = -1;
                            }
                        }

                        String logStr = StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + beginTime + StringDecoder.decode(new byte[]{}, "") + endTime;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {
                        RewardedAdapter unit = new RewardedAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    } else if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {
                        InterstitialAdapter unit = new InterstitialAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    } else {
                        RewardedAdapter unit = new RewardedAdapter(AppHolder.getApplication(), url);
                        unit.setBeginTime(beginTime);
                        unit.setEndTime(endTime);
                        unit.setListener(adUnitListener);
                        adUnits.add(unit);
                    }
                    i++;
                }
            } catch(Exception e) {
                adUnits.clear();
                AdUnit adUnit = new RewardedAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adUnit.setListener(adUnitListener);
                adUnits.add(adUnit);
            }
        }

        if(isSdkReady()) {
            if(adUnits!=null&&adUnits.size()>0) {
                for(int i = 0; i<adUnits.size(); i++) {
                    AdUnit adUnit = adUnits.get(i);
                    adUnit.load();
                }
            }
        }
    }

    /**
     * Shows a reward-style entry for the placement, trying the list first and the shared rewarded
     * controller last, then decides whether to refresh every entry.
     */
    public void showUnit(String placement) {
        if(adUnits==null||adUnits.size()<=0) {
            com.appsflyer.ad.RewardedController.getInstance().show(placement);
            return;
        }

        boolean shown = false;
        boolean shouldRefresh = false;
        int size = adUnits.size();
        // With several entries, the first showable one in list order is shown and the scan stops.
        // For example, with three entries where index 0 is loading and index 1 is showable, index
        // 1 is shown and no refresh follows; if index 0 were idle instead, the refresh flag would
        // already be set.
        if(size!=1) {
            for(int i = 0; i<size; i++) {
                AdUnit adUnit = adUnits.get(i);
                if(adUnit.isShowable()) {
                    shown = true;

                    // A shown entry asks for refresh only when it is the last one and reports
                    // needsRefresh, so showing an earlier entry keeps whatever the skipped entries
                    // set.
                    if(adUnit.needsRefresh() && i==size-1) {
                        shouldRefresh = true;
                    }

                    adUnit.show(placement);
                    break;
                } else {
                    // A skipped entry that is still loading asks for no refresh unless it is the
                    // last one, so a list where every entry is loading still refreshes once the
                    // scan ends.
                    if(!adUnit.isLoading() || i==size-1) {
                        shouldRefresh = true;
                    }
                }
            }
        } else {
            // A single entry is tested with isReady rather than isShowable, and the list is
            // refreshed after every call whether or not anything showed.
            AdUnit adUnit = adUnits.get(0);
            if(adUnit.isReady()) {
                shown = true;

                adUnit.show(placement);
            }
            shouldRefresh = true;
        }

        // The fallback scans with isReady, so an entry that failed isShowable above can still be
        // shown there; only when none is ready does the shared controller get the placement.
        if(!shown) {
            showUnitFallback(placement);
        }

        // The pending flag reflects this call only and overwrites any earlier value; the close
        // handler reads it to refresh again after the shown ad is dismissed.
        refreshPending = false;
        if(shouldRefresh) {
            refreshPending = true;
            for(int i = 0; i<adUnits.size(); i++) {
                AdUnit adUnit = adUnits.get(i);
                adUnit.refresh();
            }
        }
    }

    /**
     * Returns true exactly when at least one entry reports isReady, the same test the fallback
     * uses rather than the isShowable test showUnit tries first. The placement matters only for an
     * empty list, where the shared rewarded controller answers; the second branch in the loop
     * keeps the value as it is.
     */
    public boolean canShowUnit(String placement) {
        boolean canShow = false;

        if(adUnits==null||adUnits.size()<=0) {
            canShow = com.appsflyer.ad.RewardedController.getInstance().isReady(placement);
            return canShow;
        }

        for(int i = 0; i<adUnits.size(); i++) {
            AdUnit adUnit = adUnits.get(i);

            if(adUnit.isReady()) {
                canShow = true;

                continue;
            }

            if(!canShow) {
                canShow = false;

                continue;
            }
        }

        return canShow;
    }

    /**
     * Shows the first entry in list order whose isReady is true and stops; with no ready entry, or
     * an empty list, the placement goes to the shared rewarded controller, so every call ends in a
     * show attempt.
     */
    private void showUnitFallback(String placement) {

        if(adUnits==null||adUnits.size()<=0) {
            com.appsflyer.ad.RewardedController.getInstance().show(placement);
            return;
        }

        boolean shown = false;
        for(int i = 0; i<adUnits.size(); i++) {
            AdUnit adUnit = adUnits.get(i);

            if(adUnit.isReady()) {
                shown = true;

                adUnit.show(placement);
                break;
            }
        }

        if(!shown) {
            com.appsflyer.ad.RewardedController.getInstance().show(placement);
        }
    }

    /**
     * Written only by showUnit and read by refreshUnits on close; it starts false, so a close
     * before any show triggers no refresh.
     */
    private boolean refreshPending = false;

    /**
     * Ordered slot-style entries, mirroring the unit list but built from AdServiceAdapter and
     * FullscreenAdapter.
     */
    private List<AdSlot> adSlots = null;

    /**
     * Slot counterpart of loadUnitsFromJson with the same empty-input default, per-item parsing,
     * -1 time defaults and foreground-only loading; an unmatched id becomes an AdServiceAdapter.
     */
    public void loadSlotsFromJson(JSONArray jsonAdSlots) {
        StringDecoder.decode(new byte[]{}, "");
        if(null==jsonAdSlots
                || jsonAdSlots.length()<=0) {
            try {
                adSlots.clear();
                AdSlot adSlot = new AdServiceAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adSlot.setListener(adSlotListener);
                adSlots.add(adSlot);
            } catch(Exception e) {
                adSlots.clear();
                AdSlot adSlot = new AdServiceAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adSlot.setListener(adSlotListener);
                adSlots.add(adSlot);
            }
        } else {
            try {
                adSlots.clear();
                int i = 0;
                while(i<jsonAdSlots.length()) {
                    JSONObject item = jsonAdSlots.optJSONObject(i);
                    String url = StringDecoder.decode(new byte[]{}, "");
                    int beginTime = -1;
                    int endTime = -1;
                    try {
                        url = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));

                        Object beginValue = item.opt(StringDecoder.decode(new byte[]{87, 88, 10, 85, 76, 109, 94, 88, 27}, ""));
                        if(beginValue!=null) {
                            String beginText = beginValue.toString();
                            try {
                                beginTime = (int) Double.parseDouble(beginText);
                            } catch(Exception e) {
                                beginTime = -1;
                            }
                        }

                        Object endValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(endValue!=null) {
                            String endText = endValue.toString();
                            try {
                                endTime = (int) Double.parseDouble(endText);
                            } catch(Exception e) {
                                endTime = -1;
                            }
                        }

                        String logStr = StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + beginTime + StringDecoder.decode(new byte[]{}, "") + endTime;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {

                        AdServiceAdapter adSlot = new AdServiceAdapter(AppHolder.getApplication(), url);
                        adSlot.setBeginTime(beginTime);
                        adSlot.setEndTime(endTime);
                        adSlot.setListener(adSlotListener);
                        adSlots.add(adSlot);
                    } else if(TextUtils.equals(url, StringDecoder.decode(new byte[]{}, ""))) {

                        // The second matching id selects the fullscreen wrapper; the first and the
                        // final branches build the same kind of service adapter.
                        FullscreenAdapter adSlot = new FullscreenAdapter(AppHolder.getApplication(), url);
                        adSlot.setBeginTime(beginTime);
                        adSlot.setEndTime(endTime);
                        adSlot.setListener(adSlotListener);
                        adSlots.add(adSlot);
                    } else {

                        AdServiceAdapter adSlot = new AdServiceAdapter(AppHolder.getApplication(), url);
                        adSlot.setBeginTime(beginTime);
                        adSlot.setEndTime(endTime);
                        adSlot.setListener(adSlotListener);
                        adSlots.add(adSlot);
                    }
                    i++;
                }
            } catch(Exception e) {
                adSlots.clear();
                AdSlot adSlot = new AdServiceAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adSlot.setListener(adSlotListener);
                adSlots.add(adSlot);
            }
        }

        if(isSdkReady()) {
            if(adSlots!=null&&adSlots.size()>0) {
                for(int i = 0; i<adSlots.size(); i++) {
                    AdSlot adSlot = adSlots.get(i);
                    adSlot.load();
                }
            }
        }
    }

    /**
     * Slot counterpart of showUnit with the same scan order, refresh rules and fallback chain,
     * ending at the shared interstitial controller instead of the rewarded one.
     */
    public void showSlot(String placement) {
        if(adSlots==null||adSlots.size()<=0) {
            com.appsflyer.ad.InterstitialController.getInstance().show(placement);
            return;
        }

        boolean shown = false;
        boolean shouldRefresh = false;
        int size = adSlots.size();
        if(size!=1) {
            for(int i = 0; i<size; i++) {
                AdSlot adSlot = adSlots.get(i);
                if(adSlot.isShowable()) {
                    shown = true;

                    if(adSlot.needsRefresh() && i==size-1) {
                        shouldRefresh = true;
                    }

                    adSlot.show(placement);
                    break;
                } else {
                    if(!adSlot.isLoading() || i==size-1) {
                        shouldRefresh = true;
                    }
                }
            }
        } else {
            AdSlot adSlot = adSlots.get(0);
            if(adSlot.isReady()) {
                shown = true;

                adSlot.show(placement);
            }
            // As with units, a single slot is refreshed after every show attempt.
            shouldRefresh = true;
        }

        if(!shown) {
            showSlotFallback(placement);
        }

        // Slot refresh state is kept apart from the unit flag, so showing a unit never makes slots
        // refresh on close, and the reverse.
        slotRefreshPending = false;
        if(shouldRefresh) {
            slotRefreshPending = true;
            for(int i = 0; i<adSlots.size(); i++) {
                AdSlot adSlot = adSlots.get(i);
                adSlot.refresh();
            }
        }
    }

    /**
     * Returns true when any slot reports isReady; only an empty list defers to the interstitial
     * controller for the placement.
     */
    public boolean canShowSlot(String placement) {
        boolean canShow = false;
        if(adSlots==null||adSlots.size()<=0) {
            canShow = com.appsflyer.ad.InterstitialController.getInstance().isReady(placement);
            return canShow;
        }

        for(int i = 0; i<adSlots.size(); i++) {
            AdSlot adSlot = adSlots.get(i);

            if(adSlot.isReady()) {
                canShow = true;

                continue;
            }

            if(!canShow) {
                canShow = false;

                continue;
            }
        }

        return canShow;
    }

    /**
     * Shows the first ready slot in list order; otherwise the placement goes to the interstitial
     * controller.
     */
    private void showSlotFallback(String placement) {
        if(adSlots==null||adSlots.size()<=0) {
            com.appsflyer.ad.InterstitialController.getInstance().show(placement);
            return;
        }

        boolean shown = false;
        for(int i = 0; i<adSlots.size(); i++) {
            AdSlot adSlot = adSlots.get(i);

            if(adSlot.isReady()) {
                shown = true;

                adSlot.show(placement);
                break;
            }

        }

        if(!shown) {
            com.appsflyer.ad.InterstitialController.getInstance().show(placement);
        }
    }

    /**
     * Written by showSlot and read by refreshSlots when a slot closes.
     */
    private boolean slotRefreshPending = false;

    /**
     * Given to every slot the manager builds; each event goes to the external slot listener when
     * one is set, and a close also refreshes slots.
     */
    private AdTaskListener adSlotListener = new AdTaskListener() {
        @Override
        public void onAdClosed(AdSlot adSlot) {
            if(getSlotListener()!=null) {
                getSlotListener().onAdClosed(adSlot);
            }
            // The external listener is told first, then the refresh runs only if the latest
            // showSlot requested one.
            refreshSlots();
        }

        @Override
        public void onAdShown(AdSlot adSlot) {
            if(getSlotListener()!=null) {
                getSlotListener().onAdShown(adSlot);
            }
        }

        @Override
        public void onAdClicked(AdSlot adSlot) {
            if(getSlotListener()!=null) {
                getSlotListener().onAdClicked(adSlot);
            }
        }
    };

    /**
     * Refreshes every slot only when the latest showSlot asked for it; the flag is not cleared
     * here, so each later close refreshes again until the next showSlot resets it.
     */
    private void refreshSlots() {
        if(slotRefreshPending) {
            if(adSlots!=null&&adSlots.size()>0) {
                for(int i = 0; i<adSlots.size(); i++) {
                    AdSlot adSlot = adSlots.get(i);
                    adSlot.refresh();
                }
            }
        }
    }

    /**
     * Optional receiver of forwarded slot events; when it is null the events are dropped, and each
     * forwarding call checks for that.
     */
    private AdTaskListener slotListener;

    public void setSlotListener(AdTaskListener slotListener) {
        this.slotListener = slotListener;
    }

    public AdTaskListener getSlotListener() {
        return this.slotListener;
    }

    /**
     * Shared by every unit built here; each of the six callbacks forwards to the external listener
     * when one is set, and onAdClosed also calls refreshUnits.
     */
    private AdListener adUnitListener = new AdListener() {
        @Override
        public void onAdLoaded(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdLoaded(adUnit);
            }
        }

        @Override
        public void onAdClosed(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdClosed(adUnit);
            }

            // The refresh runs even when no external listener is set, so refreshing never depends
            // on one.
            refreshUnits();
        }

        @Override
        public void onAdClicked(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdClicked(adUnit);
            }
        }

        @Override
        public void onAdFailed(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdFailed(adUnit);
            }
        }

        @Override
        public void onAdShown(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdShown(adUnit);
            }
        }

        @Override
        public void onAdRewarded(AdUnit adUnit) {
            if(getAdListener()!=null) {
                getAdListener().onAdRewarded(adUnit);
            }
        }
    };

    /**
     * Set by the app to receive unit events; each callback reads it afresh, so replacing it takes
     * effect on the next event.
     */
    private AdListener adListener;

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Same rule as refreshSlots: refreshes all units only while the flag from the latest showUnit
     * is set, and leaves the flag unchanged.
     */
    private void refreshUnits() {
        if(refreshPending) {
            if(adUnits!=null&&adUnits.size()>0) {
                for(int i = 0; i<adUnits.size(); i++) {
                    AdUnit adUnit = adUnits.get(i);
                    adUnit.refresh();
                }
            }
        }
    }

}
