package com.fenreria.sdk;

/**
 * The asset kinds of an ad object; AdSettings.parse fills each from the server's asset of the field's id.
 */
public interface AdAssetTypes {

    class TextAsset {
    }

    class TagAsset {
    }

    class ImageAsset {
    }

    class ButtonAsset {
    }

    class AdChoicesAsset {
    }

    class SponsorAsset {
    }

    class TimeCountAsset {
    }

    class AvatarAsset {
    }

    /**
     * Gson fills url from the asset's "url" key by reflection. These classes have no setters.
     */
    class ImageItem {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    class ImageGroupAsset {
        private ImageItem[] images;

        /**
         * Null when the asset has no "images" array.
         */
        public ImageItem[] getImages() {
            return images;
        }
    }

    class VideoAsset {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    class LinkAsset {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
