/*
 * Plays a notice sound and shows a video-inquiry reminder dialog for the main activity, and ties
 * log and sound setup and teardown to that activity's lifecycle. On ON_CREATE it sets the log
 * level, opens Xlog and loads the "notice" sound after a short delay. On ON_DESTROY it dismisses
 * any dialog, closes the log appender and releases the sound helper. dealMessage and
 * onInquiryNotify both play the same "notice" sound. The dialog's accept button reads the record
 * field at click time, so navigation uses the last notification whose dialog was shown.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.FragmentActivity
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.ActivityTracker
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.SoundPoolHelper
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.torrenix.jpush.JPushManager
import com.torrenix.library.utils.log.XLogHelper
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.yhao.floatwindow.PermissionUtil
import kotlinx.coroutines.delay
import app.bootstrap.CrashReporter
import java.io.PrintWriter
import java.io.StringWriter

class MainMessageHolder(private val mainActivityV2: MainActivityV2) :
    BaseMessageHolder(mainActivityV2) {

    /**
     * Built on first access; the ON_CREATE load, every notice play and the ON_DESTROY release all
     * go through this one instance.
     */
    private val soundHelper by lazy {
        SoundPoolHelper(4, 3).setRingType(4)
            .loadDefaultSound(mainActivityV2)
    }

    /**
     * Index -1 only triggers the notice sound; every other index is left to the base class.
     */
    override fun dealMessage(msg: List<MessageInfo>, index: Int) {
        if (index == -1) {
            // The 100 ms delayed play runs in the activity's lifecycleScope, so it is cancelled if
            // the activity is destroyed first.
            mainActivityV2.lifecycleScope.launchUI {
                delay(100)
                soundHelper.playSound("notice", false)
            }
        } else {
            super.dealMessage(msg, index)
        }
    }

    /**
     * Notification behind the most recently shown video dialog.
     */
    var record: InquiryRecord? = null
    /**
     * At most one reminder dialog is held; a new notification replaces it.
     */
    var sweetAlertDialog: SweetAlertDialog? = null
    override fun onInquiryNotify(nofify: InquiryRecord?) {
        super.onInquiryNotify(nofify)
        // A null notification still reaches the base class but does nothing here.
        nofify ?: return
        logPostInfo("newInquiryMessage:" + json.JsonUtils.toJson(nofify))
        // The sound plays only for an assigned inquiry while JPush is not enabled.
        if (nofify.isInquiryAssigned() && !JPushManager.pushEnabled) {//问诊新建
            mainActivityV2.lifecycleScope.launchUI {
                delay(100)
                soundHelper.playSound("notice", false)
            }
        }

        // The dialog appears only for an assigned video inquiry when there is no ongoing video
        // inquiry.
        if (nofify.isVideoInquiry() && nofify.isInquiryAssigned() && !nofify.isHasOnGoingVideoInquiry()) {//视频问诊
            // Prefers the activity currently tracked as foreground, falling back to the main
            // activity.
            val activity =
                ActivityTracker.currentActivity ?: mainActivityV2

            // If the activity is not a FragmentActivity, or is neither resumed nor in a foreground
            // app, nothing is shown and record is left unchanged.
            if (activity is FragmentActivity && (activity.lifecycle.currentState == Lifecycle.State.RESUMED || !BaseApp.isBackground)) {
                // The old dialog is dismissed before it is replaced, so only the newest reminder
                // stays on screen.
                if (sweetAlertDialog?.isShowing == true) {
                    sweetAlertDialog?.dismiss()
                }
                sweetAlertDialog = null
                sweetAlertDialog =
                    SweetAlertDialog.Builder(
                        activity
                    )
                        .setTitle("视频问诊接诊提醒").setShowTop(PermissionUtil.hasPermission(activity))
                        .setMessage("患者${nofify.patientInfo?.patientName}发起了视频问诊，请您尽快接诊").setPositiveButton("去接诊") { _, _, _ ->
                            sweetAlertDialog = null
                            // Missing id or roomId are sent as empty strings.
                            Router.getInstance().buildPostcard("/work/consultationDescribe")
                                .withString(
                                    "inquiryId", record?.id?.toString() ?: ""
                                )
                                .withString(
                                    "roomId", record?.roomId ?: ""
                                )
                                .withString("source", "视频问诊").navigation()
                        }.setNegativeButton("暂不处理") { _, _, _ ->
                            sweetAlertDialog = null
                        }.show()
                // Set after show() returns; the button callbacks run later and read whatever
                // record holds then.
                this.record = nofify
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            sweetAlertDialog?.dismiss()
            sweetAlertDialog = null
            // Closes the Xlog appender that ON_CREATE opened.
            Log.appenderClose()
            try {
                // A release failure is reported with its full stack trace instead of being thrown.
                soundHelper.release()
            } catch (e: Exception) {
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                CrashReporter.reportErrorWithCause("MainMessageHolder", sw.toString())
            }
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            //日志初始化
            if (GlobalEnv.isDebug()) {
                // Debug builds log at level 0 with console output; other builds use level 2
                // without console output.
                XLogHelper.config.level = 0
                Log.setConsoleLogOpen(true)
            } else {
                XLogHelper.config.level = 2
                Log.setConsoleLogOpen(false)
            }
            with(XLogHelper) {
                Xlog.open(
                    false,
                    config.level,
                    config.mode,
                    config.cachedir,
                    config.logdir,
                    config.nameprefix,
                    config.pubkey
                );
            }
            // The first lambda reports any failure of the delayed sound load; the load waits 200
            // ms after ON_CREATE.
            source.lifecycleScope.launchUI({
                val sw = StringWriter()
                it.printStackTrace(PrintWriter(sw))
                CrashReporter.reportErrorWithCause("MainMessageHolder", sw.toString())
            }) {
                delay(200)
                soundHelper.loadRawSound(mainActivityV2, "notice", R.raw.notice)
            }
        }
    }
}
