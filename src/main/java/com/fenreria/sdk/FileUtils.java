package com.fenreria.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The SDK's small file helpers.
 */
public class FileUtils {

    public static String readFileToString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    public static String readText(File file, String charsetName) throws IOException {
        return readFileToString(file, Charset.forName(charsetName));
    }

    public static void writeText(File file, String text, String charsetName) throws IOException {
        Files.write(file.toPath(), text.getBytes(Charset.forName(charsetName)));
    }
}
