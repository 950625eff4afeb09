/*
 * Thin wrapper over File construction, existence and length, passed into LocalStreamOpener so
 * those checks can be swapped.
 */
package app.media;

import java.io.File;

class FileChecker {
    public boolean fileExists(File file) {
        return file.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }
    
    public long getFileSize(File file) {
        return file.length();
    }
}
