/*
 * Runs a video consultation with the employ doctor. Camera, microphone and overlay rights are set
 * first. Opening the patient's chat must load the workbench's service status, and the app must
 * then start the call screen by itself. The call screen is built from that intent and the consent
 * dialog is accepted. Once the remote user appears, the call timer is followed, and hanging up
 * must finish the screen and remove the consultation from the backend's running calls.
 */
package com.torrenix.doctor.module.video

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.tencent.trtc.TRTCCloud
import com.torrenix.doctor.R
import com.torrenix.doctor.module.prescription.PrescriptionFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.ChatFlow
import com.torrenix.employ.helper.delegate.vm.ShareInquiryViewModel
import com.torrenix.standin.StandInBackend
import com.torrenix.standin.runningVideoCalls
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** J28: the workbench reads its services' status; opening a video inquiry whose call runs brings up the call; the patient's video shows with the call time; hanging up ends the call. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class VideoConsultationTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun videoCall() {
        // Permissions and the overlay right are set before the chat opens, so they are in place
        // when the call screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowSettings.setCanDrawOverlays(true)
        val chat = PrescriptionFlow.employChat("孙伟")
        // The shared view model's status is read through the chat activity, so the service status
        // must have been delivered to that screen.
        ChatFlow.until("the workbench's service status") { ShareInquiryViewModel.getShareInquiryViewModel(chat).serviceStatusActuator.value != null }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var call: Intent? = null
        // Each pass pops at most one started activity and keeps it only if it is VideoActivity, so
        // other screens started on the way are dropped.
        ChatFlow.until("the call screen") { app.nextStartedActivity?.takeIf { it.component?.className == VideoActivity::class.java.name }?.also { call = it } != null }
        val video = Robolectric.buildActivity(VideoActivity::class.java, call).setup().get()
        PrescriptionFlow.tapInDialog("同意")
        TRTCCloud.sharedInstance(video).remoteUser("40002", true)
        val time = video.findViewById<TextView>(R.id.tv_time)
        // The wait lasts until the time text begins with 02:, so the app's timer must advance that
        // far while the looper is idled.
        ChatFlow.until("the call time") { time.text.startsWith("02:") }
        LoginFlow.click(video.findViewById(R.id.ivEndVideo))
        LoginFlow.click(LoginFlow.dialogButton("确定"))
        assertTrue(video.isFinishing)
        // The screen is finishing at once after the confirm, but the backend drops 52002 from its
        // running calls later, so that is waited for.
        ChatFlow.until("the call ended") { "52002" !in runningVideoCalls }
    }
}
