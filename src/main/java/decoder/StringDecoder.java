package decoder;

import java.nio.charset.StandardCharsets;

/**
 * The code's hidden-string call. Strings stay hidden in this build: the bytes come back as text, undecoded,
 * and no key is applied.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /**
     * The key is ignored. ISO-8859-1 maps each byte to one char, so the length is kept.
     */
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    public static String b(byte[] data, String key) {
        return decode(data, key);
    }
}
