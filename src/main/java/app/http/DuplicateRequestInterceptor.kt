/*
 * OkHttp interceptor that rejects a request while an identical one is still in flight. A key made
 * of the URL plus the plaintext body is checked and recorded under a lock on a shared map. A
 * duplicate call is cancelled and fails with IOException, and the recording request removes its
 * key in finally.
 */
package app.http

import com.torrenix.library.http.interceptor.HttpLoggingInterceptor
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import logging.LogUtils

class DuplicateRequestInterceptor : Interceptor {
    /**
     * Keys of requests in progress, mapped to the time they were recorded. Every call through this
     * interceptor shares the map, so each access locks it.
     */
    private val recentRequests = LinkedHashMap<String?, Long?>()
    private fun readRequestBody(request: Request): String {
        try {
            // Any failure while serializing or decoding the body is logged and gives an empty
            // string, so the key becomes the URL plus the separator.
            val copy = request.newBuilder().build()
            val requestBody = copy.body ?: return ""
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val charset =
                HttpLoggingInterceptor.getCharset(requestBody.contentType())
            return buffer.readString(charset)
        } catch (e: java.lang.Exception) {
            LogUtils.logException(e)
        }
        return ""
    }

    /**
     * 读取请求请求body
     */
    private fun readBodyIfLoggable(request: Request): String {
        val requestBody: RequestBody? = request.body
        if (requestBody != null) {
            try {
                // Only plaintext content types are read, and other bodies or a missing body add
                // nothing to the key.
                if (HttpLoggingInterceptor.isPlaintext(
                        requestBody.contentType()
                    )
                ) {
                    return readRequestBody(request)
                }
            } catch (e: java.lang.Exception) {
                LogUtils.logException(e)
            }
        }
        return ""
    }

    /**
     * 校验重复请求
     */
    private fun checkDuplicate(request: Request): Map<String, Boolean> {
        return synchronized(recentRequests) {
        var key: String = request.url.toString()
        try {
            val bodyjson: String = readBodyIfLoggable(request)
            // For example, a body of {"id":1} gives the key url&&{"id":1}, so the same URL with
            // another body is not a duplicate.
            key = key + "&&" + bodyjson
            if (recentRequests.containsKey(key)) {
                // This return exits checkDuplicate from inside the inline synchronized block, and
                // the found key is not recorded again.
                return mapOf(Pair(key, true))
            }
        } catch (e: java.lang.Exception) {
            LogUtils.logException(e)
        }
        recentRequests[key] = System.currentTimeMillis()
        return mapOf(Pair(key, false))
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val map = checkDuplicate(chain.request())
        val key: String = map.keys.first()
        return try {
            if (map.values.first()) {
                // Only the duplicate is cancelled, and the first request's key stays until that
                // request ends.
                chain.call().cancel()
                throw IOException("cancel")
            }
            val request: Request = chain.request().newBuilder().build()
            chain.proceed(request)
        } finally {
            // Runs after success, failure or cancellation; the request that recorded the key
            // removes it, so the same request can be sent again.
            if (!map.values.first()) synchronized(recentRequests) {
                recentRequests.remove(key)
            }
        }
    }
}
