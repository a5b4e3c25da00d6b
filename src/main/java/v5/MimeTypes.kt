package v5

import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** Media type of a file to upload, guessed from the extension of its name. */
object MimeTypes {
    fun getMediaType(fileName: String): MediaType? =
        (URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream").toMediaTypeOrNull()
}
