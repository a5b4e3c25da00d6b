/*
 * Logs a PC in through the workbench's scan button, with no real camera. The backend issues a
 * log-in code, the test paints it as a QR code into an NV21 frame and hands that frame to the scan
 * view's camera through Robolectric's Camera shadow. Once the success dialog shows, the backend
 * must report the code as logged in with the test's phone number.
 */
package com.torrenix.doctor2.module.work.ui

import android.Manifest
import android.hardware.Camera
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import com.torrenix.standin.pcLoginCode
import com.torrenix.standin.pcLoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J14: the workbench's scan button opens the camera; held to the PC's log-in QR code, it logs the doctor in there. */
@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ScanTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /** A 640x480 NV21 camera frame showing [text] as a QR code, black on white. */
    private fun frame(text: String): ByteArray {
        // A 400x400 module matrix placed with its top-left at (120, 40), which centres it in a
        // 640x480 frame: 120 + 400 + 120 = 640 and 40 + 400 + 40 = 480.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        // NV21 is a full Y plane of 640*480 = 307200 bytes followed by interleaved chroma at half
        // that, 153600 bytes, so 460800 bytes in all.
        return ByteArray(640 * 480 * 3 / 2) { i ->
            val x = i % 640 - 120
            val y = i / 640 - 40
            // Only the Y plane carries the code: byte 0 is black and -1 (0xFF) is white, and every
            // chroma byte is -1.
            if (i < 640 * 480 && x in 0 until 400 && y in 0 until 400 && m[x, y]) 0 else -1
        }
    }

    @Test
    fun scanLogsInOnThePc() {
        val work = WorkFlow.workbench()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val code = StandInBackend.pcLoginCode()
        WorkFlow.tap(work.requireView().findViewById(R.id.iv_scan))
        WorkFlow.tap(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "同意"))  // the app's note on the camera permission
        val scan = WorkFlow.follow(ScanActivity::class.java).get()
        // The scan view keeps its Camera in a private field, read by reflection here so the shadow
        // can drive that camera's preview callback.
        val camera = QRCodeView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scan.findViewById(R.id.zxingview)) as Camera
        // Runs the one-shot preview callback the scan view registered, handing it the painted
        // frame.
        shadowOf(camera).invokePreviewCallback(frame(code))
        // The scan view decodes the frame on a new thread and posts the result back to the main
        // looper, so the test waits for the success dialog's text instead of checking at once.
        WorkFlow.waitFor({ "the scan's result" }) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { "扫码登录成功！" in WorkFlow.texts(it) } == true }
        assertEquals(LoginFlow.PHONE, StandInBackend.pcLoginState(code))
    }
}
