/*
 * Holds the SDK's remote configuration as a Gson-mapped object tree: top-level publisher settings,
 * per-format lists of placement ids, log endpoint details and per-format feature settings. Every
 * field is filled only by Gson through its @SerializedName key, and the getters hand back the
 * stored values directly, including arrays and JsonObjects, without copying. StyleWids answers
 * which ad format a placement id belongs to. StyleConfig reads per-style options out of its raw
 * styles JSON and falls back to a fixed default when a style or a key is absent.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("publisherName")
    private String publisherName;
    @SerializedName("uid")
    private String uid;
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;
    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;
    @SerializedName("ad_expire_time")
    private int adExpireTime;
    @SerializedName("apiHost")
    private String apiHost;
    @SerializedName("styleWids")
    private StyleWids styleWids;
    @SerializedName("easyLogInfo")
    private EasyLogInfo easyLogInfo;
    @SerializedName("feature_config")
    private FeatureConfig featureConfig;

    public String getPublisherName() {
        return publisherName;
    }

    public String getUid() {
        return uid;
    }

    public JsonElement getPublisherFlag() {
        return publisherFlag;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public int getAdExpireTime() {
        return adExpireTime;
    }

    public String getApiHost() {
        return apiHost;
    }

    public StyleWids getStyleWids() {
        return styleWids;
    }

    public EasyLogInfo getEasyLogInfo() {
        return easyLogInfo;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    /**
     * Maps each ad format to its placement ids (wids). A wid may appear in several lists, and each
     * isX check below looks at its own list only.
     */
    public static class StyleWids {
        @SerializedName("splashWids")
        private String[] splashWids;
        @SerializedName("interstitialWids")
        private String[] interstitialWids;
        @SerializedName("landingPageWids")
        private String[] landingPageWids;
        @SerializedName("floatIconWids")
        private String[] floatIconWids;
        @SerializedName("nativeWids")
        private String[] nativeWids;
        @SerializedName("mrecWids")
        private String[] mrecWids;
        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;
        @SerializedName("bannerWids")
        private String[] bannerWids;
        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;

        /**
         * Linear scan that returns false when the list is absent. TextUtils.equals treats two
         * nulls as equal, so a null wid matches only a null entry in the array.
         */
        private static boolean containsWid(String[] wids, String wid) {
            if (wids == null) return false;
            for (String s : wids) {
                if (TextUtils.equals(s, wid)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * Each isX method is a pure membership test against one array, e.g. isBanner("b1") is true
         * only when bannerWids contains "b1", whatever the other lists hold.
         */
        public boolean isBanner(String wid) {
            return containsWid(bannerWids, wid);
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        public boolean isFloatIcon(String wid) {
            return containsWid(floatIconWids, wid);
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }

        public boolean isInterstitial(String wid) {
            return containsWid(interstitialWids, wid);
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }

        public boolean isLandingPage(String wid) {
            return containsWid(landingPageWids, wid);
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }


        public boolean isMrec(String wid) {
            return containsWid(mrecWids, wid);
        }

        public String[] getMrecWids() {
            return mrecWids;
        }

        public boolean isNative(String wid) {
            return containsWid(nativeWids, wid);
        }

        public String[] getNativeWids() {
            return nativeWids;
        }


        public boolean isPopupBanner(String wid) {
            return containsWid(popupBannerWids, wid);
        }

        public String[] getPopupBannerWids() {
            return popupBannerWids;
        }

        public boolean isRewardedVideo(String wid) {
            return containsWid(rewardedVideoWids, wid);
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }


        public boolean isSplash(String wid) {
            return containsWid(splashWids, wid);
        }

        public String[] getSplashWids() {
            return splashWids;
        }

    }

    /**
     * Per-format feature settings. Interstitial and reward video share the StyleConfig shape,
     * while splash carries only its skip interval.
     */
    public static class FeatureConfig {

        @SerializedName("splash_ad")
        private SplashConfig splash;
        @SerializedName("interstitial")
        private StyleConfig interstitial;
        @SerializedName("reward_video")
        private StyleConfig rewardVideo;

        public StyleConfig getInterstitial() {
            return interstitial;
        }

        public StyleConfig getRewardVideo() {
            return rewardVideo;
        }

        public SplashConfig getSplash() {
            return splash;
        }

        public static class SplashConfig {
            @SerializedName("skip_ad_interval")
            private int skipAdInterval;

            public int getSkipAdInterval() {
                return skipAdInterval;
            }
        }

        /**
         * Keeps styles as raw JSON keyed by style id, e.g. {"s1": {"click_areas": [...],
         * "close_icon_show_time": 5, "last_overlay_ad": {...}}}. Each accessor below looks up one
         * style and returns its default when styles is absent, the style id is missing or its
         * entry is not a JSON object.
         */
        public static class StyleConfig {

            @SerializedName("styles")
            private JsonObject styles;
            @SerializedName("general")
            private GeneralConfig general;

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * Returns null rather than an empty array when nothing is configured, so callers must
             * null-check before iterating.
             */
            public String[] getClickAreas(String styleId) {
                if (styles == null) {
                    return null;
                }
                JsonElement style = styles.get(styleId);
                if (style != null && style.isJsonObject()) {
                    JsonObject styleObject = style.getAsJsonObject();
                    return JsonUtils.getStringArray(styleObject, "click_areas");
                } else {
                    return null;
                }
            }

            /**
             * -1 signals that no time is configured: a style without close_icon_show_time yields
             * -1, while an explicit 0 comes back as 0.
             */
            public int getCloseIconShowTime(String styleId) {
                if (styles == null) {
                    return -1;
                }
                JsonElement style = styles.get(styleId);
                if (style != null && style.isJsonObject()) {
                    JsonObject styleObject = style.getAsJsonObject();
                    return JsonUtils.getInt(styleObject, "close_icon_show_time", -1);
                } else {
                    return -1;
                }
            }

            public JsonObject getStyles() {
                return styles;
            }

            /**
             * Reads styles.<styleId>.last_overlay_ad.position and returns null as soon as any
             * level along that path is missing.
             */
            public String getLastOverlayPosition(String styleId) {
                if (styles == null) {
                    return null;
                }
                JsonElement style = styles.get(styleId);
                if (style != null && style.isJsonObject()) {
                    JsonObject styleObject = style.getAsJsonObject();
                    JsonObject lastOverlayAd = JsonUtils.getObject(styleObject, "last_overlay_ad");
                    if (lastOverlayAd == null) {
                        return null;
                    }
                    return JsonUtils.getString(lastOverlayAd, "position", null);
                } else {
                    return null;
                }
            }


            /**
             * Defaults to true at every missing level, so the play area stays clickable unless a
             * style explicitly sets play_area_clickable to false.
             */
            public boolean isPlayAreaClickable(String styleId) {
                if (styles == null) {
                    return true;
                }
                JsonElement style = styles.get(styleId);
                if (style != null && style.isJsonObject()) {
                    JsonObject styleObject = style.getAsJsonObject();
                    JsonObject lastOverlayAd = JsonUtils.getObject(styleObject, "last_overlay_ad");
                    if (lastOverlayAd == null) {
                        return true;
                    }
                    return JsonUtils.getBoolean(lastOverlayAd, "play_area_clickable", true);
                } else {
                    return true;
                }
            }

            /**
             * Settings that apply across all styles of one format; here only the negative-feedback
             * thresholds.
             */
            public static class GeneralConfig {
                @SerializedName("neg_feedback")
                private NegFeedback negFeedback;

                public NegFeedback getNegFeedback() {
                    return negFeedback;
                }

                /**
                 * Both counts come straight from the neg_feedback object and read 0 when a key is
                 * absent; how they are compared is left to the code that reads them.
                 */
                public static class NegFeedback {
                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;
                    @SerializedName("total_show_times")
                    private int totalShowTimes;

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }
                }

            }
        }
    }

    /**
     * Connection details for the event-log endpoint, split into scheme, host and path plus a key
     * and a secret. All five are passed through unchanged from the configuration JSON.
     */
    public static class EasyLogInfo {
        @SerializedName("host")
        private String host;
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("path")
        private String path;
        @SerializedName("key")
        private String key;
        @SerializedName("secret")
        private String secret;

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getPath() {
            return path;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSecret() {
            return secret;
        }
    }
}
