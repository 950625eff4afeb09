/*
 * Configures an Android ImageDecoder once an image header is known, using settings captured when
 * the listener is built. The constructor reads the decode format, scaling strategy, hardware flag
 * and colour-space option from the supplied option set. onHeaderDecoded then applies them: it
 * picks hardware or software allocation, may request the low-RAM memory policy, makes partial
 * images fail, scales the source size by the strategy's factor into a target size, and sets an
 * output colour space. Every field is final, so one instance applies the same settings to each
 * decode it receives.
 */
package app.image;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.appsflyer.glide.load.d_2;
import com.appsflyer.glide.load.h_2;
import com.appsflyer.glide.load.n_2;
import com.appsflyer.glide.load.resource.bitmap.i_2;
import com.appsflyer.glide.load.resource.bitmap.x_2;
import com.appsflyer.glide.load.resource.bitmap.y_2;

import decoder.StringDecoder;

@RequiresApi(api = 28)
public final class HeaderDecodeListener implements ImageDecoder.OnHeaderDecodedListener{

  private static String TAG = "";
  private final n_2 decodeFormat;
  private final i_2 strategy;
  private final int width;
  private final int height;
  private final boolean allowHardware;
  private final d_2 colorSpace;
  private final x_2 hardwareChecker = x_2.d();

  static {
    TAG = StringDecoder.decode(new byte[]{}, "");
  }

  /**
   * Integer.MIN_VALUE for targetWidth or targetHeight means "keep the source dimension", as
   * onHeaderDecoded shows. The hardware flag is true only when the option is present and set, so a
   * missing option counts as false.
   */
  public HeaderDecodeListener(int targetWidth, int targetHeight, @NonNull h_2 options) {
    this.width = targetWidth;
    this.height = targetHeight;
    decodeFormat = options.a(y_2.g);
    strategy = options.a(i_2.h);
    allowHardware = options.a(y_2.k) != null && options.a(y_2.k);
    colorSpace = options.a(y_2.h);
  }


  @Override
  public void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo info, @NonNull ImageDecoder.Source source) {
    // The hardware allocator is chosen only when hardwareChecker accepts the requested size and
    // hardware flag; otherwise pixels are allocated in software memory.
    if (hardwareChecker.a(width, height, allowHardware, false)) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    } else {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    // The low-RAM policy lets the decoder trade quality for memory, for example by decoding to a
    // smaller pixel format.
    if (decodeFormat == n_2.c) {
      decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

    // Returning false makes the decoder abort with the DecodeException instead of returning a
    // partly decoded image.
    decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
      @Override
      public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
        return false;
      }
    });

    Size size = info.getSize();

    // Example: width Integer.MIN_VALUE with an 800x600 source gives a target of 800x600, and a
    // factor of 0.5 from the strategy asks the decoder for round(400.0) by round(300.0), i.e.
    // 400x300.
    int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
    int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;
    float scaleFactor = strategy.a(
            size.getWidth(), size.getHeight(), targetWidth, targetHeight);
    int outWidth = Math.round(scaleFactor * size.getWidth());
    int outHeight = Math.round(scaleFactor * size.getHeight());

    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      String message =
              StringDecoder.decode(new byte[]{}, "") + size.getWidth() +
                      StringDecoder.decode(new byte[]{}, "") + size.getHeight() +
                      StringDecoder.decode(new byte[]{}, "") + outWidth +
                      StringDecoder.decode(new byte[]{}, "") + outHeight +
                      StringDecoder.decode(new byte[]{}, "") + scaleFactor;
    }

    decoder.setTargetSize(outWidth, outHeight);

    // With no colour-space option the decoder's default stays. Otherwise Display P3 is used only
    // when the option equals d_2.c and the source reports a wide-gamut colour space, and sRGB is
    // used in every other case.
    if (colorSpace != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        boolean isP3Eligible =
                colorSpace == d_2.c
                        && info.getColorSpace() != null
                        && info.getColorSpace().isWideGamut();

        decoder.setTargetColorSpace(
                ColorSpace.get(
                        isP3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
      }
    }
  }
}
