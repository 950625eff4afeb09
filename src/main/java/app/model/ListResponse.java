/*
 * Models a paged list inside an Envelope. The page holds a page number and groups; each group
 * holds an id, its items (title, url and icon) and timing metadata.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

import java.util.List;

public class ListResponse extends Envelope<ListResponse.ListPage> {

    /** A single list item. */
    public static class ListItem {
        @DefaultValue("")
        public String title;
        @DefaultValue("")
        public String url;
        @DefaultValue("")
        public String icon;
    }

    /** A group containing list items. */
    public static class ListGroup {
        @DefaultValue("")
        public int groupId;
        @DefaultValue("")
        public List<ListItem> items;
        /**
         * Reuses AdResponse.AdTiming, which is a non-static inner class, for the group's delay and
         * duration.
         */
        @DefaultValue("")
        public AdResponse.AdTiming meta;
    }

    /** The page wrapper holding the groups. */
    public static class ListPage {
        @DefaultValue("")
        public int page;
        @DefaultValue("")
        public List<ListGroup> groups;
    }
}
