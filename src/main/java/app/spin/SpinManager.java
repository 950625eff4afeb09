package app.spin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.model.GSpaceReward;

import app.reporting.EventTracker;
import decoder.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinManager {

    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    private static SpinManager instance = null;

    public static SpinManager getInstance() {
        if (null == instance) {
            instance = new SpinManager();
        }
        return instance;
    }

    private SpinManager() {
    }

    private boolean debuggable = false;

    private boolean initialized = false;

    private SpinCallback callback = null;
    private Activity activity = null;
    private FrameLayout container = null;

    private Set<String> registeredIds = new HashSet<>();
    private Map<String, SpinCallback> listeners = new HashMap<>();
    private String currentPlacementId = "";

    private SpinCallback secondaryCallback = null;

    private boolean userIdSet = false;

    private void applyUserId() {
        if (userIdSet) {
            return;
        }
        String uid = EventTracker.getSdkVersion();
        if (!TextUtils.isEmpty(uid)) {
            OkSpin.setUserId(uid);
            userIdSet = true;
        }
    }

    private Activity getActivity() {
        return activity;
    }

    private List<GSpaceReward.GSpaceOrder> rewardOrders = null;

    /**
     * Initialize with Application (call once)
     */
    public void init(Application app, String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        debuggable = isDebuggable(app);
        if (!OkSpin.isInit()) {
            OkSpin.initSDK(appId);
            OkSpin.setListener(new OkSpin.SpinListener() {
                @Override
                public void onGSpaceClose(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");
                    OkSpin.queryGSpaceRewards(new OkSpin.QueryGSpaceRewardsCallback() {
                        @Override
                        public void onGetGSRewards(GSpaceReward gSpaceReward) {
                            try {
                                List<GSpaceReward.GSpaceOrder> gSpaceOrders = gSpaceReward.getOrders();
                                rewardOrders = gSpaceOrders;
                                if (gSpaceOrders != null && gSpaceOrders.size() > 0) {
                                    JSONArray arr = new JSONArray();
                                    for (int i = 0; i < gSpaceOrders.size(); ++i) {
                                        JSONObject obj = new JSONObject();
                                        GSpaceReward.GSpaceOrder gSpaceOrder = gSpaceOrders.get(i);
                                        obj.put(StringDecoder.decode(new byte[]{}, ""), gSpaceOrder.getRewardId());
                                        obj.put(StringDecoder.decode(new byte[]{}, ""), gSpaceOrder.getOrderId());
                                        arr.put(obj);
                                        String info = StringDecoder.decode(new byte[]{}, "") + gSpaceOrder.getRewardId() +
                                                StringDecoder.decode(new byte[]{}, "") + gSpaceOrder.getOrderId() +
                                                " " + gSpaceOrder.getTimestamp();
                                    }
                                    if (callback != null) {
                                        callback.onGSpaceRewards(arr.toString());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onGetGSRewardsError(com.spin.ok.gp.utils.Error error) {
                            StringDecoder.decode(new byte[]{}, "");
                        }
                    });
                }

                @Override
                public void onGSpaceOpen(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");

                    if (null != callback) {
                        callback.onIconReady(placementId);
                    }

                    reportEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), placementId,
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "",
                            StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onGSpaceOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    
                }

                @Override
                public void onIconClick(String placementId) {
                    StringDecoder.decode(new byte[]{}, "");
                    StringDecoder.decode(new byte[]{}, "");
                    String event;
                    if (isNotRegistered(placementId)) {
                        event = StringDecoder.decode(new byte[]{}, "");
                        if (null != callback) {
                            callback.onIconClick(placementId);
                        }
                    } else {
                        event = StringDecoder.decode(new byte[]{}, "");
                        if (null != secondaryCallback) {
                            secondaryCallback.onIconClick(placementId);
                        }
                    }
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), event, placementId,
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "",
                            StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.getMsg() + placementId;
                    if (isNotRegistered(placementId)) {
                        if (null != callback) {
                            callback.onIconLoadFailed(placementId, error);
                        }
                    } else {
                        if (null != secondaryCallback) {
                            secondaryCallback.onIconLoadFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onIconReady(String placementId) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + placementId;
                    if (isNotRegistered(placementId)) {
                        if (null != callback) {
                            callback.onIconReady(placementId);
                        }
                    } else {
                        if (null != secondaryCallback) {
                            secondaryCallback.onIconReady(placementId);
                        }
                    }
                }

                @Override
                public void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.getMsg() + placementId;
                    if (isNotRegistered(placementId)) {
                        if (null != callback) {
                            callback.onIconShowFailed(placementId, error);
                        }
                    } else {
                        if (null != secondaryCallback) {
                            secondaryCallback.onIconShowFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onInitFailed(com.spin.ok.gp.utils.Error error) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + error.getMsg();
                    if (null != callback) {
                        callback.onInitFailed(error);
                    }
                }

                @Override
                public void onInitSuccess() {
                    StringDecoder.decode(new byte[]{}, "");
                    initialized = true;
                    if (null != callback) {
                        callback.onInitSuccess();
                    }
                }

                @Override
                public void onInteractiveClose(String placementId) {
                    if (isNotRegistered(placementId)) {
                        if (null != callback) {
                            callback.onInteractiveClose(placementId);
                        }
                    } else {
                        if (null != secondaryCallback) {
                            secondaryCallback.onInteractiveClose(placementId);
                        }
                    }
                }

                @Override
                public void onInteractiveOpen(String placementId) {
                    logEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                    StringDecoder.decode(new byte[]{}, "");
                    String event;
                    if (isNotRegistered(placementId)) {
                        event = StringDecoder.decode(new byte[]{}, "");
                        if (null != callback) {
                            callback.onInteractiveOpen(placementId);
                        }
                    } else {
                        event = StringDecoder.decode(new byte[]{}, "");
                        if (null != secondaryCallback) {
                            secondaryCallback.onInteractiveOpen(placementId);
                        }
                    }
                    reportEvent(StringDecoder.decode(new byte[]{}, ""), event, placementId,
                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0, "", "",
                            StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                @Override
                public void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {
                    logEvent(logTag, StringDecoder.decode(new byte[]{}, ""));
                    if (isNotRegistered(placementId)) {
                        if (null != callback) {
                            callback.onInteractiveOpenFailed(placementId, error);
                        }
                    } else {
                        if (null != secondaryCallback) {
                            secondaryCallback.onInteractiveOpenFailed(placementId, error);
                        }
                    }
                }

                @Override
                public void onOfferWallClose(String placementId) {

                }

                @Override
                public void onOfferWallOpen(String placementId) {

                }

                @Override
                public void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error) {

                }

                @Override
                public void onUserInteraction(String placementId, String interaction) {

                }
            });
        }
        applyUserId();
    }

    /**
     * Callback for placements that were not registered
     */
    public void setListener(SpinCallback spinCallback) {
        this.callback = spinCallback;

    }

    /**
     * Callback for registered placements
     */
    public void setSecondaryListener(SpinCallback spinCallback) {
        this.secondaryCallback = spinCallback;
    }

    public void addRegisteredIds(Set<String> registeredIds) {
        if (registeredIds == null || registeredIds.isEmpty()) {
            return;
        }

        this.registeredIds.addAll(registeredIds);

    }

    public void loadIcon(String placementId) {
        if (!initialized) {
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + placementId;
        applyUserId();
        OkSpin.loadIcon(placementId);
    }

    private Map<String, View> iconViews = new HashMap<>();

    public void showIconAt(String placementId, int width, int height, int x, int y) {
        if (!initialized) {
            return;
        }
        applyUserId();
        String message = StringDecoder.decode(new byte[]{}, "") + placementId +
                " " + width + " " + height + " " + x + " " + y;
        try {
            if (getActivity() == null) {
                return;
            }
            if (container == null) {
                container = new FrameLayout(getActivity());
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(container, lp);
            }
            View icon = iconViews.get(placementId);
            if (icon == null) {
                icon = OkSpin.showIcon(placementId);

                if (icon != null) {
                    iconViews.put(placementId, icon);
                }
            }
            if (icon != null) {
                if (icon.getParent() != null) {
                    icon.setX(x);
                    icon.setY(y);

                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    icon.setX(x);
                    icon.setY(y);
                    container.addView(icon, layoutParams);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSpaces(String placementId) {

        try {

            OkSpin.openInteractive(placementId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OkSpin.openGSpace(placementId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeIcon(String placementId) {
        String message = StringDecoder.decode(new byte[]{}, "") + placementId;
        try {
            View icon = iconViews.remove(placementId);

            if (icon != null && icon.getParent() != null) {
                ViewGroup parent = (ViewGroup) icon.getParent();

                parent.removeView(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIconVisible(String placementId) {
        boolean visible = false;
        try {
            View icon = iconViews.get(placementId);
            if (icon != null) {
                visible = icon.getVisibility() == View.VISIBLE;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = StringDecoder.decode(new byte[]{}, "") + visible +
                StringDecoder.decode(new byte[]{}, "") + placementId;
        return visible;
    }

    public boolean isIconReady(String placementId) {
        boolean ready = OkSpin.isIconReady(placementId);
        String message = StringDecoder.decode(new byte[]{}, "") + placementId + " " + ready;
        return ready;
    }

    /**
     * android api 21+
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager ctxManager = (ConnectivityManager) context.
                    getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (null == ctxManager) {
                return false;
            }
            NetworkInfo activeNetworkInfo = ctxManager.getActiveNetworkInfo();
            if (null == activeNetworkInfo) {
                return false;
            }

            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = ctxManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = ctxManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType()
                            != ConnectivityManager.TYPE_VPN && networkInfo.getState()
                            .equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] info = ctxManager.getAllNetworkInfo();
                if (info == null) {
                    return false;
                }
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    ////////////////////////////////////////////////////////////////////////////////

    private boolean isNotRegistered(String adUnitId) {
        return !registeredIds.contains(adUnitId);
    }

    private void putListener(String adUnitId, SpinCallback spinCallback) {
        listeners.put(adUnitId, spinCallback);
    }

    private void reportEvent(String ad_platform, String ad_source, String ad_unit_name, String ad_network, String ad_format, double valueMicros, String currency, String ad_placement, String ad_type, String ad_id) {

        EventTracker.trackRevenueDetailed(ad_platform, ad_source, ad_unit_name, ad_network, ad_format, valueMicros, currency, ad_placement, ad_type, ad_id);
    }

    private void logEvent(String tag, String event) {
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public void setActivity(Activity activity) {
        if (container != null && this.activity != activity) {
            // the icons leave the earlier activity's container; the next show adds them to this activity
            container.removeAllViews();
            container = null;
        }
        this.activity = activity;

    }

    public boolean isInteractiveReady(String placementId) {
        applyUserId();
        return OkSpin.isInteractiveReady(placementId);
    }

    public SpinManager registerPlacement(String placementId) {
        String message = StringDecoder.decode(new byte[]{}, "") + placementId;
        if (TextUtils.isEmpty(placementId) || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), placementId)) {
            return this;
        }

        currentPlacementId = placementId;
        registeredIds.add(currentPlacementId);
        return this;
    }

    public void openCurrent() {
        try {
            String message = StringDecoder.decode(new byte[]{}, "") + currentPlacementId +
                    StringDecoder.decode(new byte[]{}, "");
            OkSpin.openInteractive(currentPlacementId);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isCurrentReady() {
        try {
            boolean ready = OkSpin.isInteractiveReady(currentPlacementId);
            String message = StringDecoder.decode(new byte[]{}, "") + currentPlacementId
                    + StringDecoder.decode(new byte[]{}, "") + ready;
            return ready;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void notifyPayout(String orderId) {
        try {
            if (rewardOrders != null && rewardOrders.size() > 0) {
                for (int i = 0; i < rewardOrders.size(); i++) {
                    if (TextUtils.equals(orderId, rewardOrders.get(i).getOrderId())) {
                        List<GSpaceReward.GSpaceOrder> orders = new ArrayList();
                        orders.add(rewardOrders.get(i));
                        OkSpin.notifyGSPubTaskPayout(orders, new OkSpin.GSPubTaskPayoutCallback() {
                            @Override
                            public void onGSPubTaskPayoutError(com.spin.ok.gp.utils.Error error) {
                                StringDecoder.decode(new byte[]{}, "");
                            }

                            @Override
                            public void onGSPubTaskPayoutSuccess() {
                                StringDecoder.decode(new byte[]{}, "");
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
