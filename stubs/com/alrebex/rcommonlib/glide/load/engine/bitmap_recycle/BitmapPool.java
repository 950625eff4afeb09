// Stand-in for Glide's BitmapPool (relocated under com.alrebex.rcommonlib.glide): hands out a bitmap of a size.
package com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
