/*
 * Reads and writes whole JSON files under filesDir by name: read parses with the given Gson and
 * type, and write stores text the caller has already serialised.
 */
package util

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type

/**
 * Small JSON files in the app's private files directory.
 */
object FileStorage {
    /** Null when the file does not exist. */
    @JvmStatic
    fun <T> read(context: Context, fileName: String, gson: Gson, type: Type): T? {
        val file = File(context.filesDir, fileName)
        if (!file.exists()) return null
        return gson.fromJson<T>(file.readText(), type)
    }

    /** Writes to a temporary file first, so a reader never sees half a file. */
    @JvmStatic
    fun write(context: Context, fileName: String, data: String) {
        val file = File(context.filesDir, fileName)
        // The temporary file sits beside the target, such as sounds.json.tmp for sounds.json, so
        // the rename stays within one directory.
        val tmp = File(context.filesDir, "$fileName.tmp")
        tmp.writeText(data)
        tmp.renameTo(file)
    }
}
