/*
 * Logs in by password, builds the home screen from the intent that login produced, and switches to
 * the disease-centre tab. It waits for the hypertension centre to be listed with its push label
 * hidden, taps the row, and waits for the label to show. A non-null UniSdkHelper.torriLio is taken
 * as the sign that the centre's uni-app page was opened.
 */
package com.torrenix.doctor2.module.diseaseCenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J51: the disease centre tab lists the centres; joining one opens its page in the uni-app. */
@RunWith(RobolectricTestRunner::class)
class DiseaseCenterTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun joinCentreOpensItsMiniProgram() {
        // passwordLogin returns the intent the app used to open home; building from it gives the
        // same extras a real launch would.
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        val bar = home.findViewById<TabStripView>(R.id.navigateTabBar)
        // Taps the tab button in the strip; the test depends on the strip's child layout to find
        // it.
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(2))
        val list = bar.getFragment("/main/moments")!!.requireView().findViewById<RecyclerView>(R.id.rv_disease_list)
        // Only searches rows the RecyclerView has laid out, so a row scrolled off screen counts as
        // absent.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_disease_title)?.text == name }
        LoginFlow.idleUntil("centre list") { row("高血压专病中心") != null }
        // The push label is hidden before the doctor joins.
        assertEquals(View.GONE, row("高血压专病中心")!!.findViewById<View>(R.id.tv_disease_push).visibility)
        LoginFlow.click(row("高血压专病中心")!!)
        // Joining shows the push label on the same row, so the test waits for it on a freshly
        // looked-up row.
        LoginFlow.idleUntil("joined") { row("高血压专病中心")?.findViewById<View>(R.id.tv_disease_push)?.visibility == View.VISIBLE }
        assertNotNull(UniSdkHelper.torriLio)
    }
}
