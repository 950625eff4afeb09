package com.alrebex.rcommonlib.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.alrebex.rcommonlib.glide.load.Key
import com.alrebex.rcommonlib.glide.load.engine.bitmap_recycle.BitmapPool
import com.alrebex.rcommonlib.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs the image after scaling it down by [sampling].
 *
 * @param radius The radius of the blur to apply to an image.
 * @param sampling The factor by which the image is scaled down before blurring.
 */
class BlurTransformation @JvmOverloads constructor(
    private val context: Context,
    val radius: Int = 30,
    val sampling: Int = 2
) : BitmapTransformation() {
    private val id = BlurTransformation::class.java.name
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val scaledWidth = maxOf(1, width / sampling)
        val scaledHeight = maxOf(1, height / sampling)
        // Output is 1/sampling of the input, e.g. 400x300 with sampling 2 gives 200x150, and at
        // least one pixel a side. Sampling must be at least 1, since it is an integer divisor.
        val bitmap = pool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]
        bitmap.density = toTransform.density
        val canvas = Canvas(bitmap)
        // Scaling the canvas draws the whole source into the smaller bitmap. The filter flag
        // smooths the downscale.
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        // If RenderScript fails at runtime, the same scaled bitmap is blurred in software instead.
        return try {
            RSBlur.blur(context, bitmap, radius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(bitmap, radius, true)
        }
    }

    /**
     * Equality, hashCode and the disk cache key all depend only on radius and sampling, so they
     * must stay in step.
     */
    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && other.radius == radius && other.sampling == sampling
    }

    override fun hashCode(): Int {
        // For example, radius 30 and sampling 2 add 30020 to the class name's hash.
        return id.hashCode() + radius * 1000 + sampling * 10
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }

    /**
     * The key is the class name followed by radius, a '-' and sampling. Changing this text
     * invalidates cached results.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val stringBuffer = StringBuffer()
        stringBuffer.append(id)
        stringBuffer.append(radius).append('-')
        stringBuffer.append(sampling)
        messageDigest.update(stringBuffer.toString().toByteArray(Key.CHARSET))
    }
}
