/*
 * Follows a lab-test order from start to finish. From a patient's details the test opens the
 * lab-test web page and sends the bridge call its script would send with the chosen item, which
 * lands on TestingBillActivity. There the form must refuse to submit until the disease row is
 * filled; submitting then opens the patient's chat. The me tab's test records must show the new
 * order's fields and open a finished order's report. A load-more on that list must not repeat
 * rows.
 */
package com.torrenix.doctor2.module.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.patient.PatientDetailsActivity
import com.torrenix.doctor2.module.patient.PatientListByTimeFragment
import com.torrenix.doctor2.module.web.OpenPdfActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import kotlinx.android.synthetic.main.activity_testing_bill.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J50: a patient's details open the lab-test page; the item it hands over is ordered on the test form, which refuses a missing required answer; the order shows in the me tab's records with its status, test, lab and disease; a finished order's report opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class TestingBillTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Searches the view tree depth first and returns the first ProgressBarWebView, or null if
     * there is none; the !! at the call site turns null into a failure.
     */
    private fun webView(v: View): ProgressBarWebView? = v as? ProgressBarWebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun orderTestForPatient() {
        val tab = AppFlow.tab(1, "/main/patient")
        val byTime = tab.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PatientListByTimeFragment>().single()
        LoginFlow.click(AppFlow.row(byTime.requireView().findViewById(R.id.recyclerView), "张建国"))
        val details = AppFlow.follow(PatientDetailsActivity::class.java)
        LoginFlow.idleUntil("details") { details.findViewById<TextView>(R.id.tv_name).text == "张建国" }
        LoginFlow.click(details.findViewById(R.id.tv_open_testing))
        val web = WorkFlow.follow(WebActivityV2::class.java).get()
        // the lab-test page's script hands the chosen item to the app
        webView(web.window.decorView)!!.bridgeClient.send("sendImMedication",
            """{"itemId":"7001","storeId":"3001","channel":"1","categoryType":"JCD","goodsNo":"JC7001","twoFrontcategory":"JCD01"}""", "")
        val bill = WorkFlow.follow(TestingBillActivity::class.java).get()
        // Both the item's name and five form rows must be present before the form is used; the
        // first row is checked next for the prefilled patient name.
        LoginFlow.idleUntil("item and form") { bill.tv_project_name.text == "乙肝五项定量检测" && bill.mAdapter.data.size == 5 }
        assertEquals("张建国", bill.mAdapter.data[0].value)
        LoginFlow.click(bill.tv_comit)
        // Submitting with the disease empty only raises this toast ("please fill in the disease
        // first"), and the test continues on the same activity.
        assertEquals("请先填写疾病", ShadowToast.getTextOfLatestToast())
        AppFlow.row(bill.infoRecy, "疾病").findViewById<EditText>(R.id.et_cellcontent).setText("慢性乙型肝炎")
        AppFlow.afterToastWindow()
        LoginFlow.click(bill.tv_comit)
        WorkFlow.started(V2ChatActivity::class.java)  // the patient's chat, to send the order in

        val bar = tab.requireActivity().findViewById<TabStripView>(R.id.navigateTabBar)
        // Index 3 among the children of the bar's second child is the tab whose fragment the next
        // line finds under /main/mine.
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(3))
        LoginFlow.click(bar.getFragment("/main/mine")!!.requireView().findViewById(R.id.mine_my_testingrecord))
        val records = AppFlow.follow(TestingBillRecordActivity::class.java)
        val row = AppFlow.row(records.findViewById<RecyclerView>(R.id.recyclerView), "张建国")
        // The row's fields in order are status, test content, institution and disease; the status
        // is the new order's starting one.
        assertEquals(listOf("待领取", "乙肝五项定量检测", "金域医学检验所", "慢性乙型肝炎"),
            listOf(R.id.tv_status, R.id.tv_detectionContent, R.id.tv_detectionInstitution, R.id.tv_disease).map { row.findViewById<TextView>(it).text.toString() })
        LoginFlow.click(AppFlow.row(records.findViewById<RecyclerView>(R.id.recyclerView), "陈秀兰").findViewById(R.id.tv_see_report))
        WorkFlow.started(OpenPdfActivity::class.java)  // the finished order's report

        // both orders fit one page, so pulling up for more adds no repeated rows
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        val shown = list.adapter!!.itemCount
        // onLoadMore is called directly with the refresh layout instead of through a drag gesture.
        records.onLoadMore(records.findViewById(R.id.smart_rl))
        // The list should not change, so there is no condition to poll. Twenty rounds of idling
        // with 50 ms sleeps give the request about a second of real time to answer.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(shown, list.adapter!!.itemCount)
    }
}
