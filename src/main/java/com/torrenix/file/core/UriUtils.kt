package com.torrenix.file.core

import android.net.Uri
import com.torrenix.library.utils.FilePathUtils

object UriUtils {

    /** The file path behind a file: or MediaStore content: uri, or null. */
    @JvmStatic
    fun getPath(uri: Uri?): String? = uri?.let { FilePathUtils.getPath2(FileCoreManager.context, it) }
}
