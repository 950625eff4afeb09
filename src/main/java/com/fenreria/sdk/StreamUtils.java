package com.fenreria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads to the end of the stream. The stream is not closed here.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read may fill less than the buffer, so only n bytes are copied.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readToString(InputStream in, String charsetName) throws IOException {
        return bytesToString(readBytes(in), charsetName);
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException.
     */
    public static String bytesToString(byte[] bytes, String charsetName) throws IOException {
        return new String(bytes, charsetName);
    }
}
