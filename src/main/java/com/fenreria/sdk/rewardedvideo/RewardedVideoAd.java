package com.fenreria.sdk.rewardedvideo;

import android.content.Context;
import android.content.Intent;

import com.fenreria.sdk.AdData;
import com.fenreria.sdk.AdAssetTypes;
import com.fenreria.sdk.AdItem;
import com.fenreria.sdk.AdSettings;
import com.fenreria.sdk.AssetDownloader;
import com.fenreria.sdk.InteractiveAdApi;
import com.fenreria.sdk.ResultCallback;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A rewarded video of one unit: loadAd asks the ad server for the unit's ads, takes the first valid one with a video
 * and downloads the video; show plays it full screen (RewardedVideoActivity), after which it is used up.
 */
public class RewardedVideoAd implements FenreriaAd {
    /**
     * One instance per unit id for the whole process. The activity finds it again by that id.
     */
    private static final Map<String, RewardedVideoAd> INSTANCES = new HashMap<>();

    private final String unitId;
    private RewardedVideoListener listener;
    private AdData ad;
    private String videoPath;
    /**
     * Set while a query or download is in flight; every outcome resets it.
     */
    private boolean loading;

    private RewardedVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public static synchronized RewardedVideoAd getInstance(String unitId) {
        RewardedVideoAd ad = INSTANCES.get(unitId);
        if (ad == null) {
            ad = new RewardedVideoAd(unitId);
            INSTANCES.put(unitId, ad);
        }
        return ad;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    RewardedVideoListener getListener() {
        return listener;
    }

    /**
     * True from a successful download until show uses the ad.
     */
    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        // A call made while loading is dropped without any callback.
        if (loading) {
            return;
        }
        loading = true;
        InteractiveAdApi.fetchInteractiveAds(FenreRiaSdk.getInstance().getContext(), unitId,
                new ResultCallback<InteractiveAdBean>() {
                    @Override
                    public void onSuccess(InteractiveAdBean data) {
                        // A null item list counts as empty and ends in no fill (-2).
                        for (AdItem item : data.getItems() != null ? data.getItems() : new ArrayList<AdItem>()) {
                            // The first valid item with a video URL wins; later items are not
                            // looked at.
                            if (item.isValid() && videoUrl(item.getAdObject()) != null) {
                                download(item);
                                // Returns so that the no-fill error below is not reported as well.
                                return;
                            }
                        }
                        // Calls this callback's own onError, which resets loading and tells the
                        // listener with -2.
                        onError(-2, "no fill", null);
                    }

                    @Override
                    public void onError(int error, String errorMsg, String body) {
                        loading = false;
                        if (listener != null) {
                            listener.onRewardedAdLoadFailure(RewardedVideoAd.this, new AdError(error, errorMsg));
                        }
                    }
                });
    }

    /** The ad is ready once its video is on the device. */
    private void download(final AdData item) {
        // Error codes from this class: -2 no fill, -3 not ready, -4 download failed. Other codes
        // come from the query.
        AssetDownloader.getInstance().download(FenreRiaSdk.getInstance().getContext(), videoUrl(item.getAdObject()),
                new AssetDownloader.DownloadCallback() {
                    @Override
                    public void onError(String url) {
                        loading = false;
                        if (listener != null) {
                            listener.onRewardedAdLoadFailure(RewardedVideoAd.this, new AdError(-4, "video download failed"));
                        }
                    }

                    @Override
                    public void onSuccess(String url, String path) {
                        // ad and videoPath are set together, so isReady turns true only now.
                        loading = false;
                        ad = item;
                        videoPath = path;
                        if (listener != null) {
                            listener.onRewardedAdLoadSuccess(RewardedVideoAd.this);
                        }
                    }
                });
    }

    static String videoUrl(AdSettings object) {
        // Only RewardedVideo201AdObject and RewardedVideo4AdObject carry a video. Any other type
        // gives null and the item is skipped.
        AdAssetTypes.VideoAsset video = object instanceof RewardedVideo201AdObject ? ((RewardedVideo201AdObject) object).getVideo()
                : object instanceof RewardedVideo4AdObject ? ((RewardedVideo4AdObject) object).getVideo() : null;
        return video != null ? video.getUrl() : null;
    }

    public void show() {
        // When not loaded or already shown, the listener gets -3 and nothing starts.
        if (ad == null) {
            if (listener != null) {
                listener.onRewardedAdShowError(this, new AdError(-3, "not ready"));
            }
            return;
        }
        Context context = FenreRiaSdk.getInstance().getContext();
        // NEW_TASK is needed because the context is the application's, not an activity.
        context.startActivity(new Intent(context, RewardedVideoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(RewardedVideoActivity.EXTRA_UNIT_ID, unitId)
                .putExtra(RewardedVideoActivity.EXTRA_AD, ad)
                .putExtra(RewardedVideoActivity.EXTRA_VIDEO, videoPath));
        // Cleared once the activity is started, so each loaded ad shows once. Call loadAd again
        // for the next one.
        ad = null;
    }
}
