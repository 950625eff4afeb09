// Stand-in for the OkSpin SDK (icons, interactive placements and the GSpace offerwall): only the members the app
// calls, answered on the main thread. It serves no ads: an icon is a plain square placeholder, an opened placement
// stays open until the user closes it (userClosed, a test's or run's call), and reward orders exist only when a test
// or run says the user earned them (userEarned); a payout removes the orders paid.
package com.spin.ok.gp;

import android.app.ActivityThread;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.spin.ok.gp.model.GSpaceReward;
import com.spin.ok.gp.utils.Error;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OkSpin {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean init;
    private static SpinListener listener;
    private static final Set<String> iconsLoaded = new HashSet<>();
    private static final List<GSpaceReward.GSpaceOrder> orders = new ArrayList<>();

    public static void setUserId(String userId) {
    }

    public static boolean isInit() {
        return init;
    }

    public static void initSDK(String appId) {
        main.post(() -> {
            init = true;
            if (listener != null) {
                listener.onInitSuccess();
            }
        });
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void loadIcon(String placementId) {
        main.post(() -> {
            iconsLoaded.add(placementId);
            listener.onIconReady(placementId);
        });
    }

    public static boolean isIconReady(String placementId) {
        return iconsLoaded.contains(placementId);
    }

    /** The icon's view, or null (and onIconShowFailed) when it is not loaded. */
    public static View showIcon(String placementId) {
        if (!isIconReady(placementId)) {
            main.post(() -> listener.onIconShowFailed(placementId, new Error("icon not loaded")));
            return null;
        }
        View icon = new View(ActivityThread.currentApplication());
        icon.setBackgroundColor(Color.rgb(255, 140, 0));
        icon.setOnClickListener(v -> listener.onIconClick(placementId));
        return icon;
    }

    public static boolean isInteractiveReady(String placementId) {
        return init;
    }

    public static boolean openInteractive(String placementId) {
        main.post(() -> {
            if (init) {
                listener.onInteractiveOpen(placementId);
            } else {
                listener.onInteractiveOpenFailed(placementId, new Error("not initialized"));
            }
        });
        return init;
    }

    public static void openGSpace(String placementId) {
        main.post(() -> {
            if (init) {
                listener.onGSpaceOpen(placementId);
            } else {
                listener.onGSpaceOpenFailed(placementId, new Error("not initialized"));
            }
        });
    }

    /** The user closes what is open at the placement (interactive placement and GSpace). */
    public static void userClosed(String placementId) {
        listener.onInteractiveClose(placementId);
        listener.onGSpaceClose(placementId);
    }

    /** The user earned a reward in the GSpace: an order to pay out. */
    public static void userEarned(String rewardId, String orderId) {
        orders.add(new GSpaceReward.GSpaceOrder(rewardId, orderId));
    }

    public static void queryGSpaceRewards(QueryGSpaceRewardsCallback callback) {
        main.post(() -> callback.onGetGSRewards(new GSpaceReward(new ArrayList<>(orders))));
    }

    public static void notifyGSPubTaskPayout(List<GSpaceReward.GSpaceOrder> paid, GSPubTaskPayoutCallback callback) {
        main.post(() -> {
            orders.removeAll(paid);
            callback.onGSPubTaskPayoutSuccess();
        });
    }

    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placementId);

        void onIconLoadFailed(String placementId, Error error);

        void onIconShowFailed(String placementId, Error error);

        void onIconClick(String placementId);

        void onInteractiveOpen(String placementId);

        void onInteractiveOpenFailed(String placementId, Error error);

        void onInteractiveClose(String placementId);

        void onOfferWallOpen(String placementId);

        void onOfferWallOpenFailed(String placementId, Error error);

        void onOfferWallClose(String placementId);

        void onGSpaceOpen(String placementId);

        void onGSpaceOpenFailed(String placementId, Error error);

        void onGSpaceClose(String placementId);

        void onUserInteraction(String placementId, String interaction);
    }

    public interface QueryGSpaceRewardsCallback {
        void onGetGSRewards(GSpaceReward reward);

        void onGetGSRewardsError(Error error);
    }

    public interface GSPubTaskPayoutCallback {
        void onGSPubTaskPayoutSuccess();

        void onGSPubTaskPayoutError(Error error);
    }
}
