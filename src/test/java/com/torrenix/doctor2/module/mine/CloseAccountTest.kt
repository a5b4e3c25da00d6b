/*
 * The test closes the account. It goes from settings through account security to the cancellation
 * notice page. There it calls the page's JavaScript bridge itself to ask for the native confirm
 * sheet and confirms it. On the logoff screen it sends an SMS code, enters a code that cannot be
 * right and sees it refused, then enters the code StandInBackend sent and sees the account closed.
 */
package com.torrenix.doctor2.module.mine

import android.os.Looper
import android.widget.TextView
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.standin.StandInBackend
import jsbridge.WebViewBridgeClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J48, close account: settings → account security → the H5 notice asks for the app's confirm sheet → SMS code; a wrong code is refused. */
@RunWith(RobolectricTestRunner::class)
class CloseAccountTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun closeAccountBySmsCode() {
        LoginFlow.click(AppFlow.tab(3, "/main/mine").requireView().findViewById(R.id.mine_settings))
        LoginFlow.click(AppFlow.follow(SettingV2Activity::class.java).findViewById(R.id.account_security))
        LoginFlow.click(AppFlow.follow(AccountSecurityActivity::class.java).findViewById(R.id.settings_account_cancel))
        // The web view is cast to the platform WebView so that Robolectric's shadow can return the
        // interface registered as "__nativeBridge". The test then calls send on that interface,
        // just as the page would.
        val web = AppFlow.follow(WebActivityV2::class.java).findViewById<ProgressBarWebView>(R.id.web_view).webView.view as android.webkit.WebView
        (shadowOf(web).getJavascriptInterface("__nativeBridge") as WebViewBridgeClient).send("cancellationConfirmationWindow", "", "")
        // The main looper is drained so that whatever the bridge call posted has run before the
        // latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle()
        // The spaces around "确定" are part of the text looked for.
        LoginFlow.click(AppFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "  确定  "))

        val logoff = AppFlow.follow(LogoffAccountActivity::class.java)
        val refused = logoff.findViewById<TextView>(R.id.logoff_account_verfiy_error_txt)
        // The error text is hidden before any code has been submitted.
        assertFalse(refused.isShown)
        val send = logoff.findViewById<TextView>(R.id.logoff_account_send_btn)
        LoginFlow.click(send)
        // The wait ends once the send button's text ends with its countdown suffix.
        LoginFlow.idleUntil("the SMS code sent") { send.text.endsWith("秒后重新获取") }
        val code = logoff.findViewById<TextView>(R.id.et_logoff_sms)
        // The wrong code can never equal the real one. If the sent code is "000000", "111111" is
        // typed; otherwise "000000" is typed.
        code.text = if (StandInBackend.lastSmsCode(LoginFlow.PHONE) == "000000") "111111" else "000000"
        LoginFlow.click(logoff.findViewById(R.id.logoff_account_confirm_btn))
        // The refusal shows later. The error must be both shown and non-empty.
        LoginFlow.idleUntil("the code refused") { refused.isShown && refused.text.isNotEmpty() }
        // lastSmsCode is read after the send above, so it returns the code sent for this phone.
        code.text = StandInBackend.lastSmsCode(LoginFlow.PHONE)
        LoginFlow.click(logoff.findViewById(R.id.logoff_account_confirm_btn))
        // Success is shown in a dialog, not a toast, so the texts of the latest dialog's decor
        // view are searched.
        LoginFlow.idleUntil("the account closed") { AppFlow.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("注销成功") }
    }
}
