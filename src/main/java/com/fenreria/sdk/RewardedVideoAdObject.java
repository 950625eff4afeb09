/*
 * Ad settings holding five assets, each field tagged with a numeric asset id, exposed through
 * getters and listed by toString; unlike RewardedVideo201AdObject it adds no validity checks, so
 * isValid is whatever the base class defines.
 */
package com.fenreria.sdk;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class RewardedVideoAdObject extends AdSettings {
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

    public AdAssetTypes.ButtonAsset getButton() {
        return this.button;
    }

    public AdAssetTypes.TextAsset getDesc() {
        return this.desc;
    }

    public AdAssetTypes.TimeCountAsset getTimeCount() {
        return this.timeCount;
    }

    public AdAssetTypes.TextAsset getTitle() {
        return this.title;
    }

    public AdAssetTypes.VideoAsset getVideo() {
        return this.video;
    }

    @Override
    public String toString() {
        return "RewardedVideoAdObject(title=" + getTitle() + ", button=" + getButton() + ", desc=" + getDesc() + ", video=" + getVideo() + ", timeCount=" + getTimeCount() + ")";
    }
}
