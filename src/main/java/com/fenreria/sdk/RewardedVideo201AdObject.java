package com.fenreria.sdk;

import android.os.Parcelable;
import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AdAssetId;

/**
 * Rewarded video ad assets, filled from the fields marked with asset ids.
 */
public class RewardedVideo201AdObject extends AccessChecker implements Parcelable {

    @AdAssetId(id = 1)
    private AdAssets.TextAsset title;
    @AdAssetId(id = 3)
    private AdAssets.ButtonAsset button;
    @AdAssetId(id = 8)
    private AdAssets.TextAsset desc;
    @AdAssetId(id = 6)
    private AdAssets.VideoAsset video;
    @AdAssetId(id = 22)
    private AdAssets.TimeCountAsset timeCount;
    @AdAssetId(id = 17)
    private AdAssets.AvatarAsset adAvatar;
    @AdAssetId(id = 29)
    private AdAssets.LinkAsset popupLink;

    @Override
    public boolean isValid() {
        // An ad is valid only if it has both a video URL and a popup link URL; the other assets
        // may be missing.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }

        if (popupLink == null || TextUtils.isEmpty(popupLink.getUrl())) {
            return false;
        }

        // The parent checks still apply after these asset checks.
        return super.isValid();
    }


    public AdAssets.AvatarAsset getAdAvatar() {
        return adAvatar;
    }

    public AdAssets.ButtonAsset getButton() {
        return button;
    }

    public AdAssets.TextAsset getDesc() {
        return desc;
    }

    public AdAssets.LinkAsset getPopupLink() {
        return popupLink;
    }

    public AdAssets.TimeCountAsset getTimeCount() {
        return timeCount;
    }

    public AdAssets.TextAsset getTitle() {
        return title;
    }

    public AdAssets.VideoAsset getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "RewardedVideo201AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ", popupLink=" + this.getPopupLink() + ")";
    }


}
