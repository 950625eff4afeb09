package app.filecache;

import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class StreamCacheFileTest {

    /** The cache file's open mode is a hidden string, so the relay can't open its file. */
    @Test
    public void withItsFileModeHiddenTheRelayCannotStart() throws Exception {
        // The file exists, so the failure comes from the open mode and not from a missing file.
        File file = File.createTempFile("relay", ".cache");
        assertThrows(IllegalArgumentException.class,
                () -> StreamCacheFile.create(file, null, ByteString.encodeUtf8("metadata"), 1024));
    }
}
