package com.torrenix.doctor2.module

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor2.module.auth.LoginFlow
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Steps from the workbench tab, shared by the workbench and consultation tests. */
object WorkFlow {
    /** Logs in as the seeded doctor; returns the workbench once it shows the doctor's name. */
    fun workbench(): WorkFragment {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        val work = home.supportFragmentManager.fragments.filterIsInstance<WorkFragment>().single()
        LoginFlow.idleUntil("doctor on the workbench") { work.tv_doctor_name.text.isNotEmpty() }
        return work
    }

    /** Waits until the app starts [cls]; returns the intent the app used. */
    fun started(cls: Class<out Activity>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        waitFor({ "start of ${cls.simpleName}" }) {
            found = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** Builds the screen the app starts next of [cls], from the app's intent. */
    fun <T : Activity> follow(cls: Class<T>): ActivityController<T> = Robolectric.buildActivity(cls, started(cls)).setup()

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view under [root] whose text is [text]. */
    fun view(root: View, text: String): View = all(root).first { it is TextView && it.text.toString() == text }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Lists under [v], innermost first (a pager's pages hold lists of their own). */
    private fun lists(v: View): List<RecyclerView> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } + listOfNotNull(v as? RecyclerView)
        else -> emptyList()
    }

    /** The row showing [text] in a list under [root], once a list holds it. */
    fun row(root: View, text: String): View {
        var row: View? = null
        waitFor({ "row '$text' among ${texts(root).filter { it.isNotBlank() }}" }) {
            row = lists(root).flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }.firstOrNull { r -> texts(r).any { text in it } }
            // not in sight: the doctor swipes on through the list, and back to its top at the end
            if (row == null) lists(root).forEach { if (it.canScrollVertically(1)) it.scrollBy(0, it.height / 2 + 1) else it.scrollToPosition(0) }
            row != null
        }
        return row!!
    }

    /** Runs the app's main looper at the pace of the clock until [cond] holds (the app's own timers run as for a user). */
    fun waitFor(what: () -> String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for ${what()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    /** A tap: the touch reaches the screen's activity first (the app counts it as the doctor being active), then the click. */
    fun tap(v: View) {
        generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()
            ?.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        LoginFlow.click(v)
    }
}
