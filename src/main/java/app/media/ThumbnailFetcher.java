/*
 * Data fetcher that supplies an InputStream for a media-store image or video thumbnail. The
 * factory methods choose ImagesQuery or VideosQuery and wire a LocalStreamOpener with the
 * library's loaders and buffer pool. loadData opens the stream, wraps it in an OrientedInputStream
 * when an orientation is found, and reports the result or the FileNotFoundException to the
 * callback. cleanup closes the stream afterwards.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appsflyer.glide.h_2;

import decoder.StringDecoder;
import app.fetch.DataFetcher;
import app.fetch.OrientedInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.pool.BufferPool;

public class ThumbnailFetcher implements DataFetcher<InputStream> {
    private static String TAG = StringDecoder.decode(new byte[] {}, "");
    private final LocalStreamOpener loader;
    private final Uri uri;
    /**
     * Assigned by loadData and closed by cleanup, so cleanup must follow loadData to release it.
     */
    private InputStream inputStream;

    /**
     * Package-visible so a test can supply its own opener.
     */
    @VisibleForTesting
    ThumbnailFetcher(Uri uri, LocalStreamOpener loader) {
        this.uri = uri;
        this.loader = loader;
    }

    public static ThumbnailFetcher createImageFetcher(Context context, Uri uri) {
        return buildFetcher(context, uri, new ImagesQuery(context.getContentResolver()));
    }

    public static ThumbnailFetcher createVideoFetcher(Context context, Uri uri) {
        return buildFetcher(context, uri, new VideosQuery(context.getContentResolver()));
    }

    /**
     * A null stream, meaning no path or an invalid file, goes to onDataReady rather than
     * onLoadFailed. Only FileNotFoundException is reported as a failure, and other exceptions
     * propagate.
     */
    @Override
    public void loadData(@NonNull h_2 priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            inputStream = openStream();
            callback.onDataReady(inputStream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                StringDecoder.decode(new byte[] {}, "");
            }
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Stays null if loadData never ran or found nothing; close errors are ignored.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * loadData finishes all its work before returning, so there is no pending step to stop.
     */
    @Override
    public void cancel() {}

    @NonNull
    @Override
    public com.appsflyer.glide.load.m_2 getDataSource() {
        return com.appsflyer.glide.load.m_2.b;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Each call builds a new LocalStreamOpener from the given query provider and the context's
     * ContentResolver.
     */
    private static ThumbnailFetcher buildFetcher(Context context, Uri uri,
            QueryProvider queryProvider) {
        BufferPool pool = com.appsflyer.glide.a.d(context).g();
        LocalStreamOpener loader =
                new LocalStreamOpener(com.appsflyer.glide.a.d(context).c().a(), queryProvider, pool,
                        context.getContentResolver());
        return new ThumbnailFetcher(uri, loader);
    }

    /**
     * When no stream opened, orientation stays -1 and null is returned. Any orientation other than
     * -1 wraps the stream; otherwise the raw stream comes back.
     */
    private InputStream openStream() throws FileNotFoundException {
        InputStream inputStream = loader.openLocalStream(uri);

        // Passes the original uri, which getOrientation opens separately from the file stream.
        int orientation = inputStream != null ? loader.getOrientation(uri) : -1;
        return orientation != -1 ? new OrientedInputStream(inputStream,
                orientation) : inputStream;
    }

    /**
     * Queries the external video thumbnails table. The URI's last path segment, such as 42 for a
     * URI ending in /42, is bound as the only selection argument.
     */
    static class VideosQuery implements QueryProvider {

        private static String selection =
                StringDecoder.decode(new byte[] {}, "");
        private static final String[] projection = new String[] {
                StringDecoder.decode(new byte[] {},
                        "")};
        private final ContentResolver resolver;

        VideosQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String mediaStoreId = uri.getLastPathSegment();
            return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection,
                    new String[] {mediaStoreId}, null);
        }
    }

    /**
     * Same lookup as VideosQuery, but against the external image thumbnails table.
     */
    static class ImagesQuery implements QueryProvider {

        private static String selection =
                StringDecoder.decode(new byte[] {}, "");
        private static final String[] projection = new String[] {
                StringDecoder.decode(new byte[] {},
                        "")};
        private final ContentResolver resolver;

        ImagesQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String mediaStoreId = uri.getLastPathSegment();
            return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection,
                    new String[] {mediaStoreId}, null);
        }
    }
}
