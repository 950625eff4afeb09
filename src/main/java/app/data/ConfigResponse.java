/*
 * Describes a configuration response as an envelope whose payload is a catalog. The catalog holds
 * a list of items and two lists of timestamped entries, and each timestamped entry carries a named
 * tag. Items bundle an id, a sort order, a name, an ad timing, a rate, list entries and named
 * scores. Every field carries a DefaultValue annotation, and the code that reads the annotation
 * decides how it is applied.
 */
package app.data;

import annotation.DefaultValue;
import app.protocol.Envelope;
import app.model.AdResponse;
import app.model.ListResponse;

import java.util.List;

public class ConfigResponse extends Envelope<ConfigResponse.Catalog> {
    /**
     * These nested classes are non-static, so plain Java code can only create one through an
     * enclosing ConfigResponse instance.
     */
    public class Score {
        @DefaultValue("") public String name;
        @DefaultValue("") public float value;
    }

    public class Counter {
        @DefaultValue("") public long value;

        @DefaultValue("") public int count;
    }

    public class Timestamped {
        @DefaultValue("") public long timestamp;

        @DefaultValue("") public Tag tag;
    }

    public class Item {
        @DefaultValue("") public int id;

        @DefaultValue("") public int sort;

        @DefaultValue("") public String name;
        @DefaultValue("") public AdResponse.AdTiming timing;

        @DefaultValue("") public float rate;
        @DefaultValue("") public List<ListResponse.ListItem> listItems;

        @DefaultValue("") public List<Score> scores;
    }

    public class Tag {
        @DefaultValue("") public String name;
    }

    public class Catalog {
        @DefaultValue("") public List<Item> catalogItems;

        @DefaultValue("") public List<Timestamped> collection;
        @DefaultValue("") public List<Timestamped> metadata;
    }

    public class Label {
        @DefaultValue("") public String name;
        @DefaultValue("") public String resource;
        @DefaultValue("") public String title;
    }
}
