package com.torrenix.doctor2.module

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor2.module.auth.LoginFlow
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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
        LoginFlow.idleUntil("start of ${cls.simpleName}") {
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

    private fun lists(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row showing [text] in a list under [root], once a list holds it. */
    fun row(root: View, text: String): View {
        var row: View? = null
        LoginFlow.idleUntil("row '$text'") {
            row = lists(root).flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }.firstOrNull { r -> texts(r).any { text in it } }
            row != null
        }
        return row!!
    }
}
