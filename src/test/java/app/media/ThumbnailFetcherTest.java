package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.fetch.DataFetcher;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailFetcherTest {

    /** The media store, as far as the thumbnail query goes: it answers each query with the thumbnail file's path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Both are static because Robolectric builds the provider itself; the test sets path
         * before the query runs.
         */
        static String path;
        static final List<String> queried = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records the URI with the first selection argument; the thumbnail query passes the
            // media item's id there.
            queried.add(uri + " " + args[0]);
            // One "path" column and one row: the file the fetcher opens.
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aThumbnailLoadsForAMediaStoreItem() throws Exception {
        File thumbnail = File.createTempFile("thumb", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(thumbnail.toPath(), bytes);
        MediaStoreProvider.path = thumbnail.getPath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        List<InputStream> ready = new ArrayList<>();
        ThumbnailFetcher fetcher = ThumbnailFetcher.createImageFetcher(RuntimeEnvironment.getApplication(),
                Uri.parse("content://media/external/images/media/17"));
        // The result arrives before loadData returns; the assertions follow with no looper idling.
        fetcher.loadData(null, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                ready.add(data);
            }

            @Override
            public void onLoadFailed(Exception e) {
                // Any failure to load fails the test with its cause.
                throw new AssertionError(e);
            }
        });

        // Item 17's thumbnail is looked up in the thumbnails table with "17" as the argument.
        assertEquals("content://media/external/images/thumbnails 17", MediaStoreProvider.queried.get(0));
        // The stream yields the file's bytes unchanged: {1, 2, 3, 4, 5}.
        assertArrayEquals(bytes, ready.get(0).readAllBytes());
        fetcher.cleanup();
    }
}
