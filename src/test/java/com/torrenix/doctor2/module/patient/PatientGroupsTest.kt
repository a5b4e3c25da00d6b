/*
 * In the patients tab's group manager, the test creates a group through the input dialog; a first
 * try with an empty name gets a toast. It opens the group and adds a member from the picker,
 * renames the group and waits for the title, then deletes the member after confirming.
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J38: from the patients tab a group is created (an empty name is refused), gets a member, is renamed, and the member is removed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class PatientGroupsTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Each lookup reads from whichever dialog was shown last, so the result depends on which
     * dialog opened most recently.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun createFillRenameEmpty() {
        val tab = AppFlow.tab(1, "/main/patient")
        LoginFlow.click(tab.requireView().findViewById(R.id.tv_group_manager))
        val groups = AppFlow.follow(ManageGroupActivity::class.java)
        LoginFlow.click(groups.findViewById(R.id.tv_btn_add))
        AppFlow.afterToastWindow()
        // The name field is still empty, so the confirm is refused with the toast checked next.
        LoginFlow.click(dialogView(R.id.tvConfirm))
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast())
        // The toast is not a dialog, so the input dialog is still the latest one and takes the
        // name.
        dialogView(R.id.edInput).text = "糖尿病随访"
        LoginFlow.click(dialogView(R.id.tvConfirm))
        LoginFlow.click(AppFlow.row(groups.findViewById(R.id.rv_group_patient), "糖尿病随访"))

        val group = AppFlow.follow(ManageGroupPatientActivity::class.java)
        LoginFlow.click(group.findViewById(R.id.tv_btn_add))
        val picker = AppFlow.follow(SelectPatientToGroupActivity::class.java)
        AppFlow.afterToastWindow()
        LoginFlow.click(AppFlow.row(picker.findViewById(R.id.list_patient), "王磊"))
        // tv_btn_send confirms the pick in the picker. The member list of the group screen
        // underneath is checked next.
        LoginFlow.click(picker.findViewById(R.id.tv_btn_send))
        val members = group.findViewById<RecyclerView>(R.id.list_patient)
        AppFlow.row(members, "王磊")

        LoginFlow.click(group.findViewById(R.id.tv_edit_group))
        val edit = AppFlow.follow(EditGroupActivity::class.java)
        edit.findViewById<TextView>(R.id.et_group_name).text = "糖友"
        LoginFlow.click(edit.findViewById(R.id.tv_btn_save))
        // startsWith lets the title carry more text after the new name.
        LoginFlow.idleUntil("the new name") { group.findViewById<TextView>(R.id.tv_title).text.startsWith("糖友") }

        AppFlow.afterToastWindow()
        // The member row's delete icon asks for confirmation in a dialog.
        LoginFlow.click(AppFlow.row(members, "王磊").findViewById(R.id.ivDelete))
        LoginFlow.click(dialogView(R.id.tvConfirm))
        // The removal shows later. No text in the list may still contain the member's name.
        LoginFlow.idleUntil("the member removed") { AppFlow.texts(members).none { "王磊" in it } }
    }
}
