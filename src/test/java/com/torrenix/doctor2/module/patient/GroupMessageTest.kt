/*
 * With the phone configuration, the patients tab's mass-message entry opens the send screen. All
 * patients are picked by group, a message is typed and sent, and the history, opened from a new
 * send screen, must list the message with both recipients.
 */
package com.torrenix.doctor2.module.patient

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J40: a mass message to the patients chosen by group is sent and then listed in the history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class GroupMessageTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun sentMessageInHistory() {
        val tab = AppFlow.tab(1, "/main/patient").requireView()
        // The returned row is unused; the line checks that the patient list has loaded a known
        // patient before the entry is used.
        AppFlow.row(tab.findViewById(R.id.recyclerView), "张建国")
        LoginFlow.click(tab.findViewById(R.id.tv_qfxx))
        val send = AppFlow.follow(SendGroupMessageActivity::class.java)
        LoginFlow.click(send.findViewById(R.id.layout_select_patient))
        val picker = AppFlow.follow(SelectPatientByGroupActivity::class.java)
        LoginFlow.click(picker.findViewById(R.id.cbSelectAllCover))
        LoginFlow.click(picker.findViewById(R.id.tv_btn_send))
        // The pick comes back to the send screen later. The chosen-patients text must name both
        // patients.
        LoginFlow.idleUntil("the chosen patients") { send.findViewById<TextView>(R.id.tv_selected_patient).text.let { "张建国" in it && "王磊" in it } }
        send.findViewById<TextView>(R.id.et_message_content).text = "本周六社区义诊，欢迎来测血压"
        // The test waits for the send button to become enabled after the text is set.
        LoginFlow.idleUntil("the send button") { send.findViewById<TextView>(R.id.tv_btn_send).isEnabled }
        LoginFlow.click(send.findViewById(R.id.tv_btn_send))
        // The send screen finishing marks the send as done.
        LoginFlow.idleUntil("the message sent") { send.isFinishing }

        // The tab view kept from before opens a second send screen.
        LoginFlow.click(tab.findViewById(R.id.tv_qfxx))
        LoginFlow.click(AppFlow.follow(SendGroupMessageActivity::class.java).findViewById(R.id.tv_history_send))
        val history = AppFlow.follow(HistoryGroupMessageActivity::class.java)
        AppFlow.row(history.findViewById(R.id.list_message), "本周六社区义诊")
        // At least one text in the history list must name both recipients.
        assertTrue(AppFlow.texts(history.findViewById(R.id.list_message)).any { "张建国" in it && "王磊" in it })
    }
}
