/*
 * Holds the echo request type name as a string constant, produced by StringDecoder.decode when the
 * class loads.
 */
package app.protocol;

import decoder.StringDecoder;

public class C2sMessageTypes {
    public static final String ECHO_REQUEST = StringDecoder.decode(new byte[]{}, "");
}
