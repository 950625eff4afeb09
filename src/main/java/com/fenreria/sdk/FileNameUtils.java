package com.fenreria.sdk;

public class FileNameUtils {

    /** The extension of the url's last path segment with its dot (".html"), or "" when it has none. */
    public static String getExtension(String url) {
        // Cuts at the first '?' or '#', whichever comes earlier: "a/b.html?x=1#y" gives ".html".
        int end = url.length();
        for (char c : new char[]{'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder or host: "a.com/page" gives "".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
