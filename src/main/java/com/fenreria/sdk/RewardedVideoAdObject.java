package com.fenreria.sdk;

import com.fenreria.sdk.core.annotation.AdAssetId;

/**
 * Ad object whose fields are filled by asset id; the ids in the annotations, not the field order,
 * decide which asset goes where.
 */
public class RewardedVideoAdObject extends AccessChecker {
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

    public AdAssets.ButtonAsset getButton() {
        return this.button;
    }

    public AdAssets.TextAsset getDesc() {
        return this.desc;
    }

    public AdAssets.TimeCountAsset getTimeCount() {
        return this.timeCount;
    }

    public AdAssets.TextAsset getTitle() {
        return this.title;
    }

    public AdAssets.VideoAsset getVideo() {
        return this.video;
    }

    @Override
    public String toString() {
        return "RewardedVideoAdObject(title=" + getTitle() + ", button=" + getButton() + ", desc=" + getDesc() + ", video=" + getVideo() + ", timeCount=" + getTimeCount() + ")";
    }
}
