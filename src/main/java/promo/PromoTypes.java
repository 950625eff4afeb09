/*
 * Shared constants naming the event kinds and click action types used across the promo classes.
 */
package promo;

import decoder.StringDecoder;

public class PromoTypes {
    public static String IMPRESSION = "impression";
    public static String CLICK = "click";
    public static String REWARDED = "rewarded";
    public static String REWARDED_CLICK = "rewardedClick";
    public static String NONE = "";
    public static String STORE = "store";
    public static String URL = "url";
    public static String BOX = "box";
    public static String APPLUCK = "appluck";

    static {
        // When the class loads, this block replaces each initial literal with StringDecoder
        // output. The fields are public and not final, so any code can reassign them later.
        IMPRESSION = StringDecoder.decode(new byte[]{},"");
        CLICK = StringDecoder.decode(new byte[]{},"");
        REWARDED = StringDecoder.decode(new byte[]{},"");
        REWARDED_CLICK = StringDecoder.decode(new byte[]{},"");
        NONE = StringDecoder.decode(new byte[]{},"");
        STORE = StringDecoder.decode(new byte[]{},"");
        URL = StringDecoder.decode(new byte[]{},"");
        BOX = StringDecoder.decode(new byte[]{},"");
        APPLUCK = StringDecoder.decode(new byte[]{},"");
    }
}
