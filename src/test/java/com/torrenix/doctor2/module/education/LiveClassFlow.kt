package com.torrenix.doctor2.module.education

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps to the live classes shared by the education tests: the workbench's project entry, then the meeting list. */
object LiveClassFlow {
    /** Every view under [v] whose text is [text]. */
    fun find(v: View, text: String): List<View> = when {
        v is TextView && v.text.toString() == text -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), text) }
        else -> emptyList()
    }

    /** The view showing [text] in a dialog on screen (a progress dialog may stand in front of it). */
    fun dialogView(text: String): View = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { find(it.window!!.decorView, text) }.last()

    /** The row of [list] that shows [text]. */
    fun row(list: RecyclerView, text: String): View? = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { find(it, text).isNotEmpty() }

    /** Waits for the app to start [cls]; builds and shows it. */
    fun <T : Activity> opened(cls: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        var next: android.content.Intent? = null
        LoginFlow.idleUntil(cls.simpleName) {
            next = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            next != null
        }
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Logs in, taps the live-class project on the workbench, and returns the meeting list it opens. */
    fun meetingList(project: String = "慢病课堂"): MeetingListActivity {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        val entries = home.findViewById<TabStripView>(R.id.navigateTabBar).getFragment("/main/home")!!.requireView().findViewById<RecyclerView>(R.id.rv_entry)
        LoginFlow.idleUntil("project entry") { row(entries, project) != null }
        LoginFlow.click(row(entries, project)!!)
        return opened(MeetingListActivity::class.java)
    }
}
