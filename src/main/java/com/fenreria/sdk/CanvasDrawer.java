/*
 * Contract for objects that draw onto a Canvas given a fill Paint and mask Bitmap, and that accept
 * a bounds Rect.
 */
package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface CanvasDrawer {
    void draw(Canvas canvas, Paint fillPaint, Bitmap maskBitmap);

    void setBounds(Rect rect);
}
