/*
 * Holds eleven string constants, five ad formats and six ad events, each produced once by
 * StringDecoder.b when the class is first loaded. Because they are computed at run time they are
 * not compile-time constants and cannot serve as switch case labels.
 */
package app.max;

import decoder.StringDecoder;

public class AdEventTypes {
    public static final String bannerFormat = StringDecoder.b(new byte[]{}, "");
    public static final String nativeFormat = StringDecoder.b(new byte[]{}, "");
    public static final String interstitialFormat = StringDecoder.b(new byte[]{}, "");
    public static final String videoFormat = StringDecoder.b(new byte[]{}, "");
    public static final String appOpenFormat = StringDecoder.b(new byte[]{}, "");

    /**
     * Event names; their values come only from the decoder call.
     */
    public static final String requestEvent = StringDecoder.b(new byte[]{}, "");
    public static final String impressionEvent = StringDecoder.b(new byte[]{}, "");
    public static final String clickEvent = StringDecoder.b(new byte[]{}, "");
    public static final String revenueEvent = StringDecoder.b(new byte[]{}, "");
    public static final String rewardedEvent = StringDecoder.b(new byte[]{}, "");
    public static final String closeEvent = StringDecoder.b(new byte[]{}, "");
}
