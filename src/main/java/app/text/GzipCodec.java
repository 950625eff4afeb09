/*
 * Gzip-compresses a string into a string and back; decompress reads text made by compress, since
 * both map bytes and chars with the charset name from StringDecoder.decode.
 */
package app.text;

import decoder.StringDecoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec {
    public static String compress(String str) throws IOException {
        // Null or empty input comes back unchanged, with no gzip header.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing writes the gzip trailer before the buffer is read.
        gzip.close();
        return out.toString(StringDecoder.decode(new byte[]{}, ""));
    }

    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        // Turns the text back into compressed bytes with the charset name compress used.
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(str.getBytes(StringDecoder.decode(new byte[]{}, ""))));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, StringDecoder.decode(new byte[]{}, "")));
        StringBuilder outStr = new StringBuilder();
        char[] buffer = new char[1024];
        int count;
        // Reads up to 1024 chars per pass until read returns -1.
        while ((count = bf.read(buffer)) != -1) {
            outStr.append(buffer, 0, count);
        }
        return outStr.toString();
    }
}
