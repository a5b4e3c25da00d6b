/*
 * From the live-class meeting list, follows the sign request into the meeting stats screen. It
 * opens the agreement of a class that met the standard and waits until the WebView loads the PDF
 * viewer with that agreement's file.
 */
package com.torrenix.doctor2.module.education

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J43: the meeting list asks the doctor to sign for a class that met the standard; the stats list opens its labour agreement. */
@RunWith(RobolectricTestRunner::class)
class LabourAgreementTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun openAgreementFromStats() {
        LiveClassFlow.meetingList()
        // meetingList leaves the sign request dialog showing; this taps its sign button.
        LoginFlow.click(LiveClassFlow.dialogView("立即签署"))
        val stats = LiveClassFlow.opened(MeetingUpStatActivity::class.java)
        // The stats screen holds several UptoStandardFragment pages; the one with argument index 0
        // lists the classes that met the standard.
        val met = stats.supportFragmentManager.fragments.filterIsInstance<UptoStandardFragment>().first { it.requireArguments().getInt("index") == 0 }
        // Finds the class's row, then its "查看协议" view inside that row.
        LoginFlow.click(AppFlow.view(AppFlow.row(met.requireView().findViewById<RecyclerView>(R.id.recycler_view), "2型糖尿病的用药选择"), "查看协议"))
        val agreement = LiveClassFlow.opened(LabourAgreementActivity::class.java)
        val page = agreement.findViewById<WebView>(R.id.lagree_html_wv_id)
        // Only the end of the URL is checked, so the viewer's host does not matter, but the file
        // parameter must match exactly.
        LoginFlow.idleUntil("the agreement") { shadowOf(page).lastLoadedUrl?.endsWith("/pdfviewer.html?file=https://static.example/ess/7002.pdf") == true }
    }
}
