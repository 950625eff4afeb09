/*
 * Wraps one reward video ad unit of the RXSDK behind a lazily created singleton. init starts the
 * SDK, and on success posts loadAd to the main looper. loadAd requests an ad only when every guard
 * passes, then attaches an event listener to the loaded ad. That listener relays events to the
 * app's RewardVideoListener, reports them through EventTracker, and reloads after the ad closes.
 * The shared flags sdkReady, loading and showing decide whether a load may start. An 8000 ms
 * timeout clears loading if a request never answers.
 */
package app.reward;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.alrebex.out.reward.RXRewardVideoEventListener;

import app.reporting.EventTracker;
import decoder.StringDecoder;

public class RewardVideoManager {
    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static RewardVideoManager instance = null;

    /**
     * Set only by the SDK init callbacks; until it is true, loadAd returns at its first guard.
     */
    private boolean sdkReady = false;
    /**
     * Read only by trackEvent; derived from the app's debuggable flag in init.
     */
    private boolean debuggable = false;

    private static String LOG_TAG =  StringDecoder.decode(new byte[]{}, "");

    private String unitId = null;
    private Context context;

    /**
     * True from the start of a request until success, failure, onAdShow or the timeout clears it;
     * while true, loadAd ignores further calls.
     */
    private boolean loading = false;
    /**
     * True between onAdShow and onAdClose or onAdShowFail; blocks loading a new ad while one is on
     * screen.
     */
    private boolean showing = false;

    private RewardVideoListener listener;
    /**
     * Most recently loaded ad, replaced on each load success; isRewardReady checks it before any
     * show.
     */
    private RXRewardVideoAd rewardVideoAd;
    /**
     * Bound to the main looper, so the posted initial load and the timeout task both run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 添加超时检测Runnable
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
    private RewardVideoManager() {}

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    /**
     * Masks the application flags with FLAG_DEBUGGABLE; any nonzero result means the build is
     * debuggable.
     */
    private boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * 初始化SDK，初始化成功后加载激励视频广告
     *
     * @param context 应用
     * @param id      SDK的id
     * @param unitId  广告位id
     */
    public void init(
            Application context,
            String id,
            String unitId) {
        // The context is kept even when the id check below fails, because loadAd later needs it
        // for the network check.
        this.context = context;
        this.debuggable = isDebuggable(context);

        // An empty id, or one equal to the decoded constant, skips SDK init entirely; sdkReady
        // then stays false, so no ad is ever loaded.
        if (TextUtils.isEmpty(id) || TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
            return;
        }
        // The unit id is stored before the SDK init starts, so the loadAd triggered by the success
        // callback already sees it.
        this.setUnitId(unitId);
        RXSDK.INSTANCE.init(id, new RXSDK.RXSDKInitListener() {
            @Override
            public void onSDKInitFailure(@NonNull RXError error) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + error.getMsg();
                sdkReady = false;
            }

            @Override
            public void onSDKInitSuccess() {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");

                sdkReady = true;
                // Posting to mainHandler makes the first load run on the main looper, whatever
                // thread the SDK calls back on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        });
    }

    private void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The guards run in a fixed order: SDK ready, unit id present, not already loading, network
     * up, not showing. Any failing guard returns silently, without calling the listener.
     */
    private void loadAd() {
        if (!sdkReady) {
            return;
        }

        if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        if (loading) {
            return;
        }

        // The network check is skipped while a load is in flight or the SDK is not ready, because
        // the earlier guards return first.
        if (!isNetworkAvailable(context)) {
            return;
        }

        if (showing) {
            return;
        }

        // loading is set before the request starts, so a re-entrant loadAd call made during the
        // request returns at the loading guard.
        loading = true;
        RXSDK.INSTANCE.createRXSdkAd().loadRewardVideo(
                this.unitId,
                new RXSdkAd.RXRewardVideoAdListener() {
                    @Override
                    public void success(
                            @NonNull RXAdInfo rxAdInfo,
                            @NonNull RXRewardVideoAd rxRewardVideoAd) {
                        StringDecoder.decode(new byte[]{}, "");
                        StringDecoder.decode(new byte[]{}, "");
                        // Clears loading and removes the pending timeout, so the timeout cannot
                        // fire after this ad has arrived.
                        cancelLoadTimeout();
                        rewardVideoAd = rxRewardVideoAd;
                        // The event listener is attached before listener.success is called, so an
                        // ad shown from inside that callback already reports its events.
                        rewardVideoAd.setRewardVideoEventListener(new RXRewardVideoEventListener() {
                            @Override
                            public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                                trackEvent(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""));
                                // Each report passes 0.0 revenue and empty precision and currency,
                                // and sends the ad's unit id twice, as unitId and as gameAdType.
                                reportEvent(
                                    StringDecoder.decode(new byte[]{}, ""),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    rxAdInfo.getUnitId(),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    0.0,
                                    "",
                                    "",
                                    StringDecoder.decode(new byte[]{}, ""),
                                    rxAdInfo.getUnitId()
                                );

                                if (listener != null) {
                                    listener.onAdClick(rxAdInfo);
                                }
                            }

                            @Override
                            public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                                // showing must be false before the reload below, otherwise loadAd
                                // would return at its showing guard.
                                showing = false;
                                reportEvent(
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId(),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        0.0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId()
                                );

                                if (listener != null) {
                                    listener.onAdClose(rxAdInfo);
                                }

                                // Clearing loading and calling loadAd preloads the next ad after a
                                // close; the usual guards still apply, so with no network no
                                // request is made.
                                loading = false;
                                loadAd();
                            }

                            @Override
                            public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                                // Marking showing blocks new loads during playback; loading is
                                // cleared because the load that produced this ad is finished.
                                showing = true;
                                loading = false;
                                reportEvent(
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId(),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        0.0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId()
                                );

                                if (listener != null) {
                                    listener.onAdShow(rxAdInfo);
                                }
                            }

                            @Override
                            public void onAdShowFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError rxError) {
                                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+rxError.getMsg());
                                // Clears loading and showing but starts no reload; the next
                                // request comes from showIfReady or a later close.
                                cancelLoadTimeout();
                                showing = false;
                                if (listener != null) {
                                    listener.onAdShowFail(rxAdInfo, rxError);
                                }
                            }

                            @Override
                            public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                                trackEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                                reportEvent(
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId(),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""),
                                        0.0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""),
                                        rxAdInfo.getUnitId()
                                );

                                if (listener != null) {
                                    listener.onRewarded(rxAdInfo);
                                }
                            }
                        });

                        if (listener != null) {
                            listener.success(rxAdInfo, rxRewardVideoAd);
                        }
                    }

                    @Override
                    public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError rxError) {
                        StringDecoder.decode(new byte[]{}, "");
                        String message = StringDecoder.decode(new byte[]{}, "") + rxError.getMsg();
                        // A failed load clears loading without retrying, so the next attempt
                        // happens only when showIfReady or a close calls loadAd.
                        cancelLoadTimeout();
                        if (listener != null) {
                            listener.failure(rxAdInfo, rxError);
                        }
                    }
                }
        );
        // The timeout is posted after the request call returns; an immediate success or failure
        // has already called cancelLoadTimeout by then, so this timeout can still fire later and
        // clear loading.
        mainHandler.postDelayed(loadTimeoutTask, 8000);
        trackEvent(LOG_TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * removeCallbacks does nothing when the task is not pending, so calling this more than once is
     * harmless.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            mainHandler.removeCallbacks(loadTimeoutTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards its ten arguments in the same order to EventTracker.trackRevenueDetailed.
     */
    private void reportEvent(
            String action,
            String category,
            String unitId,
            String network,
            String adsourceId,
            double revenue,
            String precision,
            String currency,
            String adType,
            String gameAdType) {
        EventTracker.trackRevenueDetailed(
                action,
                category,
                unitId,
                network,
                adsourceId,
                revenue,
                precision,
                currency,
                adType,
                gameAdType
        );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }

            // No active network, or one that is not available, returns false before the
            // per-network scan.
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }

            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }

            // On API 21 and up, the scan returns true at the first connected network that is not a
            // VPN; a device whose only connected network is a VPN gets false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Below API 21, any connected entry is enough; a null array returns false.
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos == null) {
                    return false;
                }

                for (NetworkInfo networkInfo : networkInfos) {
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

    /**
     * Returns true only when show was called. Otherwise it starts a load and returns false, so the
     * caller can retry after listener.success arrives.
     */
    public boolean showIfReady() {
        if (isRewardReady()) {
            rewardVideoAd.show();
            return true;
        }
        loadAd();
        return false;
    }

    /**
     * Same show as showIfReady, but with no load fallback and no result.
     */
    public void showAd() {
        if (isRewardReady()) {
            rewardVideoAd.show();
        }
    }

    /**
     * Ready means an ad has been loaded and the SDK reports it as still showable.
     */
    private boolean isRewardReady() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    private void trackEvent(String channel, String step) {
        if (debuggable) {
        }
    }
}
