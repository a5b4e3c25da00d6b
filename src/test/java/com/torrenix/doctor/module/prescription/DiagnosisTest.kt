/*
 * Tests prescription writing in two parts. First, InquiryFormManager is driven directly: an
 * incomplete form must be judged invalid, and prescriptions are appended per form key with
 * repeated numbers dropped. Then the employ doctor opens a chat, downloads the certificate and
 * fills a western prescription's case. A submit without any drug must be refused with a toast;
 * after one drug is added the prescription is submitted through two dialogs and must appear in the
 * consultation's prescription order list.
 */
package com.torrenix.doctor.module.prescription

import android.Manifest
import android.os.Bundle
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor.module.prescription.PrescriptionFlow.rows
import com.torrenix.doctor.module.prescription.view.PatientWestTemplate
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J29: a diagnosis and a western prescription written in a consultation; one without drugs is refused, the full one is submitted and listed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class DiagnosisTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Waits until the latest toast reads exactly text, then sleeps out the throttle, so the calls
     * below must follow the order in which the app shows its toasts.
     */
    private fun toast(text: String) = LoginFlow.idleUntil(text) { ShadowToast.getTextOfLatestToast() == text }.also { PrescriptionFlow.toastGap() }

    @Test
    fun prescriptionIsRefusedWithoutDrugThenSubmitted() {
        // a form lacking one of its two prescription lists is checked (case incomplete: 0), not crashed on
        val forms = InquiryFormManager.getInstance()
        // Each form sets only one of its two prescription lists; checkInquiryValid must return 0
        // for both rather than throw on the list left unset.
        assertEquals(0, forms.checkInquiryValid(DoctorInquiryModel().apply { chinesePrescriptionList = mutableListOf(ChinesePrescriptionBean.create()) }))
        assertEquals(0, forms.checkInquiryValid(DoctorInquiryModel().apply { patentPrescriptionList = mutableListOf(PatentPrescriptionBean.create()) }))
        // a second prescription of either kind added to a form that has one is appended, a repeated number is not
        forms.updateModel(-7L, DoctorInquiryModel())
        // With numbers 81, 82, 82, the first two differ and are both kept while the third repeats
        // 82 and is dropped, giving the size of 2 checked for each kind.
        listOf("81", "82", "82").forEach { no ->
            forms.addChinesePrescription(-7L, ChinesePrescriptionBean.create().apply { prescriptionNo = no })
            forms.addPatentPrescription(-7L, PatentPrescriptionBean.create().apply { prescriptionNo = no })
        }
        assertEquals(2, forms.getChinesePrescriptionList(-7L).size)
        assertEquals(2, forms.getPatentPrescriptionList(-7L).size)
        forms.del(-7L)

        val chat = PrescriptionFlow.employChat("赵敏")
        val screen = chat.window.decorView
        ChatFlow.until("history") { "不咳嗽，没有药物过敏。" in ChatFlow.texts(screen) }
        ChatFlow.tapRow(screen, "开具处方")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PrescriptionFlow.tapInDialog("下载")
        toast("证书下载成功")
        val diagnosis = opened<DiagnosisActivity>()
        LoginFlow.click(diagnosis.findViewById(R.id.tv_add_wes))
        val card = PrescriptionFlow.views(diagnosis.findViewById(R.id.ll_container)).filterIsInstance<PatientWestTemplate>().single()
        PrescriptionFlow.fillCase(diagnosis, card, "咽痛、发热两天", "两天前受凉后咽痛，伴发热，无咳嗽", "咽炎", "急性咽炎")
        PrescriptionFlow.toastGap()
        // The first submit has a full case but no drug in the card.
        LoginFlow.click(diagnosis.findViewById(R.id.btn_submit))
        // idle(1000) gives the app time to check the form before the refusal toast is waited for.
        PrescriptionFlow.idle(1000)
        toast("处方单中有处方没有添加药品!")

        // One drug added to the same card completes the prescription; the second submit then
        // passes a confirm dialog and the submit dialog.
        LoginFlow.click(card.findViewById(R.id.ll_add_drug))
        PrescriptionFlow.addWestDrug(diagnosis, "布洛芬", "布洛芬缓释胶囊", 1)
        PrescriptionFlow.toastGap()
        LoginFlow.click(diagnosis.findViewById(R.id.btn_submit))
        PrescriptionFlow.tapInDialog("确定")
        PrescriptionFlow.tapInDialog("提交处方")
        toast("提交成功")
        PrescriptionFlow.idle(1000)
        // The order list is opened through the router with a recordItem JSON of ids. The submitted
        // western prescription must show up there as 西药处方1.
        Router.getInstance().navigate("/inquiry/prescriptionDTO", Bundle().apply { putString("recordItem", """{"recordId":61001,"patientId":40001,"doctorId":30018,"userId":40001,"inquiryId":"52001","doctorServiceId":1}""") })
        val orders = opened<InquiryPrescriptionOrderActivity>()
        LoginFlow.idleUntil("listed") { rows(orders.findViewById(R.id.recycler_view)).any { it.contains("西药处方1") } }
    }
}
