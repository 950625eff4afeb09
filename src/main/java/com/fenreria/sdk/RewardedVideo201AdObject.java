/*
 * Ad settings for a rewarded video holding seven assets, each field tagged with a numeric asset
 * id, exposed through getters and listed by toString. Beyond the base checks it is valid only when
 * both a video URL and a popup link URL are present.
 */
package com.fenreria.sdk;

import android.os.Parcelable;
import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class RewardedVideo201AdObject extends AdSettings implements Parcelable {

    /**
     * Ids 1, 3, 8, 6 and 22 match those in RewardedVideoAdObject; 17 and 29 exist only here.
     */
    @AdAssetId(id = 1)
    private AdAssetTypes.TextAsset title;
    @AdAssetId(id = 3)
    private AdAssetTypes.ButtonAsset button;
    @AdAssetId(id = 8)
    private AdAssetTypes.TextAsset desc;
    @AdAssetId(id = 6)
    private AdAssetTypes.VideoAsset video;
    @AdAssetId(id = 22)
    private AdAssetTypes.TimeCountAsset timeCount;
    @AdAssetId(id = 17)
    private AdAssetTypes.AvatarAsset adAvatar;
    @AdAssetId(id = 29)
    private AdAssetTypes.LinkAsset popupLink;

    @Override
    public boolean isValid() {
        // These checks run before super.isValid, so a missing or empty video or popup link URL
        // fails without consulting the base rules.
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            return false;
        }

        if (popupLink == null || TextUtils.isEmpty(popupLink.getUrl())) {
            return false;
        }

        return super.isValid();
    }


    public AdAssetTypes.AvatarAsset getAdAvatar() {
        return adAvatar;
    }

    public AdAssetTypes.ButtonAsset getButton() {
        return button;
    }

    public AdAssetTypes.TextAsset getDesc() {
        return desc;
    }

    public AdAssetTypes.LinkAsset getPopupLink() {
        return popupLink;
    }

    public AdAssetTypes.TimeCountAsset getTimeCount() {
        return timeCount;
    }

    public AdAssetTypes.TextAsset getTitle() {
        return title;
    }

    public AdAssetTypes.VideoAsset getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "RewardedVideo201AdObject(title=" + this.getTitle() + ", button=" + this.getButton() + ", desc=" + this.getDesc() + ", video=" + this.getVideo() + ", timeCount=" + this.getTimeCount() + ", adAvatar=" + this.getAdAvatar() + ", popupLink=" + this.getPopupLink() + ")";
    }


}
