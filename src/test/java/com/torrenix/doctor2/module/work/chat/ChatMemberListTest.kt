package com.torrenix.doctor2.module.work.chat

import android.widget.EditText
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.ChatFlow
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J24: a chat's members (doctor and patient with their roles), then a complaint: refused empty, accepted with text. */
@RunWith(RobolectricTestRunner::class)
class ChatMemberListTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun membersAndFeedback() {
        val list = ChatFlow.inquiryList()
        ChatFlow.tapRow(list.window.decorView, "张建国")
        val chat = ChatFlow.follow(V2ChatActivity::class.java)
        ChatFlow.until("the inquiry") { chat.inquiryRecord != null }
        LoginFlow.click(chat.findViewById(R.id.iv_more_func))
        val members = ChatFlow.follow(ChatMemberListActivity::class.java)
        ChatFlow.until("members") { "张建国" in texts(members.window.decorView) }
        assertEquals(listOf("李明", "医生", "张建国", "患者"), texts(members.window.decorView).dropWhile { it != "李明" }.take(4))

        LoginFlow.click(byText(members.window.decorView, "投诉与建议"))
        val feedback = ChatFlow.follow(ChatFeedbackActivity::class.java)
        LoginFlow.click(byText(feedback.window.decorView, "提交"))
        assertEquals("请输入投诉原因或建议内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.etFeedback).setText("回复太慢，希望改进")
        ChatFlow.idle(2000)  // typing takes a while; the app shows no second toast within 1.5 s
        LoginFlow.click(byText(feedback.window.decorView, "提交"))
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }
}
