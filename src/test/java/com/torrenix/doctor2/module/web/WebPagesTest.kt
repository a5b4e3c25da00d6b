/*
 * Checks the first start's privacy dialog, then two web screens driven through their JavaScript
 * bridges. A clickable span in the privacy dialog must open WebViewActivityNative on the policy
 * URL. After agreeing and logging in, the me tab's online-activities entry opens WebActivityV2,
 * and its getAuthUser answer must carry the doctor id. A doctorPrivacyWeb call from that page
 * opens the older WebActivity, which must answer getUserInfo with the login phone and finish on
 * controllerPopJSBridge. Page calls a bridge and reads the answer, and opened() turns the next
 * matching started intent into a live activity.
 */
package com.torrenix.doctor2.module.web

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView
import com.torrenix.doctor.AppStart
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.PrescriptionFlow
import com.torrenix.doctor.module.web.WebActivity
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import config.AppConfig
import keys.PrivacyKeys
import org.robolectric.shadows.ShadowDialog
import jsbridge.WebViewBridgeClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J54: the first start's privacy page; H5 pages opened from the me tab call the app's JS bridges (WebFragmentV2's and the older WebActivity's plugins). */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /** The page in [a]'s WebView: [call] sends a bridge call as the page's script does and returns the script the app answers with. */
    private class Page(a: Activity) {
        /**
         * The ProgressBarWebView wraps the platform WebView; the cast reaches the
         * android.webkit.WebView that Robolectric shadows, which records loaded URLs and evaluated
         * scripts.
         */
        val view = a.findViewById<ProgressBarWebView>(R.id.web_view).webView.view as android.webkit.WebView
        fun call(name: String, data: String, id: String): String {
            (shadowOf(view).getJavascriptInterface("__nativeBridge") as WebViewBridgeClient).send(name, data, id)
            // The bridge client is looked up by its registered interface name, so the call reaches
            // whatever the app attached to this WebView. Idling the main looper lets the app
            // handle the call and evaluate its answer before the answer is read.
            shadowOf(Looper.getMainLooper()).idle()
            // Returns an empty string when no script has been evaluated, which suits calls whose
            // answer is not used.
            return shadowOf(view).lastEvaluatedJavascript ?: ""
        }
    }

    private inline fun <reified T : Activity> opened(): T {
        val app = RuntimeEnvironment.getApplication()
        // Intents started for other activities are taken off the queue and dropped until the first
        // one naming T; first throws if none matches.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == T::class.java.name }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun pagesCallBridges() {
        val login = AppStart.run().last() as LoginActivity  // the first start's privacy terms link their page
        // The terms text is the first TextView holding any ClickableSpan; the span whose text
        // contains 隐私政策 (privacy policy) is clicked next.
        val text = PrescriptionFlow.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
            .first { t -> (t.text as? Spanned)?.getSpans(0, t.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
        val spanned = text.text as Spanned
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java).first { "隐私政策" in spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)) }.onClick(text)
        val policy = opened<WebViewActivityNative>().findViewById<android.webkit.WebView>(R.id.webview_webview)
        assertEquals(PrivacyKeys.PRIVACY_POLICY, shadowOf(policy).lastLoadedUrl)
        LoginFlow.click(LoginFlow.dialogButton("我同意"))
        LoginFlow.click(login.findViewById(R.id.btn_password_login))
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin(login = login)).setup().get()
        // Two seconds of app time let the home screen's startup work run before the tab bar is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val bar = home.findViewById<TabStripView>(R.id.navigateTabBar)
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(3))
        LoginFlow.click(bar.getFragment("/main/mine")!!.requireView().findViewById(R.id.mine_online_activities))
        val page = Page(opened<WebActivityV2>())
        assertEquals(ApiHosts.getMAiCenterUrl("/activitiesProgress?source=01"), shadowOf(page.view).lastLoadedUrl)
        // The answer is a script that calls back into the page with the callback id js_1 and an
        // escaped JSON payload, which must begin with the doctor id.
        assertTrue(page.call("getAuthUser", "", "js_1").startsWith("WebViewJavascriptBridge._respond(\"js_1\",\"{\\\"doctorId\\\":30017,"))

        page.call("doctorPrivacyWeb", "", "")
        val old = opened<WebActivity>()
        val page2 = Page(old)
        assertEquals(AppConfig.PRIVACY_URL, shadowOf(page2.view).lastLoadedUrl)
        assertTrue(page2.call("getUserInfo", "", "js_2").contains("\\\"phone\\\":\\\"${LoginFlow.PHONE}\\\""))
        // controllerPopJSBridge must close the older web screen, as the isFinishing check
        // confirms.
        page2.call("controllerPopJSBridge", "", "")
        assertTrue(old.isFinishing)
    }
}
