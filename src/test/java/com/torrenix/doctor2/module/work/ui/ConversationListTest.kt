package com.torrenix.doctor2.module.work.ui

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.torrenix.basics.activity.SchemeFilterActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.ChatFlow.byText
import com.torrenix.doctor2.module.work.ui.ChatFlow.texts
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J22: the inquiry list by state (with counts and a patient's new message), and the patient search a link opens, on into a patient's chat (history, a text). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ConversationListTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun listAndSearch() {
        val list = ChatFlow.inquiryList()
        // Looks the tab up by tag on every call, so it reads whichever fragment is current; the !!
        // fails the test at once if that tab was never created.
        val page = { i: Int -> texts(list.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()) }
        ChatFlow.until("inquiries in progress") { "陈秀兰" in page(1) }
        // Filtering to the four patient names keeps the list's order, so this asserts that exactly
        // two of them are in progress, in this order, and the other two are absent from the tab.
        assertEquals(listOf("张建国", "陈秀兰"), page(1).filter { it == "张建国" || it == "陈秀兰" || it == "王磊" || it == "刘芳" })
        assertTrue("患者:早上测的 128/80。" in page(1))
        // The unreplied count is a view of the activity itself, outside the tabs.
        assertEquals("2", list.findViewById<TextView>(R.id.tv_count_un_reply).text.toString())

        val msg = V2TIMManager.getMessageManager().createTextMessage("今天空腹 6.9")
        // The JSON names the inquiry and room this message belongs to; the row expected to show it
        // is the one for inquiry 9002.
        msg.cloudCustomData = """{"inquiry_id":"9002","room_id":"R9002","type":"ROOM_MSG","user_role":1}"""
        V2TIMMessageManager.receiveMessage("P2002", null, msg)
        // The list prefixes a patient's latest message with 患者:, the same form as the first tab
        // check above.
        ChatFlow.until("the new message in the list") { "患者:今天空腹 6.9" in page(1) }

        // Tapping the ended tab brings up the fragment tagged f2; a patient still in progress must
        // not appear there.
        LoginFlow.click(byText(list.window.decorView, "已结束"))
        ChatFlow.until("ended inquiries") { "刘芳" in page(2) }
        assertFalse("张建国" in page(2))

        // The search is reached through the scheme-filter activity with a VIEW intent for the
        // link, not by starting the search activity directly.
        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("torrenix://work/chatlist_search"))).setup()
        val search = ChatFlow.follow(ConversationSearchActivity::class.java)
        search.findViewById<EditText>(R.id.searchView).setText("王")
        ChatFlow.tapRow(search.window.decorView, "王磊")
        // A patient whose name lacks the typed character must be filtered out of the results.
        assertFalse("陈秀兰" in texts(search.window.decorView))
        val app = shadowOf(list.application)
        // Waits until the shadow application has a started activity queued;
        // peekNextStartedActivity leaves it in place for follow to take.
        ChatFlow.until("the chat") { app.peekNextStartedActivity() != null }
        val chat = ChatFlow.follow(V2ChatActivity::class.java)
        // The chat fragment must carry the tapped patient, not some other patient from the list.
        assertEquals("王磊", chat.chatFragment.patientInfo.patientName)
        ChatFlow.until("history") { "好的，复查前一晚十点后禁食。" in texts(chat.window.decorView) }
        chat.chatFragment.inputLayout.findViewById<EditText>(R.id.chat_message_input).setText("血脂复查结果出来了吗？")
        LoginFlow.click(byText(chat.window.decorView, "发送"))
        ChatFlow.idle()
        // The sent text must appear among the chat screen's texts.
        assertTrue("血脂复查结果出来了吗？" in texts(chat.window.decorView))
    }
}
