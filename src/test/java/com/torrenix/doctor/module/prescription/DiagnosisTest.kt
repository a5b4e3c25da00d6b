package com.torrenix.doctor.module.prescription

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.main.bean.InquiryQueueResult
import com.torrenix.doctor.module.main.bean.PatientInfoBean
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor.module.prescription.PrescriptionFlow.rows
import com.torrenix.doctor.module.prescription.view.PatientWestTemplate
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J29: a diagnosis and a western prescription written in a consultation; one without drugs is refused, the full one is submitted and listed. */
@RunWith(RobolectricTestRunner::class)
class DiagnosisTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private fun toast(text: String) = LoginFlow.idleUntil(text) { ShadowToast.getTextOfLatestToast() == text }.also { PrescriptionFlow.toastGap() }

    @Test
    fun prescriptionIsRefusedWithoutDrugThenSubmitted() {
        PrescriptionFlow.employMeTab()
        InquiryFormManager.getInstance().create(InquiryQueueResult.ChatWaitingListBean().apply {
            recordId = 61001; inquiryId = "52001"; doctorId = 30018; patientId = 40001; businessId = 20001; storeId = 2001; storeName = "示例大药房文三路店"
        }, PatientInfoBean().apply { name = "赵敏"; sex = 2; age = 34; patientUserId = 40001; allergicHistoryDetail = "无"; diseaseHistoryDetail = "无" })
        DiagnosisActivity.open(61001, "O61001", false, "52001", false, "示例医药", null, false, false, null, false)
        val diagnosis = opened<DiagnosisActivity>()
        LoginFlow.click(diagnosis.findViewById(R.id.tv_add_wes))
        val card = PrescriptionFlow.views(diagnosis.findViewById(R.id.ll_container)).filterIsInstance<PatientWestTemplate>().single()
        println("card texts: " + PrescriptionFlow.texts(card))

        LoginFlow.click(card.findViewById(R.id.et_history_present))
        val complaint = opened<ComplaintEditActivity>()
        complaint.findViewById<TextView>(R.id.etEditContent).text = "咽痛、发热两天"
        LoginFlow.click(complaint.findViewById(R.id.tv_right))
        LoginFlow.click(LoginFlow.dialogButton("确定"))
        PrescriptionFlow.returnResult(complaint, diagnosis)
        LoginFlow.click(card.findViewById(R.id.et_present))
        val present = opened<ComplaintEditActivity>()
        present.findViewById<TextView>(R.id.etEditContent).text = "两天前受凉后咽痛，伴发热，无咳嗽"
        LoginFlow.click(present.findViewById(R.id.tv_right))
        LoginFlow.click(LoginFlow.dialogButton("确定"))
        PrescriptionFlow.returnResult(present, diagnosis)
        LoginFlow.click(card.findViewById(R.id.et_history_diagnosis))
        LoginFlow.idleUntil("diagnosis sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_search) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.et_search).text = "咽炎"
        LoginFlow.idleUntil("diagnoses") { rows(sheet.findViewById(R.id.rv_single)).any { "急性咽炎" in it } }
        PrescriptionFlow.clickRow(sheet.findViewById(R.id.rv_single), "急性咽炎")
        LoginFlow.click(sheet.findViewById(R.id.btnSubmit))
        println("card texts after: " + PrescriptionFlow.texts(card))

        PrescriptionFlow.toastGap()
        LoginFlow.click(diagnosis.findViewById(R.id.btn_submit))
        PrescriptionFlow.idle(1000)
        val m = InquiryFormManager.getInstance().get(61001)
        println("check=" + InquiryFormManager.getInstance().checkInquiryValid(m) + " listener=" + diagnosis.findViewById<View>(R.id.btn_submit).hasOnClickListeners() + " shown=" + diagnosis.findViewById<View>(R.id.btn_submit).isShown + " dialog=" + ShadowDialog.getLatestDialog()?.let { PrescriptionFlow.texts(it.window!!.decorView) })
        println("toast: " + ShadowToast.getTextOfLatestToast() + " rx=" + m.patentPrescriptionList.size + " info=" + com.google.gson.Gson().toJson(m.patentPrescriptionList.firstOrNull()))
        toast("处方单中有处方没有添加药品!")

        LoginFlow.click(card.findViewById(R.id.ll_add_drug))
        PrescriptionFlow.addWestDrug(diagnosis, "布洛芬", "布洛芬缓释胶囊", 1)
        println("drugs: " + rows(card.findViewById<RecyclerView>(R.id.rv_drug_list)))
        PrescriptionFlow.toastGap()
        LoginFlow.click(diagnosis.findViewById(R.id.btn_submit))
        PrescriptionFlow.tapInDialog("确定")
        PrescriptionFlow.tapInDialog("提交处方")
        toast("提交成功")
        Router.getInstance().navigate("/inquiry/prescriptionDTO", Bundle().apply { putString("recordItem", """{"recordId":61001,"patientId":40001,"doctorId":30018,"userId":40001,"inquiryId":"52001","doctorServiceId":1}""") })
        val orders = opened<InquiryPrescriptionOrderActivity>()
        LoginFlow.idleUntil("listed") { rows(orders.findViewById(R.id.recycler_view)).any { it.contains("西药处方1") } }
    }
}
