// Stand-in for Glide's BitmapTransformation (relocated under com.alrebex.rcommonlib.glide): a keyed bitmap transform.
package com.alrebex.rcommonlib.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.alrebex.rcommonlib.glide.load.Key;
import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Key {
    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
