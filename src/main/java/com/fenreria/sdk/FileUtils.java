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

    public static void writeText(File file, String text, String charsetName) throws IOException {
        Files.write(file.toPath(), text.getBytes(Charset.forName(charsetName)));
    }

    public static String readFile(File file, String charsetName) throws IOException {
        return readFileToString(file, Charset.forName(charsetName));
    }

    public static void writeFile(File file, String text, Charset charset, boolean append) throws IOException {
        // With append true the text goes after the existing content; with false it replaces it.
        // The writer is closed even when write fails.
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, append), charset)) {
            out.write(text);
        }
    }

    /** The bytes of every file under the folder. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which counts as 0 bytes.
        for (File file : files != null ? files : new File[0]) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }
}
