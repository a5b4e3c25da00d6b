/*
 * Walks the signature settings reached from the me tab. The certificate status is empty until the
 * confirm dialog is accepted and the download toast appears. Choosing a period for the PIN-free
 * switch must toast and leave the switch checked. The stamp screen must report that no personal
 * stamp is set, and must show a stamp image after modify is tapped. Every expected toast is
 * followed by the throttle wait, so the steps must keep the app's toast order.
 */
package com.torrenix.doctor.module.uc

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.PrescriptionFlow
import com.torrenix.doctor.module.prescription.PrescriptionFlow.opened
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.SwitchButton
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J33: the prescription signature settings with the BJCA certificate: none until downloaded, a kept PIN-free period, the stamp. */
@RunWith(RobolectricTestRunner::class)
class SignatureTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private fun toast(text: String) = LoginFlow.idleUntil(text) { ShadowToast.getTextOfLatestToast() == text }.also { PrescriptionFlow.toastGap() }

    @Test
    fun certificateDownloadPinFreeAndStamp() {
        LoginFlow.click(PrescriptionFlow.employMeTab().requireView().findViewById(R.id.mine_sign_setting))
        val list = opened<SignatureListActivity>()
        val status = list.findViewById<TextView>(R.id.tv_download_status)
        // An empty status before download is compared with 已下载 after it, which shows the text is
        // set by the download itself.
        assertEquals("", status.text.toString())
        LoginFlow.click(list.findViewById(R.id.ll_my_signature))
        LoginFlow.click(LoginFlow.dialogButton("确定"))
        toast("证书下载成功")
        assertEquals("已下载", status.text.toString())

        val pinFree = list.findViewById<SwitchButton>(R.id.sb_free_password)
        // Tapping the switch opens an action sheet of periods instead of toggling at once;
        // isChecked is only asserted after a period is picked.
        LoginFlow.click(pinFree)
        PrescriptionFlow.pick("7天")
        toast("已开启7天免密签名")
        assertTrue(pinFree.isChecked)

        LoginFlow.click(list.findViewById(R.id.ll_my_signature))
        val stamp = opened<SignatureActivity>()
        // The first toast on the stamp screen says no personal stamp image is set.
        toast("用户个人签章图片未设置～")
        LoginFlow.click(stamp.findViewById(R.id.tv_modify_signature))
        // A stamp counts as drawn once id_stamp_pic becomes visible after modify is tapped.
        LoginFlow.idleUntil("stamp drawn") { stamp.findViewById<ImageView>(R.id.id_stamp_pic).visibility == View.VISIBLE }
    }
}
