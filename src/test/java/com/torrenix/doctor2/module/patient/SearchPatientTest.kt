/*
 * Searches patients by name from the patients tab. The by-time list must first show a patient.
 * Typing part of that name in SearchPatientActivity must then list the match, and tapping it opens
 * the patient's details. A whitespace-only query must empty the results and show the empty-list
 * text.
 */
package com.torrenix.doctor2.module.patient

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J36: searching the patients by name from the patients tab; a blank search shows the empty list again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class SearchPatientTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun searchByName() {
        val tab = AppFlow.tab(1, "/main/patient")
        // The by-time list sits two fragment levels below the tab, so the child managers are
        // flattened, and single fails unless exactly one such fragment exists.
        AppFlow.row(tab.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<PatientListByTimeFragment>().single().requireView().findViewById(R.id.recyclerView), "张建国")
        LoginFlow.click(tab.requireView().findViewById(R.id.tv_search))
        val search = AppFlow.follow(SearchPatientActivity::class.java)
        val input = search.findViewById<TextView>(R.id.ed_search)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        input.text = "建国"
        LoginFlow.click(AppFlow.row(list, "张建国"))
        AppFlow.follow(PatientDetailsActivity::class.java)
        // Whitespace only, not an empty string; the checks below require it to clear the adapter
        // to zero rows.
        input.text = "  "
        LoginFlow.idleUntil("the empty list") { AppFlow.texts(list).contains("暂无搜索结果哦") }
        assertEquals(0, (list.adapter as com.torrenix.doctor2.module.patient.adapter.PatientAdapter).data.size)
    }
}
