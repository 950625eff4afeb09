/*
 * Holds network-name string constants. Each is decoded once at class load by StringDecoder.decode,
 * so the values exist only at run time.
 */
package ads.core;

import decoder.StringDecoder;

public class AdNetworkNames {
    public static final String ROULAX = StringDecoder.decode(new byte[]{}, "");
    public static final String OKSPIN = StringDecoder.decode(new byte[]{}, "");
    public static final String FLATADS = StringDecoder.decode(new byte[]{}, "");
    public static final String FENRERIA = StringDecoder.decode(new byte[]{}, "");
    public static final String CASHCAT = StringDecoder.decode(new byte[]{}, "");
}
