/*
 * Bridges an ad SDK to Unity-side callers that name each ad by a unit ID string. Callers register
 * a bridge listener per unit with the set*Listener methods, then call a load method, which reads
 * that listener at call time and forwards every SDK callback to it, turning ad info into its
 * string form and each error into its message. A successful load stores the ad in a per-type map
 * keyed by unit ID, and the show, ready, hide and resource methods later read that map. Banner and
 * native ads are drawn into FrameLayouts added to the activity's content view, and that view work
 * is posted to a main-thread Handler. The needed order per unit is set listener, then load, then
 * show.
 */
package com.alrebex.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.SdkContext;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.banner.RXBannerAd;
import com.alrebex.out.banner.RXBannerEventListener;
import com.alrebex.out.flowicon.FlowConfig;
import com.alrebex.out.flowicon.RXFlowIconAd;
import com.alrebex.out.flowicon.RXFlowIconEventListener;
import com.alrebex.out.interstitial.RXInterstitialAd;
import com.alrebex.out.interstitial.RXInterstitialEventListener;
import com.alrebex.out.nativead.RXNativeAd;
import com.alrebex.out.nativead.RXNativeEventListener;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.alrebex.out.reward.RXRewardVideoEventListener;
import com.alrebex.out.splash.RXSplashAd;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members, so all ad state, listeners and containers are shared by every caller
 * in the process.
 */
public final class RXSDKBridge {

    private static final String TAG = "RXSDKBridge";

    /**
     * The one container for native ads. createNativeContainer makes it on first use and reuses it
     * after that; destroyNative detaches it and empties it but never sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout nativeContainer;
    /**
     * Made once by attachBannerContainer and never reset here, so every later banner reuses the
     * position and size of the first one attached.
     */
    @SuppressLint("StaticFieldLeak")
    private static FrameLayout bannerContainer;
    /**
     * Filled on splash load success and read by isSplashReady and getSplashAd; nothing here
     * removes entries, so a later load for the same unit overwrites the earlier one.
     */
    private static final Map<String, RXSplashAd> splashAds = new ConcurrentHashMap<>();
    private static final Map<String, RXFlowIconAd> flowIconAds = new ConcurrentHashMap<>();
    private static final Map<String, RXNativeIconAd> nativeIconAds = new ConcurrentHashMap<>();
    /**
     * Each entry is removed on onAdShow or onAdShowFail in showRewardVideo, so a reward video must
     * be loaded again before it can be shown again.
     */
    private static final Map<String, RXRewardVideoAd> rewardVideoAds = new ConcurrentHashMap<>();
    /**
     * Same lifecycle as rewardVideoAds: the entry is removed once showInterstitial gets a show or
     * show-fail event.
     */
    private static final Map<String, RXInterstitialAd> interstitialAds = new ConcurrentHashMap<>();
    /**
     * Listener maps are read when a load or show starts, and the callbacks keep that reference; a
     * listener set after the call does not get that call's events.
     */
    private static final Map<String, RXBridgeSplashListener> splashListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeBannerListener> bannerListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeNativeListener> nativeListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeFlowIconListener> flowIconListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeNativeIconListener> nativeIconListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeRewardVideoListener> rewardVideoListeners = new ConcurrentHashMap<>();
    private static final Map<String, RXBridgeInterstitialListener> interstitialListeners = new ConcurrentHashMap<>();
    /**
     * Shared instance made lazily by getSdkAd and used for splash, interstitial, native icon,
     * reward video and flow icon loads; native and banner loads each create their own instance
     * instead.
     */
    private static RXSdkAd sdkAd = null;
    /**
     * Bound to the main looper, so calls arriving on other threads can queue view creation,
     * attachment and rendering on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first showBanner and kept from then on. It captures that call's unitId,
     * position, size and refresh, and later showBanner calls with other values do not replace it.
     */
    private static Runnable bannerRefreshTask = null;

    /**
     * Wraps the bridge listener in an SDK init listener. Failure is passed on as a message string,
     * and success is passed straight through.
     */
    public static void init(String appId, RXBridgeInitListener initListener) {
        RXSDK.INSTANCE.init(appId, new RXSDK.RXSDKInitListener() {
            @Override
            public void onSDKInitFailure(@Nullable RXError error) {
                // A null error still reaches the caller, as a fixed message, rather than as null.
                String msg = error != null ? error.getMsg() : "init fail, no error msg";

                initListener.onSDKInitFailure(msg);
            }

            @Override
            public void onSDKInitSuccess() {
                initListener.onSDKInitSuccess();
            }
        });
    }

    /**
     * Takes the splash listener for this unit now, then loads through the shared SDK instance.
     * overtime is passed through unchanged, and the third argument is a fixed 0.0. Success stores
     * the ad for isSplashReady and getSplashAd and then notifies. Failure and timeout only notify,
     * and they leave any ad stored by an earlier load in place.
     */
    public static void loadSplash(String unitId, int overtime) {
        RXBridgeSplashListener bridgeSplashAdListener = splashListeners.get(unitId);
        RXSdkAd sdkAd = getSdkAd();
        sdkAd.loadSplash(unitId, overtime, 0.0, new RXSdkAd.RXSplashAdListener() {
            @Override
            public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeSplashAdListener != null) {
                    bridgeSplashAdListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXSplashAd rxSplashAd) {
                splashAds.put(unitId, rxSplashAd);
                if (bridgeSplashAdListener != null) {
                    bridgeSplashAdListener.success(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void timeout(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeSplashAdListener != null) {
                    bridgeSplashAdListener.timeout(rxAdInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Does not show the ad itself. It starts RXSplashBridgeActivity on top of the current activity
     * and passes the unit ID to it. With no current activity it does nothing and reports nothing.
     */
    public static void showSplash(String unitId) {
        Activity activityContext = SdkContext.getInstance().getActivity();
        if (activityContext == null) {
            return;
        }

        Intent intent = new Intent(activityContext, RXSplashBridgeActivity.class);
        // The extra key "unit_id" must match the key the receiving activity reads.
        intent.putExtra("unit_id", unitId);
        activityContext.startActivity(intent);
    }

    /**
     * Loads through the shared SDK instance with a fixed 0.0 argument. A successful load replaces
     * any interstitial already stored for this unit, so only the newest one can be shown.
     */
    public static void loadInterstitial(String unitId) {
        RXBridgeInterstitialListener bridgeInterstitialListener = interstitialListeners.get(unitId);
        RXSdkAd sdkAd = getSdkAd();
        sdkAd.loadInterstitial(unitId, 0.0, new RXSdkAd.RXInterstitialAdListener() {

            @Override
            public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXInterstitialAd rxInterstitialAd) {
                interstitialAds.put(unitId, rxInterstitialAd);
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.success(rxAdInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Attaches the event listener before show() so that no event from this show is missed. With
     * nothing loaded it returns silently, without calling any listener.
     */
    public static void showInterstitial(String unitId) {
        RXInterstitialAd interstitialAd = interstitialAds.get(unitId);
        if (interstitialAd == null) {
            return;
        }
        RXBridgeInterstitialListener bridgeInterstitialListener = interstitialListeners.get(unitId);
        interstitialAd.setInterstitialEventListener(new RXInterstitialEventListener() {
            @Override
            public void onAdShowFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.onAdShowFail(rxAdInfo.getAdInfoString(), error.getMsg());
                }
                // Removing the entry makes isInterstitialReady return false and makes a new load
                // necessary before the next show.
                interstitialAds.remove(unitId);
            }

            @Override
            public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.onAdShow(rxAdInfo.getAdInfoString());
                }
                interstitialAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.onAdClick(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeInterstitialListener != null) {
                    bridgeInterstitialListener.onAdClose(rxAdInfo.getAdInfoString());
                }
            }
        });

        // If the ad is stored but not ready, nothing is shown, the new event listener stays
        // attached, and the entry stays in the map for a later try.
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    /**
     * Loads through the shared SDK instance. Success stores the ad so that getNativeIconResource,
     * onNativeIconImpression and callNativeIconClick can use it.
     */
    public static void loadNativeIcon(String unitId) {
        RXBridgeNativeIconListener bridgeNativeIconAdListener = nativeIconListeners.get(unitId);
        RXSdkAd sdkAd = getSdkAd();
        sdkAd.loadNativeIcon(unitId, new RXSdkAd.RXNativeIconAdListener() {

            @Override
            public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXNativeIconAd nativeIconAd) {
                nativeIconAds.put(unitId, nativeIconAd);
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.success(rxAdInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Returns "" when no icon is loaded for the unit, so callers can treat an empty result as "no
     * ad".
     */
    public static String getNativeIconResource(String unitId) {
        RXNativeIconAd nativeIconAd = nativeIconAds.get(unitId);
        if (nativeIconAd == null) {
            return "";
        }
        return nativeIconAd.getIconResource();
    }

    /**
     * The caller draws the icon itself and calls this to report that it was seen. It is a no-op if
     * nothing is loaded.
     */
    public static void onNativeIconImpression(String unitId) {
        RXNativeIconAd nativeIconAd = nativeIconAds.get(unitId);
        if (nativeIconAd == null) {
            return;
        }
        nativeIconAd.onImpression();
    }

    /**
     * The event listener is attached here, right before each click, and replaces any earlier one.
     * Events are therefore forwarded only once a click has gone through this method.
     */
    public static void callNativeIconClick(String unitId) {
        RXBridgeNativeIconListener bridgeNativeIconAdListener = nativeIconListeners.get(unitId);
        RXNativeIconAd nativeIconAd = nativeIconAds.get(unitId);
        if (nativeIconAd == null) {
            return;
        }
        nativeIconAd.setRXNativeIconListener(new RXNativeIconEventListener() {
            @Override
            public void onAdShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.onAdShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void onAdShowSuccess(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.onAdShowSuccess(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onRefresh(@NonNull RXAdInfo rxAdInfo, @NonNull String imgUrl) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.onRefresh(rxAdInfo.getAdInfoString(), imgUrl);
                }
            }

            @Override
            public void onClosed(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.onClosed(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeNativeIconAdListener != null) {
                    bridgeNativeIconAdListener.onRewarded(rxAdInfo.getAdInfoString());
                }
            }
        });
        nativeIconAd.click();
    }

    /**
     * Steps run in this order: queue the container attach, make sure the refresh task exists, then
     * start the load. The load is asynchronous, so its render may find the container not yet
     * attached, which the null check in onRenderSuccess handles.
     */
    public static void showBanner(String unitId,
                                  int position, int bannerW, int bannerH, long refresh) {
        prepareBannerContainer(position, bannerW, bannerH);

        // Only the first call builds the task. For example, showBanner("a", 0, 720, 120, 30000)
        // followed by showBanner("b", 1, ...) still refreshes unit "a" at the top every 30000 ms.
        if (bannerRefreshTask == null) {
            bannerRefreshTask = () -> refreshBanner(unitId, position, bannerW, bannerH, refresh);
        }

        loadBannerAd(unitId, refresh);
    }

    /**
     * Loads through the shared SDK instance with a fixed 0.0 argument. Success replaces any reward
     * video already stored for this unit.
     */
    public static void loadRewardVideo(String unitId) {
        RXBridgeRewardVideoListener bridgeRewardVideoAdListener = rewardVideoListeners.get(unitId);
        RXSdkAd sdkAd = getSdkAd();
        sdkAd.loadRewardVideo(unitId, 0.0, new RXSdkAd.RXRewardVideoAdListener() {

            @Override
            public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXRewardVideoAd rxRewardVideoAd) {
                rewardVideoAds.put(unitId, rxRewardVideoAd);
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.success(rxAdInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Same flow as showInterstitial: it returns silently if nothing is loaded and attaches the
     * listener before showing. onRewarded is forwarded separately from onAdClose, so the caller
     * grants the reward on that event.
     */
    public static void showRewardVideo(String unitId) {
        RXRewardVideoAd rewardVideoAd = rewardVideoAds.get(unitId);
        if (rewardVideoAd == null) {
            return;
        }
        RXBridgeRewardVideoListener bridgeRewardVideoAdListener = rewardVideoListeners.get(unitId);
        rewardVideoAd.setRewardVideoEventListener(new RXRewardVideoEventListener() {
            @Override
            public void onAdShowFail(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.onAdShowFail(rxAdInfo.getAdInfoString(), error.getMsg());
                }
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onAdShow(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.onAdShow(rxAdInfo.getAdInfoString());
                }
                rewardVideoAds.remove(unitId);
            }

            @Override
            public void onAdClick(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.onAdClick(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onAdClose(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.onAdClose(rxAdInfo.getAdInfoString());
                }
            }

            @Override
            public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                if (bridgeRewardVideoAdListener != null) {
                    bridgeRewardVideoAdListener.onRewarded(rxAdInfo.getAdInfoString());
                }
            }
        });

        // An ad that is not ready stays stored, with the listener attached, and is not shown.
        if (rewardVideoAd.isReady()) {
            rewardVideoAd.show();
        }
    }

    /**
     * Creates a fresh SDK instance and requests one ad (count 1, fixed 0.0). The container is
     * prepared only on success, so a failed load leaves any native ad already on screen in place.
     */
    public static void showNative(String unitId, int w, int h, int offsetX, int offsetY) {
        RXBridgeNativeListener bridgeNativeAdListener = nativeListeners.get(unitId);
        RXSdkAd sdkAd = RXSDK.INSTANCE.createRXSdkAd();
        sdkAd.loadNative(SdkContext.getInstance().getContext(),
                unitId,
                1,
                0.0,
                new RXSdkAd.RXNativeAdListener() {
                    @Override
                    public void failure(@NonNull RXAdInfo rxAdInfo,
                                        @NonNull List<RXError> list) {
                        if (bridgeNativeAdListener != null) {
                            // Only the first error's message is passed on, and an empty error list
                            // gives "".
                            bridgeNativeAdListener.failure(rxAdInfo.getAdInfoString(),
                                    list.size() > 0 ? list.get(0).getMsg() : "");
                        }
                    }

                    @Override
                    public void success(@NonNull RXAdInfo rxAdInfo,
                                        @NonNull List<? extends RXNativeAd> list) {
                        // This clears the previous native ad first. The detach and the new attach
                        // are both posted to mainHandler in that order, so on the main queue the
                        // old view is removed before the container is re-added.
                        prepareNativeContainer(w, h, offsetX, offsetY);

                        // Uses the first ad of the list; with a requested count of 1, that is the
                        // only one expected.
                        RXNativeAd rxNativeAd = list.get(0);
                        rxNativeAd.setRXNativeListener(new RXNativeEventListener() {
                            @Override
                            public void onRenderSuccess(@NonNull View view) {
                                // Posting twice makes addView run after the container attach
                                // queued earlier on mainHandler. The inner View.post waits until
                                // the container is attached to a window before it runs.
                                mainHandler.post(() -> attachWhenReady(view));
                                if (bridgeNativeAdListener != null) {
                                    bridgeNativeAdListener.onRenderSuccess();
                                }
                            }

                            // Skips the add when no container exists, which happens when
                            // findActivity found no activity.
                            private static void attachWhenReady(View view) {
                                if (nativeContainer != null) {
                                    nativeContainer.post(() -> addToContainer(view));
                                }
                            }

                            // The ad view fills the container, so the container's w and h set the
                            // ad's size on screen.
                            private static void addToContainer(View view) {
                                nativeContainer.addView(view,
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                            }

                            // Events report the ad info from the load result, not the event's own.
                            @Override
                            public void onRenderFail(@NonNull RXAdInfo eventAdInfo,
                                                     @NonNull RXError error) {
                                // A failed render removes the container, so no empty box is left
                                // on screen.
                                destroyNative();
                                if (bridgeNativeAdListener != null) {
                                    bridgeNativeAdListener.onRenderFail(rxAdInfo.getAdInfoString(),
                                            error.getMsg());
                                }
                            }

                            @Override
                            public void onAdShow(@NonNull RXAdInfo eventAdInfo) {
                                if (bridgeNativeAdListener != null) {
                                    bridgeNativeAdListener.onAdShow(rxAdInfo.getAdInfoString());
                                }
                            }

                            @Override
                            public void onAdClose(@NonNull RXAdInfo eventAdInfo) {
                                // Closing removes the native view from the screen before the
                                // caller hears of it.
                                destroyNative();
                                if (bridgeNativeAdListener != null) {
                                    bridgeNativeAdListener.onAdClose(rxAdInfo.getAdInfoString());
                                }
                            }

                            @Override
                            public void onAdClick(@NonNull RXAdInfo eventAdInfo) {
                                if (bridgeNativeAdListener != null) {
                                    bridgeNativeAdListener.onAdClick(rxAdInfo.getAdInfoString());
                                }
                            }
                        });
                        // success is reported before the posted render, so the caller sees success
                        // first and then onRenderSuccess or onRenderFail.
                        if (bridgeNativeAdListener != null) {
                            bridgeNativeAdListener.success(rxAdInfo.getAdInfoString());
                        }
                        // Rendering is posted to the main thread because it produces the view that
                        // is then attached.
                        mainHandler.post(() -> renderAd(rxNativeAd));
                    }

                    private static void renderAd(RXNativeAd rxNativeAd) {
                        rxNativeAd.render();
                    }
                });
    }

    /**
     * Loads through the shared SDK instance. Success stores the ad for the show, hide and dismiss
     * methods.
     */
    public static void loadFlowIcon(String unitId) {
        RXBridgeFlowIconListener bridgeFlowIconListener = flowIconListeners.get(unitId);
        RXSdkAd sdkAd = getSdkAd();
        sdkAd.loadFlowIcon(unitId, new RXSdkAd.RXFlowIconAdListener() {

            @Override
            public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                if (bridgeFlowIconListener != null) {
                    bridgeFlowIconListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                }
            }

            @Override
            public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXFlowIconAd rxFlowIconAd) {
                flowIconAds.put(unitId, rxFlowIconAd);
                if (bridgeFlowIconListener != null) {
                    bridgeFlowIconListener.success(rxAdInfo.getAdInfoString());
                }
            }
        });
    }

    /**
     * Builds a new config on every show, with dragging always on and every flow event forwarded.
     * The config is set on the ad even when no activity is found. In that case the method returns
     * without showing anything and without notifying anyone.
     */
    public static void showFlowIcon(String unitId,
                                    boolean immersionStatusBar, int width, int height) {
        RXFlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            return;
        }
        RXBridgeFlowIconListener bridgeFlowIconListener = flowIconListeners.get(unitId);

        FlowConfig.Builder flowConfigBuilder = new FlowConfig.Builder()
                .setDragEnable(true)
                .setImmersionStatusBar(immersionStatusBar)
                .setFlowEventListener(new RXFlowIconEventListener() {

                    @Override
                    public void onCreated(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreated(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onCreateError(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreateError(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShow(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShow(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onHide(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onHide(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onDismiss(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onDismiss(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onClick(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onClick(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onRewarded(rxAdInfo.getAdInfoString());
                        }
                    }
                });

        // Both sides must be positive. For example, width 200 and height 0 skips setSize, and the
        // builder keeps its default size.
        if (width > 0 && height > 0) {
            flowConfigBuilder.setSize(width, height);
        }

        flowIconAd.setFlowConfig(flowConfigBuilder.build());

        Activity activity = findActivity();
        if (activity == null) {
            return;
        }

        flowIconAd.show(activity);
    }

    /**
     * Same as showFlowIcon, plus an optional pixel position for the icon.
     */
    public static void showFlowIconWithLocation(String unitId,
                                                boolean immersionStatusBar, int width, int height, int x, int y) {
        RXFlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            return;
        }
        RXBridgeFlowIconListener bridgeFlowIconListener = flowIconListeners.get(unitId);

        FlowConfig.Builder flowConfigBuilder = new FlowConfig.Builder()
                .setDragEnable(true)
                .setImmersionStatusBar(immersionStatusBar)
                .setFlowEventListener(new RXFlowIconEventListener() {

                    @Override
                    public void onCreated(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreated(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onCreateError(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreateError(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShow(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShow(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onHide(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onHide(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onDismiss(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onDismiss(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onClick(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onClick(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onRewarded(rxAdInfo.getAdInfoString());
                        }
                    }
                });

        if (width > 0 && height > 0) {
            flowConfigBuilder.setSize(width, height);
        }

        // Either coordinate being non-negative is enough. For example, x = -1 and y = 300 still
        // calls setLocation(-1, 300), and only x = -1 and y = -1 skips it.
        if (x >= 0 || y >= 0) {
            flowConfigBuilder.setLocation(x, y);
        }

        flowIconAd.setFlowConfig(flowConfigBuilder.build());

        Activity activity = findActivity();
        if (activity == null) {
            return;
        }

        flowIconAd.show(activity);
    }

    /**
     * Same as showFlowIcon, plus an optional position given as percentages.
     */
    public static void showFlowIconWithPercentLocation(String unitId,
                                                       boolean immersionStatusBar, int width, int height, int xPercent, int yPercent) {
        RXFlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            return;
        }
        RXBridgeFlowIconListener bridgeFlowIconListener = flowIconListeners.get(unitId);

        FlowConfig.Builder flowConfigBuilder = new FlowConfig.Builder()
                .setDragEnable(true)
                .setImmersionStatusBar(immersionStatusBar)
                .setFlowEventListener(new RXFlowIconEventListener() {

                    @Override
                    public void onCreated(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreated(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onCreateError(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onCreateError(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShowFailure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShowFailure(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void onShow(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onShow(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onHide(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onHide(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onDismiss(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onDismiss(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onClick(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onClick(rxAdInfo.getAdInfoString());
                        }
                    }

                    @Override
                    public void onRewarded(@NonNull RXAdInfo rxAdInfo) {
                        if (bridgeFlowIconListener != null) {
                            bridgeFlowIconListener.onRewarded(rxAdInfo.getAdInfoString());
                        }
                    }
                });

        if (width > 0 && height > 0) {
            flowConfigBuilder.setSize(width, height);
        }

        // Both values must be in 0..100 inclusive. For example, 50 and 100 applies, but 50 and 120
        // skips the position entirely and does not clamp it.
        if (xPercent >= 0 && xPercent <= 100 && yPercent >= 0 && yPercent <= 100) {
            flowConfigBuilder.setPercentLocation(xPercent, yPercent);
        }

        flowIconAd.setFlowConfig(flowConfigBuilder.build());

        Activity activity = findActivity();
        if (activity == null) {
            return;
        }

        flowIconAd.show(activity);
    }

    /**
     * The entry stays in the map, so showFlowIcon can be called again for this unit after a hide.
     */
    public static void hideFlowIcon(String unitId) {
        RXFlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            return;
        }
        flowIconAd.hide();
    }

    /**
     * Like hideFlowIcon, this keeps the map entry and only forwards the call to the ad.
     */
    public static void dismissFlowIcon(String unitId) {
        RXFlowIconAd flowIconAd = flowIconAds.get(unitId);
        if (flowIconAd == null) {
            return;
        }
        flowIconAd.dismiss();
    }

    /**
     * Returns false both when nothing was loaded and when no stored ad remains for the unit.
     */
    public static boolean isSplashReady(String unitId) {
        RXSplashAd splashAd = splashAds.get(unitId);
        if (splashAd == null) {
            return false;
        }
        return splashAd.isReady();
    }

    /**
     * Returns false once a show or show-fail event has removed the entry, even if the SDK object
     * still exists.
     */
    public static boolean isRewardVideoReady(String unitId) {
        RXRewardVideoAd rewardVideoAd = rewardVideoAds.get(unitId);
        if (rewardVideoAd == null) {
            return false;
        }
        return rewardVideoAd.isReady();
    }

    public static boolean isInterstitialReady(String unitId) {
        RXInterstitialAd interstitialAd = interstitialAds.get(unitId);
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    /**
     * Each setter replaces any listener for the unit. It must be called before the matching load
     * or show, because those capture the listener when they start.
     */
    public static void setRXNativeIconListener(String unitId, RXBridgeNativeIconListener listener) {
        nativeIconListeners.put(unitId, listener);
    }

    public static void setRXSplashListener(String unitId, RXBridgeSplashListener listener) {
        splashListeners.put(unitId, listener);
    }

    public static void setRXBannerListener(String unitId, RXBridgeBannerListener listener) {
        bannerListeners.put(unitId, listener);
    }

    public static void setRXNativeListener(String unitId, RXBridgeNativeListener listener) {
        nativeListeners.put(unitId, listener);
    }

    public static void setRXRewardVideoListener(String unitId, RXBridgeRewardVideoListener listener) {
        rewardVideoListeners.put(unitId, listener);
    }

    public static void setRXInterstitialListener(String unitId, RXBridgeInterstitialListener listener) {
        interstitialListeners.put(unitId, listener);
    }

    public static void setRXFlowIconListener(String unitId, RXBridgeFlowIconListener listener) {
        flowIconListeners.put(unitId, listener);
    }

    /**
     * Does nothing before a container exists. Otherwise it posts the detach, so this can be called
     * from any thread, and the removal runs after view work queued earlier.
     */
    public static void destroyNative() {
        if (nativeContainer == null) {
            return;
        }

        mainHandler.post(() -> detachNativeContainer());
    }

    /**
     * Prefers Unity's current activity and falls back to the SDK context's activity. Catching
     * Error as well as Exception lets the fallback run when reading the Unity field throws a
     * linkage error. The result can still be null, and every caller checks for that.
     */
    private static Activity findActivity() {
        Activity activity = null;
        try {
            activity = UnityPlayer.currentActivity;
            if (activity == null && SdkContext.getInstance().getActivity() != null) {
                activity = SdkContext.getInstance().getActivity();
            }
        } catch (Exception e) {
            if (activity == null && SdkContext.getInstance().getActivity() != null)
                activity = SdkContext.getInstance().getActivity();
        } catch (Error e) {
            if (activity == null && SdkContext.getInstance().getActivity() != null)
                activity = SdkContext.getInstance().getActivity();
        }
        return activity;
    }

    /**
     * Runs on the main thread as the posted refresh task. Without an attached container it
     * returns, and the refresh loop ends. Otherwise it queues removal of the current banner view
     * and starts a new load through showBanner, which reuses the existing container and task.
     */
    private static void refreshBanner(String unitId,
                                      int position, int bannerW, int bannerH, long refresh) {
        if (bannerContainer == null) {
            return;
        }

        // The clear is posted rather than run now, so the old banner stays visible until the next
        // loop pass. The new banner's render arrives after an asynchronous load, later than this
        // clear.
        mainHandler.post(() -> clearBannerContainer());
        showBanner(unitId,
                position,
                bannerW,
                bannerH,
                refresh);
    }

    /**
     * Removes every child, so only the newest banner view stays in the container.
     */
    private static void clearBannerContainer() {
        bannerContainer.removeAllViews();
    }

    /**
     * The refresh cycle is driven from here. A load failure, a render failure or a shown banner
     * each post bannerRefreshTask after refresh ms in place of one still pending, so a second
     * showBanner keeps one loop, and a close cancels it. A refresh of 0 reloads on the next loop
     * pass.
     */
    private static void loadBannerAd(String unitId, long refresh) {
        RXBridgeBannerListener bridgeBannerAdListener = bannerListeners.get(unitId);
        // Each banner load uses a new SDK instance rather than the shared one.
        RXSdkAd sdkAd = RXSDK.INSTANCE.createRXSdkAd();
        sdkAd.loadBanner(SdkContext.getInstance().getContext(),
                unitId,
                0.0,
                new RXSdkAd.RXBannerAdListener() {
                    @Override
                    public void failure(@NonNull RXAdInfo rxAdInfo, @NonNull RXError error) {
                        // Removing before posting keeps at most one pending refresh, even when
                        // several events fire close together.
                        mainHandler.removeCallbacks(bannerRefreshTask);
                        mainHandler.postDelayed(bannerRefreshTask, refresh);
                        if (bridgeBannerAdListener != null) {
                            bridgeBannerAdListener.failure(rxAdInfo.getAdInfoString(), error.getMsg());
                        }
                    }

                    @Override
                    public void success(@NonNull RXAdInfo rxAdInfo, @NonNull RXBannerAd rxBannerAd) {
                        // Events report the ad info from the load result, not the event's own.
                        rxBannerAd.setRXBannerListener(new RXBannerEventListener() {
                            @Override
                            public void onAdClose(@NonNull RXAdInfo eventAdInfo) {
                                // The cycle stays stopped until a later showBanner loads a banner
                                // that fires onAdShow, onRenderFail or a load failure.
                                mainHandler.removeCallbacks(bannerRefreshTask);
                                if (bridgeBannerAdListener != null) {
                                    bridgeBannerAdListener.onAdClose(rxAdInfo.getAdInfoString());
                                }
                            }

                            @Override
                            public void onRenderSuccess(@NonNull View view) {
                                // If the container is not attached yet, or no activity was found,
                                // the rendered view is dropped.
                                if (bannerContainer != null) {
                                    bannerContainer.addView(view);
                                }
                                if (bridgeBannerAdListener != null) {
                                    bridgeBannerAdListener.onRenderSuccess();
                                }
                            }

                            @Override
                            public void onRenderFail(@NonNull RXAdInfo eventAdInfo, @NonNull RXError error) {
                                mainHandler.removeCallbacks(bannerRefreshTask);
                                mainHandler.postDelayed(bannerRefreshTask, refresh);
                                if (bridgeBannerAdListener != null) {
                                    bridgeBannerAdListener.onRenderFail(rxAdInfo.getAdInfoString(), error.getMsg());
                                }
                            }

                            @Override
                            public void onAdShow(@NonNull RXAdInfo eventAdInfo) {
                                mainHandler.removeCallbacks(bannerRefreshTask);
                                mainHandler.postDelayed(bannerRefreshTask, refresh);
                                if (bridgeBannerAdListener != null) {
                                    bridgeBannerAdListener.onAdShow(rxAdInfo.getAdInfoString());
                                }
                            }

                            @Override
                            public void onAdClick(@NonNull RXAdInfo eventAdInfo) {
                                if (bridgeBannerAdListener != null) {
                                    bridgeBannerAdListener.onAdClick(rxAdInfo.getAdInfoString());
                                }
                            }
                        });
                        if (bridgeBannerAdListener != null) {
                            bridgeBannerAdListener.success(rxAdInfo.getAdInfoString());
                        }
                        // Rendering is posted to the main thread, after success has been reported
                        // to the caller.
                        mainHandler.post(() -> renderAd(rxBannerAd));
                    }

                    private static void renderAd(RXBannerAd rxBannerAd) {
                        rxBannerAd.render();
                    }
                });
    }

    /**
     * Uses the first child of the content view as the parent. The banner is centred horizontally
     * and placed at the top for position 0, at the bottom for any other value. For example, with a
     * 1080 x 1920 content view and a 720 x 120 banner, x = 180 and y = 1800 (0 when at the top).
     * This must run after layout, or the width and height read as 0. An attach posted by a second
     * showBanner before the first one ran finds the container made and does nothing.
     */
    private static void attachBannerContainer(Activity activity,
                                              int bannerW, int bannerH, int position) {
        // Guards against a second posted attach adding a second container.
        if (bannerContainer != null) {
            return;
        }
        // The view with android.R.id.content is looked up, and its first child becomes the parent.
        // A content view with no children would give null here.
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);

        bannerContainer = new FrameLayout(SdkContext.getInstance().getContext());

        // The subtraction is done in int before the float divide. For example, 1080 - 720 = 360,
        // and 360 / 2f = 180.0.
        float x = (contentView.getWidth() - bannerW) / 2f;
        float y = contentView.getHeight() - bannerH;
        if (position == 0) {
            y = 0;
        }

        bannerContainer.setX(x);

        bannerContainer.setY(y);

        contentView.addView(bannerContainer,
                new ViewGroup.LayoutParams(bannerW, bannerH));
    }

    /**
     * Checks the field on the calling thread, but the field is set only when the posted attach
     * runs. The activity is looked up now and captured by the posted task.
     */
    private static void prepareBannerContainer(int position, int bannerW, int bannerH) {
        if (bannerContainer != null) {
            return;
        }

        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        mainHandler.post(() ->
                attachBannerContainer(activity,
                        bannerW,
                        bannerH,
                        position)
        );
    }

    /**
     * destroyNative runs first and posts the detach of the old content. Then the same container
     * object is reused, and its attach is posted after the detach. If no activity is found, only
     * the detach is queued.
     */
    private static void createNativeContainer(int w, int h, int offsetX, int offsetY) {
        destroyNative();
        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        if (nativeContainer == null) {
            nativeContainer = new FrameLayout(SdkContext.getInstance().getContext());
        }

        mainHandler.post(() ->
                attachNativeContainer(activity,
                        offsetX,
                        offsetY,
                        w,
                        h)
        );
    }

    /**
     * Offsets are pixels relative to the parent's left and top. For example, w = 600, h = 400,
     * offsetX = 40 and offsetY = 100 give a box spanning x 40..640 and y 100..500.
     */
    private static void attachNativeContainer(Activity activity,
                                              int offsetX, int offsetY, int w, int h) {
        ViewGroup decorView = activity.findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);
        nativeContainer.setX(offsetX);
        nativeContainer.setY(offsetY);

        contentView.addView(nativeContainer,
                new ViewGroup.LayoutParams(w, h));
    }

    /**
     * Removing the container from its old parent is what lets attachNativeContainer add it again,
     * because Android's addView rejects a view that already has a parent.
     */
    private static void detachNativeContainer() {

        nativeContainer.removeAllViews();
        ViewGroup parent = (ViewGroup) nativeContainer.getParent();
        if (parent != null) {
            parent.removeView(nativeContainer);
        }
    }

    /**
     * Package-visible entry point that showNative calls on load success.
     */
    static void prepareNativeContainer(int w, int h, int offsetX, int offsetY) {
        createNativeContainer(w, h, offsetX, offsetY);
    }


    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * one instance.
     */
    private static synchronized RXSdkAd getSdkAd() {
        if (sdkAd == null) {
            sdkAd = RXSDK.INSTANCE.createRXSdkAd();
        }
        return sdkAd;
    }

    /**
     * Package-private accessors that let other classes in this package read the splash listener
     * and ad registered here.
     */
    static RXBridgeSplashListener getSplashListener(String unitId) {
        return splashListeners.get(unitId);
    }

    static RXSplashAd getSplashAd(String unitId) {
        return splashAds.get(unitId);
    }
}
