/*
 * Holds the parts of a rewarded-video ad: title and description text, a button image, a video, a
 * countdown and an avatar. Each field carries an AdAssetId tag, and the tag numbers do not follow
 * the field order.
 */
package com.fenreria.sdk;

import android.os.Parcelable;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class RewardedVideo4AdObject extends AdSettings implements Parcelable{
    @AdAssetId(id = 1)
    private TextAsset title;
    @AdAssetId(id = 3)
    private ImageAsset button;
    @AdAssetId(id = 8)
    private TextAsset desc;
    @AdAssetId(id = 6)
    private VideoAsset video;
    @AdAssetId(id = 22)
    private TimeCountAsset timeCount;
    @AdAssetId(id = 17)
    private AvatarAsset adAvatar;

    public AvatarAsset getAdAvatar() {
        return adAvatar;
    }

    public ImageAsset getButton() {
        return button;
    }

    public TextAsset getDesc() {
        return desc;
    }

    public TimeCountAsset getTimeCount() {
        return timeCount;
    }

    public TextAsset getTitle() {
        return title;
    }

    public VideoAsset getVideo() {
        return video;
    }

    /**
     * Reads each asset through its getter, so an asset that is absent prints as null.
     */
    @Override
    public String toString() {
        return "RewardedVideo4AdObject(title=" + getTitle() + ", button=" + getButton() + ", desc=" + getDesc() + ", video=" + getVideo() + ", timeCount=" + getTimeCount() + ", adAvatar=" + getAdAvatar() + ")";
    }
}
