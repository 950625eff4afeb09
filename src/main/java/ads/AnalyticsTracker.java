/*
 * Counts app launches and sessions in stored preferences and turns chosen counts into analytics
 * and attribution events. onSessionStart drives the flow. It records the install time on first run
 * and resets the per-day launch count when isNewDay reports that 24 hours have passed. It then
 * increments the launch and total session counts and fires events by threshold. logMilestone logs
 * a Firebase event on install day for exact launch counts 3, 5, 8 and 12. trackDailyMilestone
 * counts install-day sessions, and once on day one logs an event for each threshold the count
 * reached.
 */
package ads;

import android.os.Bundle;

import com.appsflyer.ad.AppHolder;
import com.appsflyer.AttributionEvents;
import com.google.firebase.analytics.FirebaseAnalytics;

import decoder.StringDecoder;

import app.reporting.EventTracker;

import app.util.AppUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks app usage milestones and logs analytics events.
 */
public class AnalyticsTracker {

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private FirebaseAnalytics analytics = null;
    private Set<Integer> milestones;
    /**
     * Preference keys, filled once in the static block; the key named for days since install holds
     * the reference timestamp that isNewDay reads and writes.
     */
    private static String daysSinceInstallKey = "";
    private static String installTimeKey = "";
    private static String launchCountKey = "";
    /**
     * The only public key, so other classes can read the total session count.
     */
    public static String sessionCountKey = "";
    private static String eventCountKey = "";
    private static String milestoneSentKey = "";

    static {
        daysSinceInstallKey = StringDecoder.decode(new byte[]{}, "");
        installTimeKey = StringDecoder.decode(new byte[]{}, "");
        launchCountKey = StringDecoder.decode(new byte[]{}, "");
        sessionCountKey = StringDecoder.decode(new byte[]{}, "");
        eventCountKey = StringDecoder.decode(new byte[]{}, "");
        milestoneSentKey = StringDecoder.decode(new byte[]{}, "");
    }

    private AnalyticsTracker() {
    }

    private long daysSinceInstall() {
        // Returns 0 when no install time is stored, so callers treat an unrecorded install as
        // install day.
        long installTime = AppUtils.readLong(AppHolder.getApplication(), installTimeKey, 0);
        if (installTime == 0L) return 0;
        // Integer division truncates to whole days: an install 36 hours ago gives 129600000 /
        // 86400000 = 1.
        return (System.currentTimeMillis() - installTime) / 86400000L;
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    private void initMilestones() {
        // Only the first run stores the install time; later calls keep the original.
        if (AppUtils.readLong(AppHolder.getApplication(), installTimeKey, 0L) == 0L) {
            AppUtils.writeLong(AppHolder.getApplication(), installTimeKey, System.currentTimeMillis());
        }
        if (milestones == null) {
            milestones = new HashSet<>();
            milestones.add(3);
            milestones.add(5);
            milestones.add(8);
            milestones.add(12);
        }
        // logMilestone and trackDailyMilestone return early while analytics is null, so it is set
        // up here first.
        initAnalytics();
    }

    private boolean isNewDay() {
        long lastTime = AppUtils.readLong(AppHolder.getApplication(), daysSinceInstallKey, 0L);
        long now = System.currentTimeMillis();
        // Compares whole hours since the epoch. Example: reference at hour 100 and now at hour 150
        // gives 50, so the reference moves forward 2 whole days to hour 148, keeping it on the
        // original daily grid.
        int hourDiff = (int) (now / 3600000L) - (int) (lastTime / 3600000L);
        if (hourDiff >= 24) {
            long nextTime = lastTime + (hourDiff / 24) * 24 * 60 * 60 * 1000L;
            // On first use the reference is 0 and the hour gap is huge, so the reference is set to
            // now and the call reports a new day.
            if (lastTime == 0L) nextTime = now;
            AppUtils.writeLong(AppHolder.getApplication(), daysSinceInstallKey, nextTime);
            return true;
        }
        return false;
    }

    public void checkMilestones() {
        // Passing false means no session is counted; this only logs day-one events once the
        // thresholds are met.
        trackDailyMilestone(false);
    }

    public void onSessionStart() {
        try {
            StringDecoder.decode(new byte[]{}, "");
            initMilestones();
            // The reset comes before the increment, so the first launch of a new day counts as 1.
            if (isNewDay()) {
                AppUtils.writeInt(AppHolder.getApplication(), launchCountKey, 0);
            }
            int launchCount = AppUtils.readInt(AppHolder.getApplication(), launchCountKey, 0) + 1;
            AppUtils.writeInt(AppHolder.getApplication(), launchCountKey, launchCount);
            int sessionCount = AppUtils.readInt(AppHolder.getApplication(), sessionCountKey, 0) + 1;
            AppUtils.writeInt(AppHolder.getApplication(), sessionCountKey, sessionCount);
            // Both checks run on every launch at or above the threshold, so launch 8 and later
            // send both events.
            if (launchCount >= 5) {
                AttributionEvents.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            }
            if (launchCount >= 8) {
                AttributionEvents.trackEvent(StringDecoder.decode(new byte[]{}, ""));
            }


            try {
                // Uses the total session count, which never resets, unlike the daily launch count.
                if (sessionCount >= 8 && AppHolder.getFacebookEventLogger() != null) {
                    float ecpm = AppUtils.readFloat(AppHolder.getApplication(),
                            StringDecoder.decode(new byte[]{}, ""), 0.0F);
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                    // The stored float times 7.85; for example 2.0 gives 15.7, and a missing value
                    // gives 0.
                    bundle.putFloat(StringDecoder.decode(new byte[]{}, ""), ecpm * 7.85f);
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), EventTracker.getStoredUserId());
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), EventTracker.getSdkVersion());
                    bundle.putLong(StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                    AppHolder.getFacebookEventLogger().a(StringDecoder.decode(new byte[]{}, ""), bundle);
                }
            } catch (Exception e) {
                // A failure here is caught on its own, so logMilestone and trackDailyMilestone
                // still run.
                e.printStackTrace();
            }

            logMilestone(launchCount);
            trackDailyMilestone(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(AppHolder.getApplication());
        }
    }

    private void logMilestone(int launchCount) {
        // Only exact matches of 3, 5, 8 or 12 count, and only on install day.
        if (analytics == null || milestones == null || !milestones.contains(launchCount)) return;
        if (daysSinceInstall() != 0) return;

        if (launchCount == 3) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        else if (launchCount == 5) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        else if (launchCount == 8) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
        else if (launchCount == 12) analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), null);
    }

    private void trackDailyMilestone(boolean isSessionStart) {
        long days = daysSinceInstall();
        // Nothing is counted or logged after day one.
        if (days > 1L) return;
        if (analytics == null) return;

        int eventCount = AppUtils.readInt(AppHolder.getApplication(), eventCountKey, 0);

        // On install day a session start only increments the counter.
        if (days == 0L && isSessionStart) {
            AppUtils.writeInt(AppHolder.getApplication(), eventCountKey, eventCount + 1);
            return;
        }

        // Fewer than 3 install-day sessions logs nothing.
        if (eventCount < 3) return;

        // On day one the events are logged once. Example: a count of 9 meets 3, 5 and 8, giving
        // three events. The sent flag then blocks any repeat, and a day-zero call from
        // checkMilestones falls through without logging.
        if (days == 1L) {
            boolean alreadySent = AppUtils.readBoolean(AppHolder.getApplication(), milestoneSentKey, false);
            if (!alreadySent) {
                int[] thresholds = {3, 5, 8, 12, 15, 20, 25};
                for (int i = 0; i < thresholds.length; i++) {
                    if (eventCount >= thresholds[i]) {
                        String eventName = "";
                        switch (i) {
                            case 0:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 1:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 2:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 3:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 4:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 5:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                            case 6:
                                eventName = StringDecoder.decode(new byte[]{}, "");
                                break;
                        }
                        analytics.logEvent(eventName, null);
                    }
                }
                AppUtils.writeBoolean(AppHolder.getApplication(), milestoneSentKey, true);
            }
        }
    }
}
