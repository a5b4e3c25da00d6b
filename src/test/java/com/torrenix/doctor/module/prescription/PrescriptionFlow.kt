package com.torrenix.doctor.module.prescription

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.view.AmountNumberView
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.library.views.TabStripView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps of the prescribing tests: the hospital doctor's me tab, opened screens, action sheets, adding a drug. */
object PrescriptionFlow {
    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The next activity the app starts that is a [T] (others before it are skipped), once started, created and shown. */
    inline fun <reified T : Activity> opened(): T {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = null
        LoginFlow.idleUntil("${T::class.java.simpleName} opened") {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == T::class.java.name }
            intent != null
        }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The hospital (employ) doctor logs in; returns the home screen's tab bar. */
    private fun employHome(): TabStripView {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin(LoginFlow.EMPLOY_PHONE)).setup().get()
        idle(2000)
        return home.findViewById(R.id.navigateTabBar)
    }

    /** The hospital doctor's me tab. */
    fun employMeTab(): Fragment {
        val bar = employHome()
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(3))
        return bar.getFragment("/main/mine")!!
    }

    /** The hospital doctor's chat with [patient], from the workbench's consultations (in progress, or on the list's [tab]). */
    fun employChat(patient: String, tab: String? = null): V2ChatActivity {
        LoginFlow.click(employHome().getFragment("/main/home")!!.requireView().findViewById(R.id.ll_inhand))
        val list = ChatFlow.follow(ConversationListActivity::class.java).window.decorView
        tab?.let { LoginFlow.click(ChatFlow.byText(list, it)) }
        ChatFlow.tapRow(list, patient)
        return ChatFlow.follow(V2ChatActivity::class.java)
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows [list] shows, one list of texts per row, after a layout pass. */
    fun rows(list: RecyclerView): List<List<String>> {
        idle()
        list.rootView.run { measure(exactly(480), exactly(800)); layout(0, 0, 480, 800) }
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    /** Taps the row of [list] that shows [label]. */
    fun clickRow(list: RecyclerView, label: String) =
        LoginFlow.click(list.getChildAt(rows(list).indexOfFirst { label in it }))

    /** Waits out the app's toast throttle (one toast per 1.5 s of wall time), so the next toast shows. */
    fun toastGap() = Thread.sleep(1600)

    /** Taps [label] in the action sheet on screen. */
    fun pick(label: String) {
        LoginFlow.idleUntil("action sheet") { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.rv_single) != null } == true }
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_single), label)
    }

    /** Taps the view showing [label] in the latest dialog. */
    fun tapInDialog(label: String) {
        LoginFlow.idleUntil("dialog with $label") { ShadowDialog.getLatestDialog()?.run { isShowing && label in texts(window!!.decorView) } == true }
        LoginFlow.click(views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == label })
    }

    /** Hands [from]'s result back to [to], which started it for a result. */
    fun returnResult(from: Activity, to: Activity) =
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    /** In a prescription card's case on [owner]: the complaint and present illness (each in its editor), then the diagnosis found by [search]. */
    fun fillCase(owner: Activity, case: View, complaint: String, present: String, search: String, diagnosis: String) {
        listOf(R.id.et_history_present to complaint, R.id.et_present to present).forEach { (field, text) ->
            LoginFlow.click(case.findViewById(field))
            val editor = opened<ComplaintEditActivity>()
            editor.findViewById<TextView>(R.id.etEditContent).text = text
            LoginFlow.click(editor.findViewById(R.id.tv_right))
            LoginFlow.click(LoginFlow.dialogButton("确定"))
            returnResult(editor, owner)
        }
        LoginFlow.click(case.findViewById(R.id.et_history_diagnosis))
        LoginFlow.idleUntil("diagnosis sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_search) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.et_search).text = search
        LoginFlow.idleUntil("diagnoses") { rows(sheet.findViewById(R.id.rv_single)).any { diagnosis in it } }
        clickRow(sheet.findViewById(R.id.rv_single), diagnosis)
        LoginFlow.click(sheet.findViewById(R.id.btnSubmit))
    }

    /** In the drug search [caller] opened: searches [name], picks [drug], takes [boxes] boxes for 3 days and submits; the drug goes back to [caller]. */
    fun addWestDrug(caller: Activity, name: String, drug: String, boxes: Int) {
        val search = opened<DrugSearchActivity>()
        search.findViewById<TextView>(R.id.et_search).text = name
        val list = search.findViewById<RecyclerView>(R.id.rv_search)
        LoginFlow.idleUntil("drugs found") { rows(list).any { drug in it } }
        clickRow(list, drug)
        val detail = opened<DrugDetailActivity>()
        val amount = detail.findViewById<AmountNumberView>(R.id.av_amount)
        repeat(boxes) { LoginFlow.click(amount.findViewById(R.id.btnIncrease)) }
        LoginFlow.click(detail.findViewById(R.id.et_days))
        pick("3天")
        LoginFlow.click(detail.findViewById(R.id.tv_right))
        returnResult(detail, search)
        returnResult(search, caller)
        idle()
    }
}
