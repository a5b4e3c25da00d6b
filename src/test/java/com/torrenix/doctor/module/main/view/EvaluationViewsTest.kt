/*
 * Checks that the evaluation result's patient-detail and doctor-suggestion views can each be
 * filled twice in a row without the second fill keeping content from the first. Each view gets a
 * bean with one denial and one suggestion, then a bean with nothing to list. The patient view is
 * judged by the denial container's child count. The suggestion view is judged by whether its list
 * adapter announces a change.
 */
package com.torrenix.doctor.module.main.view

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.main.bean.EvaluationBean
import com.torrenix.doctor.module.main.bean.EvaluationBean.QuestionDTOBean
import com.torrenix.doctor.module.main.bean.EvaluationBean.QuestionDTOBean.ConclusionDTOListBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The evaluation result's patient and suggestion sections, filled for one patient and then for one with nothing to list. */
@RunWith(RobolectricTestRunner::class)
class EvaluationViewsTest {
    @Test
    fun nextPatientKeepsNoOldRows() {
        val app = RuntimeEnvironment.getApplication()
        val first = EvaluationBean().apply {
            notList = listOf("否认高血压")
            questionDTO = QuestionDTOBean().apply { conclusionDTOList = listOf(ConclusionDTOListBean().apply { itemList = listOf(ConclusionDTOListBean.ItemListBean().apply { desc1 = "多饮水" }) }) }
        }
        // The second bean has an empty denial list and a QuestionDTOBean with no conclusion list
        // set, so neither view has anything to show from it.
        val next = EvaluationBean().apply { notList = emptyList(); questionDTO = QuestionDTOBean() }

        val patient = PatientDetailView(app)
        patient.setData(first)
        patient.setData(next)
        assertEquals(0, patient.findViewById<LinearLayout>(R.id.ll_deny).childCount)

        val suggest = DoctorSuggestView(app)
        suggest.setData(first, false)
        var notified = false
        // The observer is registered only after the first fill, so only the second setData can set
        // notified; onChanged is the callback RecyclerView calls for notifyDataSetChanged.
        suggest.findViewById<RecyclerView>(R.id.rv_suggest).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { notified = true } })
        suggest.setData(next, false)
        assertTrue("the emptied suggestion list is announced to the list view", notified)
    }
}
