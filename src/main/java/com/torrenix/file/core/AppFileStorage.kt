package com.torrenix.file.core

import java.io.File

/** The app's own storage folders (external files folder, or the private one without it). */
class AppFileStorage private constructor() {

    fun getDirectory(): File {
        val context = FileCoreManager.context
        return (context.getExternalFilesDir(null) ?: context.filesDir).also { it.mkdirs() }
    }

    companion object {
        @JvmStatic
        val instance = AppFileStorage()

        @JvmStatic
        fun getDownloadDir(): File = File(instance.getDirectory(), "download").also { it.mkdirs() }

        @JvmStatic
        fun getVideoDir(): File? = File(instance.getDirectory(), "video").also { it.mkdirs() }
    }
}
