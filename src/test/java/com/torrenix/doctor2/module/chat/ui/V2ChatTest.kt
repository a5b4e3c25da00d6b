/*
 * Opens a patient's chat from the inquiry list and checks it against StandInBackend and the IM SDK
 * classes the test drives directly. It checks history, sending text, a quick reply picked by a "#"
 * prefix, and a picture chosen through a content picker. It also checks a patient reply that is
 * read at once and shows sender names, the peer read receipt switching "未读" to "已读", and a
 * detection record posted as an event becoming a custom card. Each step idles the main looper
 * before reading the screen.
 */
package com.torrenix.doctor2.module.chat.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import app.common.EventPoster
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.testing.bean.RecordItemBean
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow.byText
import com.torrenix.doctor2.module.work.ui.ChatFlow.texts
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J23: from the inquiry list into a patient's chat: history, a text, a quick reply, a picture, the patient's answer (read at once; rows named by sender), the patient's read receipt. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class V2ChatTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun chatWithPatient() {
        val list = ChatFlow.inquiryList()
        ChatFlow.tapRow(list.window.decorView, "张建国")
        val chat = ChatFlow.follow(V2ChatActivity::class.java)
        val screen = chat.window.decorView
        // History loads on its own schedule, so this waits until a known earlier message shows.
        ChatFlow.until("history") { "早上测的 128/80。" in texts(screen) }
        val input = chat.chatFragment.inputLayout.findViewById<EditText>(R.id.chat_message_input)
        input.setText("血压偏高，先复测三天。")
        LoginFlow.click(byText(screen, "发送"))
        ChatFlow.idle()
        assertTrue("血压偏高，先复测三天。" in texts(screen))

        // Typing "#" and a word lists matching quick replies; picking one fills the input with the
        // reply text without its "平台【用药】" label.
        input.setText("#按时")
        ChatFlow.tapRow(screen, "平台【用药】请按时服药，保持低盐低脂饮食，每天监测血压。")
        assertEquals("请按时服药，保持低盐低脂饮食，每天监测血压。", input.text.toString())
        LoginFlow.click(byText(screen, "发送"))

        LoginFlow.click(byText(screen, "＋"))
        LoginFlow.click(byText(screen, "图片"))
        // Takes the picker request the chat started, so the test can answer it with a chosen file
        // as the system picker would.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/DCIM/bp-record.jpg")))
        LoginFlow.click(byText(screen, "＋"))
        // Reads the messages behind the chat adapter; its last two should be the quick reply and
        // the picture.
        val sent = chat.chatFragment.chatLayout.getmAdapter().data.map { it.timMessage }
        // The picture message has no text element, hence the null.
        assertEquals(listOf("请按时服药，保持低盐低脂饮食，每天监测血压。", null), sent.takeLast(2).map { it.textElem?.text })
        assertEquals("file:///sdcard/DCIM/bp-record.jpg", sent.last().imageElem.path)

        val reply = V2TIMManager.getMessageManager().createTextMessage("好的，谢谢医生")
        // The custom data ties the reply to the inquiry and room of this chat and gives the
        // sender's role as 1.
        reply.cloudCustomData = """{"inquiry_id":"1004","room_id":"room1004","type":"ROOM_MSG","user_role":1}"""
        // Delivers the text as if the user with id "P2001" sent it.
        V2TIMMessageManager.receiveMessage("P2001", null, reply)
        ChatFlow.idle()
        assertTrue("好的，谢谢医生" in texts(screen))
        val rows = chat.chatFragment.chatLayout.messageLayout
        // Each row shows its sender's name: the doctor on the sent text, the patient on the reply.
        assertTrue("李明" in texts(AppFlow.row(rows, "血压偏高，先复测三天。")) && "张建国" in texts(AppFlow.row(rows, "好的，谢谢医生")))
        // The conversation with the open chat has no unread messages, since the reply was read
        // when it arrived.
        V2TIMManager.getConversationManager().getConversation("c2c_P2001", object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(c: V2TIMConversation) = assertEquals(0, c.unreadCount)
            override fun onError(code: Int, desc: String) = error(desc)
        })

        // Sent messages show "未读" until the peer reads them.
        assertTrue("未读" in texts(screen) && "已读" !in texts(screen))
        V2TIMMessageManager.readByPeer("P2001")
        ChatFlow.idle()
        assertTrue("已读" in texts(screen) && "未读" !in texts(screen))

        // Posting this event code with a detection record makes the chat send it.
        EventPoster.postCodeWithData(EventConstant.ON_SEND_TESTING_IM, RecordItemBean("血常规", "https://h5/detection/1", "1"))
        ChatFlow.idle()  // the detection record goes out as its card
        // The card's custom data is bytes; the check only looks for the quoted key "detection" in
        // them.
        val card = chat.chatFragment.chatLayout.getmAdapter().data.last().timMessage.customElem?.data
        assertTrue(card != null && "\"detection\"" in String(card))
    }
}
