/*
 * Runs a slow first call on a thread, repeats it while that call runs, then sends it once more
 * after the first returns.
 */
package app.http

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The HTTP layer drops a request that repeats one still in flight, and lets it through once that one ended. */
class DuplicateRequestInterceptorTest {
    @Test
    fun repeatedRequestIsCancelledWhileTheFirstRuns() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("first").setHeadersDelay(1, TimeUnit.SECONDS))
            server.enqueue(MockResponse().setBody("again"))
            val client = OkHttpClient.Builder().addInterceptor(DuplicateRequestInterceptor()).build()
            val request = Request.Builder().url(server.url("/doctor/info")).build()
            var first = ""
            // The first queued response holds its headers for a second, which keeps this call in
            // flight.
            val t = thread { first = client.newCall(request).execute().body!!.string() }
            // Waits until the server has received the first request, so the second call surely
            // overlaps it.
            server.takeRequest(5, TimeUnit.SECONDS)
            assertThrows(IOException::class.java) { client.newCall(request).execute() }
            t.join()
            assertEquals("first", first)
            // Getting "again" shows the rejected call never reached the server, or it would have
            // taken that response.
            assertEquals("again", client.newCall(request).execute().body!!.string())
        }
    }
}
