package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class GzipCodecTest {

    @Test
    public void emptyTextPassesThroughAndOtherTextNeedsTheHiddenCharsetName() throws IOException {
        // Null and empty text are checked before any charset lookup, so only non-empty text throws
        // below.
        assertNull(GzipCodec.compress(null));
        assertEquals("", GzipCodec.decompress(""));
        // the charset's name is a hidden string, which stays undecoded here
        assertThrows(IOException.class, () -> GzipCodec.compress("level 3"));
    }
}
