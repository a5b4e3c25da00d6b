/*
 * The test opens a patient's details from the by-time list. It saves a remark in the edit screen
 * and waits to see it on the details screen. It then searches the tag dictionary, adds a tag, has
 * the second add of that tag refused, saves, and waits for the tag line.
 */
package com.torrenix.doctor2.module.patient

import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowToast

/** J37: a patient's details from the list; a remark saved there shows again on the details; a tag found in the disease dictionary is added once and saved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class PatientDetailsTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun savedRemarkAndTagShowAgain() {
        val tab = AppFlow.tab(1, "/main/patient")
        // The by-time list is two fragment levels below the tab, so the children of the tab's
        // child fragments are searched.
        val byTime = tab.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PatientListByTimeFragment>().single()
        LoginFlow.click(AppFlow.row(byTime.requireView().findViewById<RecyclerView>(R.id.recyclerView), "陈秀兰"))
        val details = AppFlow.follow(PatientDetailsActivity::class.java)
        val remark = details.findViewById<TextView>(R.id.tv_remark)
        // The details load later; the name being shown marks them as loaded.
        LoginFlow.idleUntil("details") { details.findViewById<TextView>(R.id.tv_name).text == "陈秀兰" }
        LoginFlow.click(remark)
        val edit = AppFlow.follow(EditRemarkActivity::class.java)
        edit.findViewById<TextView>(R.id.et_remark_content).text = "每周复查血压"
        LoginFlow.click(edit.findViewById(R.id.tv_right))
        // On the details screen the remark is shown after the "备注:" prefix.
        LoginFlow.idleUntil("remark shown") { remark.text.toString() == "备注:每周复查血压" }

        LoginFlow.click(details.findViewById(R.id.tv_tag))
        val tags = AppFlow.follow(EditPatientTagActivity::class.java)
        // The search word is typed, and the row with the matching tag is then looked up in the
        // result list.
        tags.findViewById<EditText>(R.id.ed_search).setText("高血压")
        val add = AppFlow.row(tags.findViewById(R.id.recyclerView), "高血压").findViewById<View>(R.id.iv_add)
        LoginFlow.click(add)
        // Called between the two adds, before the toast that is checked.
        AppFlow.afterToastWindow()
        LoginFlow.click(add)
        // Adding the same tag a second time is refused with this toast.
        assertEquals("该标签已添加", ShadowToast.getTextOfLatestToast())
        LoginFlow.click(tags.findViewById(R.id.tv_right))
        // The saved tag line puts the added tag first, then a second tag, joined by "|".
        LoginFlow.idleUntil("tag shown") { details.findViewById<TextView>(R.id.tv_tag).text.toString() == "标签:高血压|2型糖尿病" }
    }
}
