package app.tracking

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

/** The HTTP log hands a file download on unread, so the update's bytes reach the app as they arrive. */
class HttpLogInterceptorTest {
    @Test
    fun downloadIsNotReadAheadByTheLog() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(Buffer().write(ByteArray(1 shl 20))))
            val client = OkHttpClient.Builder().addInterceptor(HttpLogInterceptor()).build()
            client.newCall(Request.Builder().url(server.url("/app.apk")).build()).execute().use { response ->
                assertEquals(0L, response.body!!.source().buffer.size)
                assertEquals(1L shl 20, response.body!!.bytes().size.toLong())
            }
        }
    }
}
