package com.torrenix.doctor.module.main

import android.view.View
import com.torrenix.doctor.module.prescription.PrescriptionFlow
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J31: the prescription card in an ended consultation's chat opens the prescription issued in it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PrescriptionDetailTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun cardOpensTheIssuedPrescription() {
        // Chat of the consultation with this patient name in the ended state; its root view is the
        // one searched for texts.
        val chat = PrescriptionFlow.employChat("孙丽", "已结束").window.decorView
        ChatFlow.until("the card") { "查看处方详情" in ChatFlow.texts(chat) }
        LoginFlow.click(ChatFlow.byText(chat, "查看处方详情").parent as View)
        val detail = opened<PrescriptionDetailActivity>().window.decorView
        // On each poll the page is measured 480 px wide with unbounded height and laid out at its
        // measured height, so all of the detail's views have a size before their texts are read.
        LoginFlow.idleUntil("the prescription's drug") {
            detail.run { measure(exactly(480), View.MeasureSpec.UNSPECIFIED); layout(0, 0, 480, measuredHeight) }
            "阿莫西林胶囊" in PrescriptionFlow.texts(detail)
        }
    }
}
