// Stand-in for kotlin.io.m_2, an obfuscated copy of the Kotlin stdlib's FilesKt (writeText/readText with their
// default-argument masks); hands on to the real kotlin.io.FilesKt.
package kotlin.io;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class m_2 {
    private m_2() {
    }

    /** writeText(file, text, charset = UTF-8): bit 4 of the mask marks the charset as left out. */
    public static void b(File file, String text, Charset charset, int mask, Object marker) {
        FilesKt.writeText(file, text, (mask & 4) != 0 ? Charsets.UTF_8 : charset);
    }

    /** readText(file, charset = UTF-8): bit 2 of the mask marks the charset as left out. */
    public static String c(File file, Charset charset, int mask, Object marker) {
        return FilesKt.readText(file, (mask & 2) != 0 ? Charsets.UTF_8 : charset);
    }
}
