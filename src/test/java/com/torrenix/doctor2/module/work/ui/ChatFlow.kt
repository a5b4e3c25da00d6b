package com.torrenix.doctor2.module.work.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.AppStart
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps shared by the chat tests: from the workbench to the inquiry list, and on to a patient's chat. */
object ChatFlow {
    fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits (real time, for the stand-in's answers) with little app time passing: the app's idle-offline timer stays far off. */
    fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(20)
            Thread.sleep(30)
        }
    }

    /** The activity the app started last, created and resumed. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val next = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, next).setup().get().also { idle() }
    }

    fun texts(v: View) = AppStart.texts(v)

    /** The shown view whose text is [text]. */
    fun byText(v: View, text: String): View = find(v) { it is TextView && it.isShown && it.text.toString() == text }
        ?: error("no \"$text\" in ${texts(v)}")

    private fun find(v: View, cond: (View) -> Boolean): View? = if (cond(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cond) } }

    /** Logs in and taps the workbench's "in progress" entry: the inquiry list on its second tab. */
    fun inquiryList(): ConversationListActivity {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        idle(1000)
        val work = home.findViewById<TabStripView>(R.id.navigateTabBar).getFragment("/main/home")!!
        LoginFlow.click(work.requireView().findViewById(R.id.ll_inhand))
        return follow(ConversationListActivity::class.java)
    }

    /** Taps the list row (RecyclerView item) that shows [text], once it shows. */
    fun tapRow(screen: View, text: String) {
        until("\"$text\" listed") { find(screen) { it is TextView && it.isShown && it.text.toString() == text } != null }
        var row = byText(screen, text)
        while (row.parent !is RecyclerView) row = row.parent as View
        LoginFlow.click(row)
    }
}
