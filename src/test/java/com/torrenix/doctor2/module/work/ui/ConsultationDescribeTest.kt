/*
 * Works through three pending consultation requests reached from the workbench's 待处理 entry,
 * opening each from the 待接诊 list into ConsultationDescribeActivity. One request is rejected, one
 * transferred and one accepted. Rejecting and transferring both go through RefuseReasonDialog,
 * where reasons are ticked by row and then confirmed. Ticking only 其他 and confirming a rejection
 * must ask for a reason, and a transfer with nothing ticked keeps the sheet open. Accepting must
 * start the chat for inquiry 1003. Afterwards the pending list must be empty, and an image row of
 * ConsultImagesListAdapter must hold an ImageView.
 */
package com.torrenix.doctor2.module.work.ui

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.adapter.ConsultImagesListAdapter
import com.torrenix.doctor2.module.work.fragment.ConversationListFragment
import com.torrenix.doctor2.module.work.ui.consultation.componet.RefuseReasonDialog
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

/** J18: from the workbench's 待处理, the doctor rejects one request with a reason, transfers one and accepts one. */
@RunWith(RobolectricTestRunner::class)
class ConsultationDescribeTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private fun open(list: View, patient: String, age: String): ConsultationDescribeActivity {
        WorkFlow.tap(WorkFlow.row(list, patient))
        val describe = WorkFlow.follow(ConsultationDescribeActivity::class.java).get()
        // The container of the action buttons must be shown before any of them is tapped; the age
        // row then confirms that the inquiry's details are on screen.
        WorkFlow.waitFor({ "buttons" }) { describe.findViewById<View>(R.id.componentView).isShown }
        WorkFlow.row(describe.window.decorView, age)  // from the inquiry's detail
        return describe
    }

    /** The reasons sheet, once the app shows it (after the reasons arrive). */
    private fun sheet(): RefuseReasonDialog {
        // getLatestDialog may still be an earlier dialog, so both its type and isShowing are
        // checked.
        WorkFlow.waitFor({ "reasons sheet" }) { (ShadowDialog.getLatestDialog() as? RefuseReasonDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as RefuseReasonDialog
    }
    /**
     * The tap goes to the reason's checkbox, not to its row.
     */
    private fun tick(reason: String) = WorkFlow.tap(WorkFlow.row(sheet().window!!.decorView, reason).findViewById<CheckBox>(R.id.cbCheck))
    private fun confirm() = WorkFlow.tap(sheet().findViewById(R.id.tv_confirm)!!)

    /** The 待接诊 tab's list (a patient may also stand in another tab). */
    private fun pending(list: ConversationListActivity) = list.supportFragmentManager.fragments
        .filterIsInstance<ConversationListFragment>().first { it.requireArguments().getInt("listType") == 1 }.requireView()

    @Test
    fun rejectTransferAndAccept() {
        val work = WorkFlow.workbench()
        WorkFlow.tap(work.requireView().findViewById(R.id.ll_nothand))
        val list = pending(WorkFlow.follow(ConversationListActivity::class.java).get())

        val rejected = open(list, "陈秀兰", "59岁")
        WorkFlow.tap(rejected.topLayout!!)
        tick("其他")
        confirm()
        assertEquals("请输入拒诊原因", ShadowToast.getTextOfLatestToast())
        // Ticking 其他 a second time clears it, so only 超出诊疗范围 is chosen when confirming.
        tick("其他")
        tick("超出诊疗范围")
        confirm()
        WorkFlow.waitFor({ "rejected" }) { rejected.isFinishing }

        val transferred = open(list, "王磊", "45岁")
        WorkFlow.tap(transferred.bottomLayout!!)
        tick("需专科医生诊治")
        tick("需专科医生诊治")  // unticked again: nothing is chosen, so confirming keeps the sheet
        confirm()
        assertTrue(sheet().isShowing)
        tick("需专科医生诊治")
        confirm()
        WorkFlow.waitFor({ "transferred" }) { transferred.isFinishing }

        val accepted = open(list, "刘芳", "72岁")
        WorkFlow.tap(accepted.middleLayout!!)
        assertEquals(1003L, WorkFlow.started(V2ChatActivity::class.java).getLongExtra("inquiryId", 0))
        assertTrue(accepted.isFinishing)

        // More than the 500 ms in which the app ignores a repeated link passes before the entry is
        // tapped again.
        Thread.sleep(600)
        WorkFlow.tap(work.requireView().findViewById(R.id.ll_nothand))
        val again = pending(WorkFlow.follow(ConversationListActivity::class.java).get())
        val pending = WorkFlow.row(again, "暂无问诊记录哦~").parent as RecyclerView
        // No condition marks the end of loading, so the test waits three seconds of real time. The
        // empty-list text must then be the only non-blank text.
        val settled = System.currentTimeMillis() + 3000
        WorkFlow.waitFor({ "pending list loaded" }) { System.currentTimeMillis() > settled }
        assertEquals(listOf("暂无问诊记录哦~"), WorkFlow.texts(pending).filter { it.isNotBlank() })

        // An anonymous subclass gives an instance of the adapter, and view type 0 is used as the
        // image row.
        val images = object : ConsultImagesListAdapter() {}  // an image row has its image view
        assertTrue(images.onCreateViewHolder(FrameLayout(work.requireContext()), 0).getView<View>(R.id.iv_image) is ImageView)
    }
}
