package com.alrebex.rcommonlib.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alrebex.rcommonlib.nohttp.tools.Encryption
import com.alrebex.rcommonlib.utils.RXLogUtil
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One file per url, named by the url's MD5.
 */
private fun imageFile(context: Context, url: String) = File(File(context.cacheDir, "rx_images"), Encryption.getMD5ForString(url))

/**
 * Downloads the image at this url into the SDK's image cache (once), on the calling thread, then calls back; also
 * when there is no url or the download fails (the image then is not cached).
 */
fun String?.preloadImage(context: Context, callback: () -> Unit) {
    if (!isNullOrEmpty()) {
        val file = imageFile(context, this)
        // An existing file is kept as it is, and its url is never fetched again.
        if (!file.exists()) {
            try {
                val connection = URL(this).openConnection() as HttpURLConnection
                try {
                    // Only a 200 is stored. Any other status, e.g. 204 or 206, skips caching but
                    // still calls back.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        file.parentFile?.mkdirs()
                        // Written to .part and then renamed, so cachedImage never reads a
                        // half-written file.
                        val part = File(file.path + ".part")
                        connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                        part.renameTo(file)
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                RXLogUtil.e("image preload failed: $this $e")
            }
        }
    }
    callback()
}

/** The image preloaded for this url, or null when it is not in the cache. */
fun String.cachedImage(context: Context): Bitmap? =
    imageFile(context, this).takeIf { it.exists() }?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
