// Stand-in for the RenderScript blur of the Glide transformations library (relocated under
// com.alrebex.rcommonlib.glide). RenderScript, a renderer, does not run on this host (its native calls do
// nothing here), so the stand-in throws RSRuntimeException, as RenderScript does where it can't run; the caller
// then blurs in software.
package com.alrebex.rcommonlib.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

public final class RSBlur {
    private RSBlur() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        throw new RSRuntimeException("RenderScript is not available");
    }
}
