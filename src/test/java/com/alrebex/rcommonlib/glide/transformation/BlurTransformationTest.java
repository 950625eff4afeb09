package com.alrebex.rcommonlib.glide.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTransformationTest {

    @Test
    public void blurGivesASmallerBlurredBitmap() {
        // The left half is red and the right half blue, so the blur has to mix them at the middle.
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        // The result is 40 / 2 = 20 px wide, half the source.
        Bitmap blurred = new BlurTransformation(RuntimeEnvironment.getApplication(), 3, 2)
                .transform((w, h, config) -> Bitmap.createBitmap(w, h, config), source, 40, 40);

        assertEquals(20, blurred.getWidth());
        // The outer columns keep their pure colours. Column 10 sits on the old boundary at x = 20
        // and holds both red and blue.
        assertEquals(Color.RED, blurred.getPixel(0, 10));
        assertEquals(Color.BLUE, blurred.getPixel(19, 10));
        int edge = blurred.getPixel(10, 10);
        assertNotEquals(0, Color.red(edge));
        assertNotEquals(0, Color.blue(edge));
    }
}
