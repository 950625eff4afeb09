/*
 * Response models for the ad feature, each a set of public fields annotated with @DefaultValue and
 * nested inside an Envelope subclass. The envelope's payload type is
 * ConfigResponse.ConfigContainer, so the typed body is the slot configuration. AdWrapper, AdConfig
 * and the smaller types form a separate tree: AdConfig is built from tags, groups of tracks,
 * links, actions, timings and a scale.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

import java.util.List;
import java.util.Map;

public class AdResponse extends Envelope<ConfigResponse.ConfigContainer> {

    /**
     * Tag filter for an ad, split into tags to include and tags to exclude.
     */
    public static class AdTagList {
        @DefaultValue("")
        public List<AdTag> included;
        @DefaultValue("")
        public List<AdTag> excluded;
    }

    public static class AdTag {
        @DefaultValue("")
        public String tagName;
        @DefaultValue("")
        public String tagValue;
    }

    /**
     * A non-static inner class, so constructing one needs an enclosing AdResponse instance; the
     * same holds for AdGroup, AdLink, AdAction, AdTiming, AdScale and AdConfig.
     */
    public class AdTrack {
        @DefaultValue("")
        public int trackId;
        @DefaultValue("")
        public String trackUrl;
        @DefaultValue("")
        public int trackType;
        @DefaultValue("")
        public String trackData;
    }

    /**
     * Weighted group of tracks; the rules list in AdConfig holds these.
     */
    public class AdGroup {
        @DefaultValue("")
        public int groupId;
        @DefaultValue("")
        public String groupName;
        @DefaultValue("")
        public List<AdTrack> tracks;
        @DefaultValue("")
        public int groupWeight;
    }

    public class AdLink {
        @DefaultValue("")
        public String href;
        @DefaultValue("")
        public int linkType;
        @DefaultValue("")
        public int linkPriority;
    }

    public class AdAction {
        @DefaultValue("")
        public String label;
        @DefaultValue("")
        public int actionType;
        @DefaultValue("")
        public int actionValue;
    }

    /**
     * Delay is an int and duration a long; the units are not fixed by this code.
     */
    public class AdTiming {
        @DefaultValue("")
        public int delay;
        @DefaultValue("")
        public long duration;
    }

    /**
     * The explicit 0f initializer matches the default a float field would get anyway.
     */
    public class AdScale {
        @DefaultValue("")
        public float scaleFactor = 0f;
    }

    /**
     * Inner configuration object of the response.
     */
    public class AdConfig {
        /**
         * Settings are nested string maps keyed twice, outer key then inner key.
         */
        @DefaultValue("")
        public Map<String, Map<String, String>> settings = null;
        @DefaultValue("")
        public String message;
        @DefaultValue("")
        public AdScale scale;
        @DefaultValue("")
        public Map<String, Object> targeting = null;
        @DefaultValue("")
        public Map<String, Object> frequency = null;
        @DefaultValue("")
        public Map<String, Object> schedule = null;
        /**
         * The view, click and hover maps each key a name to its list of actions, so one name can
         * carry several actions.
         */
        @DefaultValue("")
        public Map<String, List<AdAction>> viewGroups;
        @DefaultValue("")
        public Map<String, List<AdAction>> clickGroups;
        @DefaultValue("")
        public Map<String, List<AdAction>> hoverGroups;
        @DefaultValue("")
        public Map<String, List<AdLink>> links;
        @DefaultValue("")
        public Map<String, AdTiming> events;
        @DefaultValue("")
        public List<AdGroup> rules = null;
        @DefaultValue("")
        public Map<String, Object> limits = null;
        @DefaultValue("")
        public Map<String, Object> extras;
        @DefaultValue("")
        public AdTagList tags;
    }

    /**
     * Wrapper holding the ad configuration and an error text.
     */
    public static class AdWrapper {
        /**
         * Holds either a config or an error text; both start as null.
         */
        @DefaultValue("")
        public AdConfig config = null;
        @DefaultValue("")
        public String error = null;
    }
}
