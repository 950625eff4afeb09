package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import device.id.GaidCache;
import device.nsd.DeviceNsdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePiecesTest {

    @Test
    public void theQrCodeReadsBackAndNoServiceIsAdvertisedWithoutTheAppSettings() throws Exception {
        Bitmap qr = DeviceNsdHelper.createQrCode("device-code-42");
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
        // 200 × 200 = 40,000 ARGB ints, copied row by row with a stride of 200, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[200 * 200];
        qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        // Decoding with ZXing shows the bitmap is a readable QR code of the text, not just an
        // image of the right size.
        assertEquals("device-code-42", new QRCodeReader().decode(image).getText());

        // NSD advertising needs the smart-login option of the app settings fetched from the sign-in server.
        assertFalse(DeviceNsdHelper.tryRegister("device-code-42"));
    }

    @Test
    public void theGaidIsKeptAndReturned() {
        // saveGaid is static and setGaid is on the instance; the second check shows setGaid
        // replaces what getGaid returns.
        GaidCache.saveGaid("38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", GaidCache.getInstance().getGaid());
        GaidCache.getInstance().setGaid("in-memory");
        assertEquals("in-memory", GaidCache.getInstance().getGaid());
    }
}
