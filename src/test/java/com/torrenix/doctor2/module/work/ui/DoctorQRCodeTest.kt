/*
 * Opens the doctor's card dialog from the workbench and reads its QR code back from the drawn
 * bitmap with ZXing. Robolectric's native graphics mode is needed so that the bitmap holds real
 * pixels to decode. The decoded text must start with the invitation link for the signed-in doctor.
 * With both storage permissions granted before the tap, saving the image goes through the app's
 * own note dialog and must end in a showing ShareBottomDialog.
 */
package com.torrenix.doctor2.module.work.ui

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.work.ui.view.ShareBottomDialog
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** J21: the workbench's 我的名片 shows the invitation card, whose QR code holds the doctor's invitation link; saving it offers sharing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoctorQRCodeTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    /**
     * Gives null instead of throwing while the image has no BitmapDrawable yet or its picture
     * holds no readable code, so it can serve as a condition to wait on.
     */
    private fun qr(image: ImageView): String? = runCatching {
        val bmp = (image.drawable as BitmapDrawable).bitmap
        // getPixels fills the array row by row with a stride of width, one ARGB int per pixel, the
        // layout RGBLuminanceSource takes.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // HybridBinarizer turns luminance into black and white by local thresholds before
        // MultiFormatReader tries the formats it knows.
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }.getOrNull()

    @Test
    fun cardHoldsTheInvitationLinkAndShares() {
        val work = WorkFlow.workbench()
        WorkFlow.tap(work.tv_my_card)
        // The newest dialog only counts as the card once it is a DoctorQRCodeWidget.
        WorkFlow.waitFor({ "card" }) { ShadowDialog.getLatestDialog() is DoctorQRCodeWidget }
        val card = ShadowDialog.getLatestDialog()
        val image = card.findViewById<ImageView>(R.id.img_qrcode)
        // The code is decoded twice: here to wait until it is drawn, and again for the assertion.
        WorkFlow.waitFor({ "QR code on the card" }) { qr(image) != null }
        assertTrue(qr(image)!!.startsWith("https://his-h5.appcorp.example/patientInvite?doctorId=30017&code="))
        // Granted before the save tap, so the save already holds both storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        WorkFlow.tap(card.findViewById(R.id.btn_save_image))
        WorkFlow.tap(WorkFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "同意"))  // the app's note on the storage permission
        // Both the type and isShowing are checked, because ShadowDialog keeps its latest dialog
        // even after that dialog is dismissed.
        WorkFlow.waitFor({ "share sheet" }) { ShadowDialog.getLatestDialog().let { it is ShareBottomDialog && it.isShowing } }
    }
}
