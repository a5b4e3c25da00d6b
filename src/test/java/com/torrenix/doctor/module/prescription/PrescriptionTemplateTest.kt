/*
 * Walks the template screens from the employ doctor's me tab. The template list first waits for a
 * seeded template. A western template is then created from the action sheet and given a drug
 * through the search and detail screens. A second search with no match must clear the result list
 * rather than keep the earlier drugs. Saving is refused without a name and accepted with one,
 * after which the detail screen finishes. The list captured at the start is read again at the end,
 * so the main screen must refresh that same list.
 */
package com.torrenix.doctor.module.prescription

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor.module.prescription.PrescriptionFlow.rows
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J32: the doctor's prescription templates; a new western template with a searched drug is saved and listed. */
@RunWith(RobolectricTestRunner::class)
class PrescriptionTemplateTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun newTemplateIsSavedAndListed() {
        LoginFlow.click(PrescriptionFlow.employMeTab().requireView().findViewById(R.id.mine_prescription))
        val main = opened<PrescriptionMainActivity>()
        val list = main.findViewById<RecyclerView>(R.id.rv_prescription_list)
        LoginFlow.idleUntil("templates") { rows(list).any { "上呼吸道感染" in it } }

        LoginFlow.click(main.findViewById(R.id.ll_create))
        PrescriptionFlow.pick("西药处方")
        val detail = opened<PrescriptionDetailActivity>()
        LoginFlow.click(detail.findViewById(R.id.ll_drug_add))
        PrescriptionFlow.addWestDrug(detail, "阿莫西林", "阿莫西林胶囊", 2)
        // The drug returned through both results must appear as a row of the template's own drug
        // list.
        assertTrue(rows(detail.findViewById(R.id.rv_drug_list)).any { "阿莫西林胶囊" in it })

        // a second search, for a drug no store has, lists nothing rather than the first search's drugs
        LoginFlow.click(detail.findViewById(R.id.ll_drug_add))
        val search = opened<DrugSearchActivity>()
        val found = search.findViewById<RecyclerView>(R.id.rv_search)
        search.findViewById<TextView>(R.id.et_search).text = "阿莫西林"
        LoginFlow.idleUntil("drugs found") { rows(found).any { "阿莫西林胶囊" in it } }
        PrescriptionFlow.toastGap()
        search.findViewById<TextView>(R.id.et_search).text = "头孢"
        // The empty-result toast marks that the second search has answered; the rows are read
        // afterwards from the same RecyclerView, so any leftover amoxicillin row fails the check.
        LoginFlow.idleUntil("none found") { ShadowToast.getTextOfLatestToast() == "暂无相关药品" }
        assertTrue(rows(found).none { "阿莫西林" in it.joinToString() })
        LoginFlow.click(search.findViewById(R.id.tv_cancel))

        // Each save attempt comes after a toastGap so the throttle does not hide the refusal or
        // success toast.
        PrescriptionFlow.toastGap()
        LoginFlow.click(detail.findViewById(R.id.tv_right))
        LoginFlow.idleUntil("refusal") { ShadowToast.getTextOfLatestToast() == "请输入模版名称" }
        detail.findViewById<TextView>(R.id.tv_temp_name).text = "扁桃体炎"
        PrescriptionFlow.toastGap()
        LoginFlow.click(detail.findViewById(R.id.tv_right))
        // The screen finishing marks the save; the success toast is read only after that.
        LoginFlow.idleUntil("saved") { detail.isFinishing }
        assertEquals("保存常用模版成功", ShadowToast.getTextOfLatestToast())
        LoginFlow.idleUntil("listed") { rows(list).any { "扁桃体炎" in it } }
    }
}
