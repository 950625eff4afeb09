package com.alrebex.playercommon.business

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alrebex.rcommonlib.nohttp.tools.Encryption
import com.alrebex.rcommonlib.tools.TaskRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The ads' videos, kept as files in the app's cache (one per url); a video is ready once its whole file is there.
 * The helper is its own downloader.
 */
class VideoCacheHelper private constructor() {

    companion object {
        val instance = VideoCacheHelper()
    }

    /**
     * Named by the url's MD5, so one url maps to one file and a repeated download overwrites it.
     */
    fun getFile(context: Context, url: String) = File(File(context.cacheDir, "rx_video"), Encryption.getMD5ForString(url))

    /**
     * Only the renamed file is checked, so a .part file never counts, and an empty file is not
     * ready.
     */
    fun isVideoReady(context: Context, url: String): Boolean = url.isNotEmpty() && getFile(context, url).length() > 0

    /**
     * Returns this helper, so getDownloader(context).downloadVideo(...) is the same call.
     */
    fun getDownloader(context: Context) = this

    /** Fetches the video off the caller's thread; [callback] hears (true, the file) or (false, the failure) on the main thread. */
    fun downloadVideo(context: Context, url: String, callback: (Boolean, Any?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        TaskRunner.execute {
            val result = try {
                val file = getFile(context, url)
                // Written to .part and then renamed, so a failed or cut-off download never leaves
                // a file that isVideoReady accepts.
                val part = File(file.path + ".part")
                file.parentFile?.mkdirs()
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                try {
                    // Any status outside 200 to 299 fails the download, e.g. 404.
                    if (connection.responseCode / 100 != 2) throw java.io.IOException("HTTP ${connection.responseCode}")
                    connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                } finally {
                    connection.disconnect()
                }
                if (!part.renameTo(file)) throw java.io.IOException("can't keep $file")
                Pair(true, file)
            } catch (e: Exception) {
                Pair(false, e)
            }
            main.post { callback(result.first, result.second) }
        }
    }
}
