/*
 * Drives one consultation end to end against the backend started for each test. The employ doctor
 * opens the chat with a patient and waits for the chat history. The doctor then picks the guidance
 * row, grants storage, confirms the download, fills the guidance card's case and adds one western
 * drug before submitting. Success is judged twice: by the submit toast, and by the waiting notice
 * appearing in the chat's view tree, which was captured before the guidance screen opened.
 */
package com.torrenix.doctor.module.prescription

import android.Manifest
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor.module.prescription.view.PatientWestTemplate
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J30: rehabilitation guidance (康复指导单) written inside a consultation goes to the patient's chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DiagnosisOfferTest {
    /**
     * The backend is started before and shut down after every test in this class.
     */
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun guidanceIsSubmittedToTheChat() {
        val chat = PrescriptionFlow.employChat("赵敏")
        val screen = chat.window.decorView
        ChatFlow.until("history") { "不咳嗽，没有药物过敏。" in ChatFlow.texts(screen) }
        ChatFlow.tapRow(screen, "开康复指导单")
        // The storage permission is granted just before the download button in the dialog is
        // tapped, so the download step finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PrescriptionFlow.tapInDialog("下载")
        val offer = opened<DiagnosisOfferActivity>()
        // The card is waited for because it appears only after the offer screen opens; single()
        // then fails if the container holds no such card or more than one.
        LoginFlow.idleUntil("guidance card") { PrescriptionFlow.views(offer.findViewById(R.id.ll_container)).any { it is PatientWestTemplate } }
        val card = PrescriptionFlow.views(offer.findViewById(R.id.ll_container)).filterIsInstance<PatientWestTemplate>().single()
        PrescriptionFlow.fillCase(offer, card, "咽痛、发热两天", "两天前受凉后咽痛，伴发热", "咽炎", "急性咽炎")
        LoginFlow.click(card.findViewById(R.id.ll_add_drug))
        PrescriptionFlow.addWestDrug(offer, "布洛芬", "布洛芬缓释胶囊", 1)
        // toastGap sleeps 1.6 s of real time so that the submit toast is not suppressed by the
        // app's throttle after the earlier toasts.
        PrescriptionFlow.toastGap()
        LoginFlow.click(offer.findViewById(R.id.tv_right))
        PrescriptionFlow.tapInDialog("提交处方")
        // Submitting takes two steps: the header button, then 提交处方 in the dialog it opens.
        LoginFlow.idleUntil("submitted") { ShadowToast.getTextOfLatestToast() == "提交成功" }
        ChatFlow.until("notice in the chat") { "请稍等，我正在为您开具康复指导单，请不要关闭本次问诊窗口" in ChatFlow.texts(screen) }
    }
}
