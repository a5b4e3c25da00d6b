package com.torrenix.doctor2.module.patient

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J37: a patient's details from the list; a remark saved there shows again on the details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class PatientDetailsTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun savedRemarkShowsAgain() {
        val tab = AppFlow.tab(1, "/main/patient")
        val byTime = tab.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PatientListByTimeFragment>().single()
        LoginFlow.click(AppFlow.row(byTime.requireView().findViewById<RecyclerView>(R.id.recyclerView), "张建国"))
        val details = AppFlow.follow(PatientDetailsActivity::class.java)
        val remark = details.findViewById<TextView>(R.id.tv_remark)
        LoginFlow.idleUntil("details") { details.findViewById<TextView>(R.id.tv_name).text == "张建国" }
        LoginFlow.click(remark)
        val edit = AppFlow.follow(EditRemarkActivity::class.java)
        edit.findViewById<TextView>(R.id.et_remark_content).text = "每周复查血压"
        LoginFlow.click(edit.findViewById(R.id.tv_right))
        LoginFlow.idleUntil("remark shown") { remark.text.toString() == "备注:每周复查血压" }
    }
}
