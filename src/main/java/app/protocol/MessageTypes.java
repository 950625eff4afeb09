/*
 * Holds the protocol's message type names as string constants, each produced by
 * StringDecoder.decode when the class loads. The names pair requests with responses (echo, create
 * order, get order, config) and also cover server pushes and an order state update. These are
 * static final fields computed at runtime, not compile-time constants. So they cannot be switch
 * case labels; compare incoming command strings with equals instead.
 */
package app.protocol;

import decoder.StringDecoder;

public class MessageTypes {

    public static final String ECHO_RESPONSE = StringDecoder.decode(new byte[]{}, "");

    public static final String REG_LOGIN_RESPONSE = StringDecoder.decode(new byte[]{}, "");

    public static final String INFO_PUSH = StringDecoder.decode(new byte[]{}, "");

    public static final String HEARTBEAT_PUSH = StringDecoder.decode(new byte[]{}, "");

    public static final String VERIFY_TOKEN_PUSH = StringDecoder.decode(new byte[]{}, "");

    public static final String IAP_VERIFY_TOKEN_PUSH = StringDecoder.decode(new byte[]{}, "");

    public static final String CONSUME_IAP_ITEM_PUSH = StringDecoder.decode(new byte[]{}, "");

    public static final String CREATE_ORDER_REQUEST = StringDecoder.decode(new byte[]{}, "");

    public static final String CREATE_ORDER_RESPONSE = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_ORDER_REQUEST = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_ORDER_RESPONSE = StringDecoder.decode(new byte[]{}, "");

    public static final String PUSH_GIFT_CARD_INFO = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_P_MAX_CONFIG_REQUEST = StringDecoder.decode(new byte[]{}, "");

    public static final String GET_P_MAX_CONFIG_RESPONSE = StringDecoder.decode(new byte[]{}, "");

    public static final String UPDATE_ORDER_STATE = StringDecoder.decode(new byte[]{}, "");
}
