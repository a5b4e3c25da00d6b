package com.torrenix.file.core

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    @JvmStatic
    fun isFileExists(path: String): Boolean = File(path).exists()

    /** Copies src to "dir + name.ext" (replacing a file there); null when the copy fails. */
    @JvmStatic
    fun copyFile(src: File, dir: String, name: String, ext: String): File? = try {
        src.copyTo(File(dir, "$name.$ext"), true)
    } catch (e: Exception) {
        null
    }

    /** Writes bitmap as PNG for a ".png" path, else as JPEG; recycles it afterwards when asked. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String, recycle: Boolean): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        val png = path.endsWith(".png", true)
        val ok = FileOutputStream(file).use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
        }
        if (recycle) bitmap.recycle()
        return ok
    }
}
