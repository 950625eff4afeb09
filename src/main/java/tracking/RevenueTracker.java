/*
 * Turns revenue JSON into Firebase Analytics events and into running sums kept in app storage
 * through AppUtils, where each sum is reset once a day. init must run first: it creates the
 * analytics instance, reads the debuggable flag and fills the weights. setMediaSource then stores
 * a non-empty source and loads the five thresholds, and trackRevenue does nothing past its raw
 * event log until that source is set. Each positive value then updates a daily total that is
 * checked against the thresholds, a pending sum and one weighted sum per weights key.
 */
package tracking;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppGlobals;
import com.appsflyer.FeatureSwitches;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AppUtils;
import decoder.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RevenueTracker {
    private final String label = StringDecoder.decode(new byte[0], "");
    /**
     * Lazily created singleton; getInstance creates it on first call and returns the same object
     * afterwards.
     */
    private static RevenueTracker instance;
    /**
     * Stays null until init runs, and every logging method returns early while it is null.
     */
    private FirebaseAnalytics analytics = null;
    /**
     * Empty until setMediaSource accepts a value; trackRevenue uses emptiness here to skip all
     * accumulation.
     */
    private String mediaSource = "";
    private boolean debug = false;
    /**
     * Ascending crossing points for the daily total, all zero until loadThresholds fills them; a
     * zero threshold never fires, because a stored total of zero is not below it.
     */
    private double[] thresholds = new double[5];

    /**
     * Storage keys for the day start time, the daily total and the pending sum, plus the prefix
     * that buildKey puts before each weights key.
     */
    private static String dayStartKey = "";
    private static String totalRevenueKey = "";
    private static String pendingRevenueKey = "";
    private static String keyPrefix = "";
    /**
     * Maps each key to the share of every value that is added to that key's own stored sum; keys
     * are filled in init.
     */
    private final Map<String, Double> weights = new HashMap<>();

    static {
        dayStartKey = StringDecoder.decode(new byte[0], "");
        totalRevenueKey = StringDecoder.decode(new byte[0], "");
        pendingRevenueKey = StringDecoder.decode(new byte[0], "");
        keyPrefix = StringDecoder.decode(new byte[0], "");
    }

    private RevenueTracker() {
    }

    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    /**
     * Copies six fields from the JSON into a Bundle and logs them as one event; missing fields
     * become empty strings or NaN through optString and optDouble, and malformed JSON is printed
     * and dropped.
     */
    private void logEvent(String jsonData) {
        try {
            if (analytics == null) {
                return;
            }
            JSONObject json = new JSONObject(jsonData);
            Bundle eventBundle = new Bundle();

            eventBundle.putString(StringDecoder.decode(new byte[0], ""), json.optString(StringDecoder.decode(new byte[0], "")));
            eventBundle.putString(StringDecoder.decode(new byte[0], ""), json.optString(StringDecoder.decode((new byte[0]), "")));
            eventBundle.putString(StringDecoder.decode((new byte[0]), ""), json.optString(StringDecoder.decode((new byte[0]), "")));
            eventBundle.putString(StringDecoder.decode((new byte[0]), ""), json.optString(StringDecoder.decode((new byte[0]), "")));
            eventBundle.putDouble(StringDecoder.decode((new byte[0]), ""), json.optDouble(StringDecoder.decode((new byte[0]), "")));
            eventBundle.putString(StringDecoder.decode((new byte[0]), ""), json.optString(StringDecoder.decode((new byte[0]), "")));

            analytics.logEvent(StringDecoder.decode((new byte[0]), ""), eventBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if it's time to reset the daily data
     */
    private static boolean shouldResetDaily() {
        // A missing start time reads as 0, which makes the elapsed hours huge and forces a reset
        // on first use.
        long startTime = AppUtils.readLong(AppGlobals.getApplication(), dayStartKey, 0L);
        long nowTime = System.currentTimeMillis();
        // Compares whole hours since the epoch, so partial hours at either end are dropped before
        // subtracting.
        int hoursElapsed = (int) (nowTime / (1000 * 60 * 60)) - (int) (startTime / (1000 * 60 * 60));

        if (hoursElapsed >= 24) {
            // Moves the start forward by whole days only, keeping the day boundary aligned: a
            // start at hour 100 checked at hour 150 gives 50 hours, 50/24 = 2, so the new start is
            // hour 148.
            long timeToAdd = 24L * 60 * 60 * 1000 * (hoursElapsed / 24);
            // With no stored start, 0 + nowTime makes the current moment the first day start.
            long newStartTime = startTime + (startTime != 0 ? timeToAdd : nowTime);
            AppUtils.writeLong(AppGlobals.getApplication(), dayStartKey, newStartTime);
            return true;
        }
        return false;
    }

    /**
     * Reads five thresholds from the source JSON; getDouble throws on a missing or non-numeric
     * field, so the array is only replaced when all five parse.
     */
    private void loadThresholds(String jsonData) {
        if (!isEnabled()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            // Values are read in reverse order of the thresholds array
            double th5 = json.getDouble(StringDecoder.decode((new byte[0]), ""));
            double th4 = json.getDouble(StringDecoder.decode((new byte[0]), ""));
            double th3 = json.getDouble(StringDecoder.decode((new byte[0]), ""));
            double th2 = json.getDouble(StringDecoder.decode((new byte[0]), ""));
            double th1 = json.getDouble(StringDecoder.decode((new byte[0]), ""));

            thresholds[0] = th1;
            thresholds[1] = th2;
            thresholds[2] = th3;
            thresholds[3] = th4;
            thresholds[4] = th5;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildKey(String keyName) {
        return keyPrefix + keyName;
    }

    /**
     * Must be called before tracking; until then analytics is null and no events are logged.
     */
    public void init() {
        analytics = FirebaseAnalytics.getInstance(AppGlobals.getApplication());
        // Debug mode follows the app's FLAG_DEBUGGABLE bit rather than a separate setting.
        debug = (AppGlobals.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Shares fall from 0.9 to 0.5 across five keys; if two keys were equal the map would keep
        // only the later share.
        weights.put(StringDecoder.decode((new byte[0]), ""), 0.9);
        weights.put(StringDecoder.decode((new byte[0]), ""), 0.8);
        weights.put(StringDecoder.decode((new byte[0]), ""), 0.7);
        weights.put(StringDecoder.decode((new byte[0]), ""), 0.6);
        weights.put(StringDecoder.decode((new byte[0]), ""), 0.5);

    }
    /**
     * Accepts a source only when it is non-empty and not equal to one fixed rejected value; a
     * rejected call leaves the previous source and thresholds in place.
     */
    public void setMediaSource(String jsonData) {
        if (!isEnabled()) {
            return;
        }
        if (debug) {
            String message = StringDecoder.decode(new byte[0], "") + jsonData;
        }

        if (TextUtils.isEmpty(jsonData) || TextUtils.equals(jsonData, StringDecoder.decode( (new byte[0]),""))) {
            return;
        }

        mediaSource = jsonData;

        loadThresholds(jsonData);
    }

    /**
     * Order matters: the daily reset clears the stored sums before this value is added, so the
     * value counts toward the new day.
     */
    private void processRevenue(double microsValue) {
        if (!isEnabled()) {
            return;
        }

        if (debug) {
            String message = StringDecoder.decode(new byte[0], "") + microsValue;
        }

        if (shouldResetDaily()) {
            StringDecoder.decode(new byte[0], "");
            AppUtils.writeFloat(AppGlobals.getApplication(), totalRevenueKey, 0f);
            AppUtils.writeFloat(AppGlobals.getApplication(), pendingRevenueKey, 0f);
            // Clears every weighted sum too, using the same prefixed keys that logWeightedRevenue
            // reads.
            for (String partnerId : weights.keySet()) {
                AppUtils.writeFloat(AppGlobals.getApplication(), buildKey(partnerId), 0f);
            }
        }

        accumulateTotal(microsValue);
        accumulatePending(microsValue);

        logWeightedRevenue(microsValue);
    }

    /**
     * The raw event is logged before the switch and source checks, so it is sent even when
     * accumulation is skipped.
     */
    public void trackRevenue(String jsonData) {
        logEvent(jsonData);
        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(mediaSource)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonData);
            double microsValue = json.getDouble(StringDecoder.decode((new byte[0]), ""));
            // Zero, negative or NaN values are ignored; a missing field throws and is caught
            // below.
            if (microsValue > 0) {
                processRevenue(microsValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the flushed pending sum as one event whose name comes from buildEventName.
     */
    private void logRevenue(double value) {
        if (analytics == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putDouble(StringDecoder.decode((new byte[0]), ""), value);
        bundle.putString(StringDecoder.decode(new byte[0], ""), StringDecoder.decode((new byte[0]), ""));
        analytics.logEvent(buildEventName(StringDecoder.decode(new byte[0], "")), bundle);
        if (debug) {
            StringDecoder.decode(new byte[0], "");
        }
    }

    private boolean isEnabled() {
        return FeatureSwitches.isRevenueTrackingEnabled();
    }

    /**
     * Adds value × share to each key's stored sum and logs it once it reaches 0.01. With share 0.5
     * and value 0.015, 0.0075 is stored; a second 0.015 brings it to 0.015, which is logged and
     * reset to 0.
     */
    private void logWeightedRevenue(double microsValue) {
        if (analytics == null) {
            return;
        }

        for (Map.Entry<String, Double> entry : weights.entrySet()) {
            try {
                String partnerId = entry.getKey();
                double factor = entry.getValue();
                String key = buildKey(partnerId);
                float currentValue = AppUtils.readFloat(AppGlobals.getApplication(), key, 0f);
                double weightedRevenue = microsValue * factor;
                // Stored sums are floats, so each addition is rounded to float precision.
                float updatedValue = (float) (currentValue + weightedRevenue);
                if (this.debug) {
                    String message = StringDecoder.decode(new byte[0], "") + updatedValue;
                }
                // Sums below 0.01 are carried forward instead of logged, so small values add up
                // over several calls.
                if (updatedValue >= 0.01f) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble(StringDecoder.decode((new byte[0]), ""), updatedValue);
                    bundle.putString(StringDecoder.decode( (new byte[0]), ""), StringDecoder.decode((new byte[0]), ""));
                    analytics.logEvent(buildEventName(StringDecoder.decode((new byte[0]), "") + partnerId), bundle);
                    if (debug) {
                        String message = StringDecoder.decode(new byte[0], "") + partnerId;
                    }
                    AppUtils.writeFloat(AppGlobals.getApplication(), key, 0f);
                } else {
                    AppUtils.writeFloat(AppGlobals.getApplication(), key, updatedValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes both the old and new totals on, so a threshold fires only on the call that crosses
     * it.
     */
    private void accumulateTotal(double microsValue) {
        double prevTotal = AppUtils.readFloat(AppGlobals.getApplication(), totalRevenueKey, 0f);
        float newTotal = (float) (prevTotal + microsValue);
        AppUtils.writeFloat(AppGlobals.getApplication(), totalRevenueKey, newTotal);
        logThresholdCrossings(prevTotal, newTotal);
    }

    private void accumulatePending(double microsValue) {
        double prevPending = AppUtils.readFloat(AppGlobals.getApplication(), pendingRevenueKey, 0f);
        float newPending = (float) (prevPending + microsValue);
        if (debug) {
            String message = StringDecoder.decode(new byte[0], "") + newPending;
        }
        // Same 0.01 flush rule as the weighted sums: 0.004 then 0.007 gives 0.011, which is logged
        // and reset to 0.
        if (newPending >= 0.01f) {
            logRevenue(newPending);
            AppUtils.writeFloat(AppGlobals.getApplication(), pendingRevenueKey, 0f);
        } else {
            AppUtils.writeFloat(AppGlobals.getApplication(), pendingRevenueKey, newPending);
        }
    }

    /**
     * Event names are the FeatureSwitches app key, a fixed separator and the given suffix.
     */
    private String buildEventName(String suffix) {
        return FeatureSwitches.getAppKey() + StringDecoder.decode((new byte[0]), "") + suffix;
    }

    /**
     * Fires one event per threshold with prev < threshold ≤ new, so one large value can fire
     * several in a single call; each threshold fires at most once a day, since the daily total
     * only grows until the reset.
     */
    private void logThresholdCrossings(double prevTotal, double newTotal) {
        if (analytics == null) {
            return;
        }

        for (int i = 0; i < thresholds.length; i++) {
            if (prevTotal < thresholds[i] && newTotal >= thresholds[i]) {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringDecoder.decode((new byte[0]), ""), thresholds[i]);
                bundle.putString(StringDecoder.decode(new byte[0], ""), StringDecoder.decode(new byte[0], ""));
                String suffix;
                // Each of the first four thresholds gets its own suffix, and index 4 falls to the
                // default branch.
                switch (i) {
                    case 0:
                        suffix = StringDecoder.decode(new byte[0], "");
                        break;
                    case 1:
                        suffix = StringDecoder.decode(new byte[0], "");
                        break;
                    case 2:
                        suffix = StringDecoder.decode(new byte[0], "");
                        break;
                    case 3:
                        suffix = StringDecoder.decode(new byte[0], "");
                        break;
                    default:
                        suffix = StringDecoder.decode(new byte[0], "");
                        break;
                }
                analytics.logEvent(buildEventName(suffix), bundle);
                if (debug) {
                    String message = StringDecoder.decode(new byte[0], "") + suffix;
                }
            }
        }
    }
}
