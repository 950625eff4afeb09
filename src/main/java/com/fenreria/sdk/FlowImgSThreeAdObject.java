/*
 * Holds the assets of one ad layout, each field tagged with its numeric asset id through
 * AdAssetId. Before deferring to the base validity check, it checks that the ad has enough usable
 * images.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.fenreria.sdk.core.annotation.AdAssetId;

public class FlowImgSThreeAdObject extends AdSettings {
    @AdAssetId(id = 1)
    private AdAssetTypes.TextAsset title;
    @AdAssetId(id = 2)
    private AdAssetTypes.TagAsset tag;
    @AdAssetId(id = 3)
    private AdAssetTypes.ImageAsset button;
    @AdAssetId(id = 4)
    private AdAssetTypes.ImageGroupAsset images;

    @AdAssetId(id = 8)
    private AdAssetTypes.TextAsset desc;

    @AdAssetId(id = 21)
    private AdAssetTypes.AdChoicesAsset adChoices;

    @AdAssetId(id = 23)
    private AdAssetTypes.SponsorAsset sponsor;

    @Override
    public boolean isValid() {
        // At least three images are required, so a group of two fails here even when both urls are
        // set; more than three is allowed, but each one must still carry a url.
        if (images == null || images.getImages() == null || images.getImages().length < 3) {
            return false;
        }
        // This local shadows the field; it is the same image array already checked for null above.
        AdAssetTypes.ImageItem[] images = this.images.getImages();
        for (AdAssetTypes.ImageItem image : images) {
            if (TextUtils.isEmpty(image.getUrl())) {
                return false;
            }
        }
        // Title, tag, button and the other assets are not checked here, only whatever the base
        // class checks.
        return super.isValid();
    }

    public AdAssetTypes.AdChoicesAsset getAdChoices() {
        return adChoices;
    }

    public AdAssetTypes.ImageAsset getButton() {
        return button;
    }

    public AdAssetTypes.TextAsset getDesc() {
        return desc;
    }

    public AdAssetTypes.ImageGroupAsset getImages() {
        return images;
    }

    public AdAssetTypes.SponsorAsset getSponsor() {
        return sponsor;
    }

    public AdAssetTypes.TagAsset getTag() {
        return tag;
    }

    public AdAssetTypes.TextAsset getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "FlowImgSThreeAdObject(title=" + this.getTitle() + ", tag=" + this.getTag() + ", button=" + this.getButton() + ", images=" + this.getImages() + ", desc=" + this.getDesc() + ", adchoices=" + this.getAdChoices() + ", sponsor=" + this.getSponsor() + ")";
    }
}
