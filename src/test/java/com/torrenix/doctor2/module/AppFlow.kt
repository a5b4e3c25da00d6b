package com.torrenix.doctor2.module

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps from the app's start to its tabs and screens, shared by the patient and "me" tests. */
object AppFlow {
    /** A common phone screen (Robolectric's default 320x470 dp leaves the patient pages no room for a row). */
    const val PHONE = "w360dp-h780dp"

    /** Logs in as the seeded doctor and opens tab [tab] of the home screen; returns the tab's fragment. */
    fun tab(tab: Int, route: String): Fragment {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        val bar = home.findViewById<TabStripView>(R.id.navigateTabBar)
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(tab))
        return bar.getFragment(route)!!
    }

    /** Lets the app's 1.5 s toast throttle (ToastUtils) pass, as a user's next step would, so the next toast shows. */
    fun afterToastWindow() = Thread.sleep(1600)

    /** The texts of the shown views under [v]. */
    fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view under [root] whose text is [text]. */
    fun view(root: View, text: String): View =
        generateSequence(listOf(root)) { vs -> vs.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null } }
            .flatten().first { it is TextView && it.isShown && it.text.toString() == text }

    /** The row of [list] whose texts contain [text], scrolled into view as a user would. */
    fun row(list: RecyclerView, text: String): View {
        fun shown() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { text in it } }
        LoginFlow.idleUntil("a row with $text") {
            shown() ?: (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { list.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idle(); shown() }
            shown() != null
        }
        return shown()!!
    }

    /** Waits for the next activity the app starts (it must be a [cls]) and starts it. */
    fun <T : Activity> follow(cls: Class<T>): T {
        var intent: android.content.Intent? = null
        LoginFlow.idleUntil("${cls.simpleName} started") { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        check(intent?.component?.className == cls.name) { "expected ${cls.simpleName}, the app started $intent" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
