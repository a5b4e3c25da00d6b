/*
 * Drives sharing from the rehabilitation-advice web page. The workbench's medication entry opens
 * WebActivityV2, a sendProposal bridge call carries the advice sheet, and the app opens
 * ShareToPatientActivity. Picking a patient and confirming the dialog opens that patient's chat.
 * Exactly one card must have been sent, carrying the sheet's prescription id, and the chat's
 * patient name and type must match. The screen size is fixed by the class's Config qualifiers.
 */
package com.torrenix.doctor2.module.work.share

import android.view.View
import android.view.ViewGroup
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow.byText
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import com.torrenix.standin.sentCards
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J25: the rehabilitation-advice page hands its advice sheet to the share screen; the doctor picks a patient and it goes into the patient's chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ShareToPatientTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Depth-first over the view tree: the first ProgressBarWebView found is returned, or null if
     * there is none.
     */
    private fun webView(v: View): ProgressBarWebView? = v as? ProgressBarWebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun shareAdviceSheet() {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        // A second of app time lets the home screen load before its workbench fragment is looked
        // up by route.
        ChatFlow.idle(1000)
        val work = home.findViewById<TabStripView>(R.id.navigateTabBar).getFragment("/main/home")!!
        LoginFlow.click(work.requireView().findViewById(R.id.ll_medication_recommended))
        val web = ChatFlow.follow(WebActivityV2::class.java)
        webView(web.window.decorView)!!.bridgeClient.send("sendProposal", """{"businessType":"prescription","businessDes":"康复指导单","patientId":"880001","prescriptionId":"MS2001"}""", "")
        ChatFlow.idle()

        val share = ChatFlow.follow(ShareToPatientActivity::class.java)
        ChatFlow.tapRow(share.window.decorView, "张建国")
        // getLatestDialog can return an older or dismissed dialog, so the dialog counts only when
        // it is showing and contains 确定 (confirm).
        ChatFlow.until("the confirmation") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { "确定" in ChatFlow.texts(it.window!!.decorView) } == true }
        LoginFlow.click(byText(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        // peekNextStartedActivity leaves the intent queued, so follow() on the next line can still
        // take it.
        ChatFlow.until("the chat") { shadowOf(home.application).peekNextStartedActivity() != null }
        val chat = ChatFlow.follow(V2ChatActivity::class.java)
        ChatFlow.until("the advice card sent") { sentCards.isNotEmpty() }
        assertEquals("MS2001", sentCards.single().get("prescriptionId").asString)
        assertEquals("张建国", chat.chatFragment.patientInfo.patientName)
        assertEquals(2, chat.chatFragment.chatLayout.chatInfo.type)
    }
}
