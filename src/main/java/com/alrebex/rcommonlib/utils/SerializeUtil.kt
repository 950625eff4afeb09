package com.alrebex.rcommonlib.utils

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable

@Suppress("unused")
object SerializeUtil {

    /**
     * Close `closeable` and squelch any IOException that occurs.
     * @param closeable Provided closeable may be null, in which case nothing happens.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable is a no-op.
        if (closeable == null) return
        try {
            // Close failures are swallowed, so callers must not rely on close to report write
            // errors.
            closeable.close()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Calls [File.delete] and logs a message if the file could not be deleted.
     * @param file The [File] to delete.
     */
    @JvmStatic
    fun deleteFile(file: File) {
        if (!file.delete()) RXLogUtil.d("Could not delete file: $file")
    }

    /**
     * Write the provided text to the provided file. File is truncated if it
     * exists.
     *
     * @param file File to write to.
     * @param content Text to write.
     * @throws IOException
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeFile(file: File, content: String) {
        // Opening the stream truncates an existing file. The writer is always closed, even if
        // writing throws.
        val writer = OutputStreamWriter(FileOutputStream(file), "UTF-8")
        try {
            writer.write(content)
            // Flushing inside the try block lets write errors propagate before closeQuietly hides
            // any close error.
            writer.flush()
        } finally {
            closeQuietly(writer)
        }
    }

    /**
     * Read the object from base64 string.
     *
     * @param T The serializable type.
     * @param clazz Class to which to cast the deserialized object.
     * @param s     String wrapping base64 encoded, serialized object.
     * @return The new Object, or null.
     */
    fun <T: Serializable> deserialize(clazz: Class<T>, s: String?): T? {
        // A null input returns null without decoding.
        s?.run {
            try {
                ObjectInputStream(ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT))).use {
                    val obj = it.readObject()
                    // Returns null when the decoded object is not of the requested class, instead
                    // of throwing ClassCastException.
                    return if (clazz.isInstance(obj)) clazz.cast(obj) else null
                }
            } catch (e: IOException) { e.printStackTrace() }
            catch (e: ClassNotFoundException) { e.printStackTrace() }
        }
        // Reached for null input and after a logged IO or class-lookup failure.
        return null
    }

    /**
     * Serializes [serializable] to a base64 string, or returns null on failure.
     */
    fun serialize(serializable: Serializable): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            return ObjectOutputStream(byteArrayOutputStream).use {
                it.writeObject(serializable)
                Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Returns null after any IOException during writing, such as a non-serializable field.
        return null
    }
}
