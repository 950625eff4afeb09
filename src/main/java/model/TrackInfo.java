package model;

import java.util.List;

/**
 * A placement group: its name, its items, the level that caps its shows (threshold) and the priority that is its
 * cool-down in seconds (wait).
 */
public class TrackInfo {
    private String name;
    private List<TrackItem> items;
    private int level = -1;
    private int priority = -1;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<TrackItem> items) {
        this.items = items;
    }

    /**
     * Returned as stored, not copied, and null if never set.
     */
    public List<TrackItem> getItems() {
        return items;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The threshold is the level field, and it is -1 when never set.
     */
    public int getThreshold() {
        return level;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The wait is the priority field, in seconds, and it is -1 when never set.
     */
    public int getWait() {
        return priority;
    }

    /** One player of a group: its placement (url), kind (formats), id and level. */
    public static class TrackItem {
        /**
         * Unlike the group's fields, id and level here start at 0, not -1.
         */
        private int id;
        private String formats;
        private String url;
        private int level;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setFormats(String formats) {
            this.formats = formats;
        }

        public String getFormats() {
            return formats;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
