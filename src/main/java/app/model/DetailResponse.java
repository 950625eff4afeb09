/*
 * Models a detail payload inside an Envelope. DetailBody is a flat record of display, size,
 * ranking and device fields plus three untyped Object slots. It reuses AdResponse.AdConfig as meta
 * and ConfigResponse.SlotConfig as banner, so changes to those types change this shape as well.
 * DetailFlags and DetailSummary are the only nested types local to this file.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

import java.util.Map;

public class DetailResponse extends Envelope<DetailResponse.DetailBody> {

    /** Nested flags inside detail. */
    public static class DetailFlags {
        @DefaultValue("")
        public boolean enabled;
        @DefaultValue("")
        public boolean visible;
        @DefaultValue("")
        public String title;
        @DefaultValue("")
        public String url;
        @DefaultValue("")
        public String label;
        @DefaultValue("")
        public boolean locked;
        @DefaultValue("")
        public String note;
        @DefaultValue("")
        public String tag;
    }

    /** Nested summary inside detail. */
    public static class DetailSummary {
        @DefaultValue("")
        public String name;
        @DefaultValue("")
        public String description;
        @DefaultValue("")
        public int width;
        @DefaultValue("")
        public int height;
    }

    /**
     * The envelope's typed payload. It mixes primitive fields, which are never null, with object
     * fields that can be null when absent.
     */
    public static class DetailBody {
        @DefaultValue("")
        public Map<String, Object> extras;
        @DefaultValue("")
        public int status;
        @DefaultValue("")
        public String message;
        @DefaultValue("")
        public String subtitle;
        @DefaultValue("")
        public int position;
        @DefaultValue("")
        public String caption;
        @DefaultValue("")
        public boolean hidden;
        @DefaultValue("")
        public int widthPx;
        @DefaultValue("")
        public int heightPx;
        @DefaultValue("")
        public int rank;
        @DefaultValue("")
        public int level;
        @DefaultValue("")
        public int score;
        @DefaultValue("")
        public String brand;
        @DefaultValue("")
        public String model;
        @DefaultValue("")
        public String serial;
        /**
         * Reuses the ad configuration type. AdConfig is a non-static inner class of AdResponse.
         */
        @DefaultValue("")
        public AdResponse.AdConfig meta;
        @DefaultValue("")
        public String path;
        @DefaultValue("")
        public DetailSummary summary;
        /**
         * Payload, extra and data are typed Object, so readers must check the runtime type before
         * casting.
         */
        @DefaultValue("")
        public Object payload;
        @DefaultValue("")
        public Object extra;
        @DefaultValue("")
        public Object data;
        @DefaultValue("")
        public String kind;
        @DefaultValue("")
        public DetailFlags detail;
        @DefaultValue("")
        public String label2;
        @DefaultValue("")
        public String tag2;
        @DefaultValue("")
        public float ratio;
        /**
         * A SlotConfig that starts as null, so callers must null-check it before calling merge on
         * it.
         */
        @DefaultValue("")
        public ConfigResponse.SlotConfig banner = null;
        @DefaultValue("")
        public String source = null;
    }
}
