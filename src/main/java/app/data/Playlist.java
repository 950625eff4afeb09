/*
 * Envelope whose payload is a list of clip items. Each item has dimensions, a caption, a ratio, a
 * catalog item from ConfigResponse and a nested clip that holds a username. It also exposes two
 * decoded key strings as public constants.
 */
package app.data;

import annotation.DefaultValue;
import app.protocol.Envelope;
import decoder.StringDecoder;

import java.util.List;

public class Playlist extends Envelope<List<Playlist.ClipItem>> {
    /**
     * Both keys are decoded once, when the class is first initialized.
     */
    public static final String primaryKey =
            StringDecoder.decode(new byte[] {}, "");
    public static final String secondaryKey =
            StringDecoder.decode(new byte[] {}, "");

    public class ClipItem {
        @DefaultValue("") public int width;
        @DefaultValue("") public int height;

        @DefaultValue("") public String caption;

        @DefaultValue("") public float ratio;
        @DefaultValue("") public ConfigResponse.Item item;
        @DefaultValue("") public Clip clip;
    }

    public class Clip {
        @DefaultValue("") public String username;
    }
}
