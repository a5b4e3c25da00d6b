/*
 * Enters a patient's chat from the inquiry list under Robolectric on a 360x800dp screen and waits
 * for its history. It then feeds in a custom renewal-request card for inquiry 1004 as if the
 * patient had sent it. Tapping the card must open the renewal description activity, whose view
 * model must come to hold inquiry 1004, with no toast shown along the way.
 */
package com.torrenix.doctor2.module.work.ui

import android.view.View
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J17: the patient's renewal card in the chat opens the renewal page, which loads its inquiry without an error. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class RenewalApplyTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun renewalCardOpensItsPage() {
        val list = ChatFlow.inquiryList()
        ChatFlow.tapRow(list.window.decorView, "张建国")
        val screen = ChatFlow.follow(V2ChatActivity::class.java).window.decorView
        ChatFlow.until("history") { "早上测的 128/80。" in ChatFlow.texts(screen) }
        // The card's payload is the custom message's data bytes; its serverId 1004 matches the
        // inquiry_id in the cloud data below and the id the renewal page must load.
        val card = V2TIMManager.getMessageManager().createCustomMessage(
            """{"businessType":"quickPrescription","title":"续方申请","serverId":"1004","patientName":"张建国","patientSex":"1","patientAge":"67"}""".toByteArray())
        card.cloudCustomData = """{"inquiry_id":"1004","room_id":"room1004","type":"ROOM_MSG","user_role":1}"""
        V2TIMMessageManager.receiveMessage("P2001", null, card)
        ChatFlow.idle()
        // The card's title view is found by its text, and the tap goes to the vRoot view under
        // that title's parent.
        LoginFlow.click((ChatFlow.byText(screen, "续方申请").parent as View).findViewById(R.id.vRoot))
        val renewal = ChatFlow.follow(RenevalApplyDescribeActivity::class.java)
        // Compared with 1004L, a Long, matching the type of the item's id.
        ChatFlow.until("the inquiry's info") { renewal.getViewModel()!!.getInquiryItemLiveData().value?.id == 1004L }
        // No toast at all is allowed, so an error message during the load fails the test.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
