/*
 * Holds two groups of string constants, event kinds and then ad formats. Each is produced once,
 * when the class is initialized, by StringDecoder.decode from a byte array and a key, so the
 * values exist only at run time. Compare against these fields rather than against literal text.
 */
package ads.core;

import decoder.StringDecoder;

public class AdEventTypes {
    public static final String REQUEST_EVENT = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION_EVENT = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK_EVENT = StringDecoder.decode(new byte[]{}, "");
    public static final String CLOSE_EVENT = StringDecoder.decode(new byte[]{}, "");
    public static final String REVENUE_EVENT = StringDecoder.decode(new byte[]{}, "");

    /**
     * The ad-format group starts here. Each format constant is set up in the same way as the event
     * constants above.
     */
    public static final String BANNER_FORMAT = StringDecoder.decode(new byte[]{}, "");
    public static final String NATIVE_FORMAT = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL_FORMAT = StringDecoder.decode(new byte[]{}, "");
    public static final String REWARDED_FORMAT = StringDecoder.decode(new byte[]{}, "");
    public static final String ICON_FORMAT = StringDecoder.decode(new byte[]{}, "");
    public static final String VIDEO_FORMAT = StringDecoder.decode(new byte[]{}, "");
}
