/*
 * Resolves a media-store URI to a file on disk and opens it, and also reads an orientation value
 * for a URI. openLocalStream asks the QueryProvider for a path, turns it into a File through
 * FileChecker and requires the file to exist and be non-empty. It then opens the file through the
 * ContentResolver as a file URI. getOrientation opens the URI itself and hands the stream, the
 * loader list and the buffer pool to a library helper. A missing path or file gives null, and an
 * orientation failure gives -1.
 */
package app.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.glide.load.g_2;
import com.appsflyer.glide.load.j_2;

import decoder.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.pool.BufferPool;

class LocalStreamOpener {
    private static String TAG = StringDecoder.decode(new byte[] {}, "");
    /**
     * Shared by every opener built with the four-argument constructor.
     */
    private static final FileChecker DEFAULT_FILE_CHECKER = new FileChecker();
    private final List<j_2> loaders;
    private final BufferPool pool;
    private final QueryProvider queryProvider;
    private final ContentResolver resolver;
    private final FileChecker fileChecker;

    /**
     * Delegates to the full constructor with the shared default checker.
     */
    LocalStreamOpener(List<j_2> loaders, QueryProvider queryProvider, BufferPool pool,
            ContentResolver resolver) {
        this(loaders, DEFAULT_FILE_CHECKER, queryProvider, pool, resolver);
    }

    LocalStreamOpener(List<j_2> loaders, FileChecker fileChecker,
            QueryProvider queryProvider, BufferPool pool,
            ContentResolver resolver) {
        this.fileChecker = fileChecker;
        this.queryProvider = queryProvider;
        this.pool = pool;
        this.resolver = resolver;
        this.loaders = loaders;
    }

    /**
     * Returns null when the query yields no path, or when the file is missing or zero length. A
     * FileNotFoundException from openInputStream propagates as is. A NullPointerException is
     * rethrown as FileNotFoundException with the original as its cause, so callers handle a single
     * exception type.
     */
    public InputStream openLocalStream(Uri mediaStoreFileUri) throws FileNotFoundException {
        @Nullable final String mediaStoreFilePath = queryFilePath(mediaStoreFileUri);
        if (TextUtils.isEmpty(mediaStoreFilePath)) {
            return null;
        }

        final File localFile = fileChecker.toFile(mediaStoreFilePath);
        if (!isValidFile(localFile)) {
            return null;
        }

        // Refers to the raw filesystem file.
        final Uri localFileUri = Uri.fromFile(localFile);
        InputStream inputStream;
        try {
            inputStream = resolver.openInputStream(localFileUri);
        } catch (NullPointerException e) {
            // initCause returns Throwable, hence the cast back; the message joins the media-store
            // URI and the file URI.
            throw (FileNotFoundException) new FileNotFoundException(
                    StringDecoder.decode(new byte[] {}, "")
                            + mediaStoreFileUri + StringDecoder.decode(new byte[] {}, "")
                            + localFileUri).initCause(e);
        }
        return inputStream;
    }

    /**
     * Starts at -1 and keeps it if opening or reading throws IOException or NullPointerException.
     * The stream is closed in finally, and close errors are ignored, so this method never leaves
     * it open.
     */
    int getOrientation(Uri orientationUri) {
        int orientation = -1;
        InputStream is = null;
        try {
            is = resolver.openInputStream(orientationUri);
            orientation = g_2.b(loaders, is, pool);
        } catch (IOException | NullPointerException e) {
            // The debug message is only built when debug logging is enabled for the tag.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = StringDecoder.decode(new byte[] {}, "")
                        + orientationUri;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return orientation;
    }

    /**
     * Reads only column 0 of the first row. A null cursor, an empty cursor or a SecurityException
     * all give null. The cursor is closed in finally, even after the early return.
     */
    @Nullable
    private String queryFilePath(@NonNull Uri mediaStoreFileUri) {
        Cursor cursor = null;
        try {
            cursor = queryProvider.query(mediaStoreFileUri);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException ex) {
            // Permissions error accessing MediaStore, so fall through to return null.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = StringDecoder.decode(new byte[] {}, "")
                        + mediaStoreFileUri;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Both checks must pass, and the second runs only if the first does. For example, an existing
     * file of length 0 fails because 0 < 0 is false.
     */
    private boolean isValidFile(File file) {
        return fileChecker.fileExists(file) && 0 < fileChecker.getFileSize(file);
    }
}
