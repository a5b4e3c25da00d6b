package com.torrenix.doctor2.module.work.ui

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.fragment.PictureConsultationSettingFragmentV2
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J16: from the workbench's 服务设置 entry, a price outside the service's range is refused; a saved price and a service switched off show in the open list. */
@RunWith(RobolectricTestRunner::class)
class ConsultationSetTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun savedPriceShowsAgainAndBadPriceIsRefused() {
        val work = WorkFlow.workbench()
        LoginFlow.click(WorkFlow.row(work.rv_entry, "服务设置"))
        val set = WorkFlow.follow(ConsultationSetActivity::class.java).get()
        LoginFlow.click(WorkFlow.row(set.window.decorView, "图文咨询"))
        val page = set.supportFragmentManager.fragments.filterIsInstance<PictureConsultationSettingFragmentV2>().single()
        // Reads the label anew on each call, because it changes after the save; a String captured
        // once would keep the first value.
        val price = { page.requireView().findViewById<TextView>(R.id.tvPrice).text.toString() }
        // The order matters: requireView() inside price() throws while the fragment has no view,
        // so view != null is tested first and && stops there.
        LoginFlow.idleUntil("price page") { page.view != null && price() == "30元/30分钟" }
        LoginFlow.click(page.requireView().findViewById(R.id.layout_price))
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.edInput)
        input.setText("500")
        LoginFlow.click(dialog.findViewById(R.id.tvConfirm))
        assertEquals("定价范围10-200元", ShadowToast.getTextOfLatestToast())
        // 500 is above the 200 upper bound the toast names, so the dialog must stay open and the
        // same input is reused below.
        assertTrue(dialog.isShowing)
        input.setText("45")
        LoginFlow.click(dialog.findViewById(R.id.tvConfirm))
        // 45 lies inside 10-200, so this time the label must show the new price with the unchanged
        // 30-minute unit.
        LoginFlow.idleUntil("saved price") { price() == "45元/30分钟" }
        val services = set.findViewById<RecyclerView>(R.id.recycler)
        WorkFlow.row(services, "45元/30分钟")  // the open list, reloaded from the server

        // switched off right after: the list shows that too
        LoginFlow.click(page.requireView().findViewById(R.id.tvSwitchCover))
        // Switching off asks for confirmation; the 确认 button is found by its text in the newest
        // dialog's window.
        LoginFlow.click(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "确认"))
        // The service row is found by its name, and its texts must include 未开通 once the switch-off
        // has reached the list.
        LoginFlow.idleUntil("service off in the list") { "未开通" in WorkFlow.texts(WorkFlow.row(services, "图文咨询")) }
    }
}
