/*
 * Shows a share bottom sheet for one video and runs the option the user picks: opening a share
 * route, saving the file to the app's download directory after a storage permission check, or
 * sharing it to the signed-in doctor's own page through PlayerVideoViewModel. showShareDialog
 * stores the video's URL, id, project name and title, which the click handler reads later, and
 * binds the view-model observers once. Share and download outcomes come back through the view
 * model's actuators and drive toasts, a progress dialog and a result dialog. The holder observes
 * the activity lifecycle so it can stop a download and close its dialogs on destroy.
 */
package com.torrenix.baiji.share.holder

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import app.common.ToastUtils
import com.torrenix.baiji.playvideo.vm.PlayerVideoViewModel
import com.torrenix.baiji.playvideo.widget.ShareVideoBottomDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.permission.PermissionHelper
import com.torrenix.doctor2.widget.MessageDialog
import com.torrenix.file.core.AppFileStorage
import com.torrenix.file.core.FileUtils
import com.torrenix.library.utils.UrlUtils2
import com.torrenix.permission.PermissionCallback
import analytics.AnalyticsTracker
import java.io.File

/**
 * The holder registers itself with the activity lifecycle in init. On ON_DESTROY it cancels a
 * running download unless the activity is being recreated, dismisses the progress dialog and
 * unregisters.
 */
class ShareVideoActionHolder(val activity: FragmentActivity) : LifecycleEventObserver {
    // Resolves the view model from whichever ViewModelStoreOwner hosts this holder
    private val viewModel: PlayerVideoViewModel by (activity as LifecycleOwner).let { owner ->
        when (owner) {
            is Fragment -> owner.createViewModelLazy(PlayerVideoViewModel::class, { owner.viewModelStore })
            is FragmentActivity -> ViewModelLazy(
                PlayerVideoViewModel::class,
                { owner.viewModelStore },
                { owner.defaultViewModelProviderFactory }
            )
            else -> throw IllegalArgumentException("this LifecycleOwner is not ViewModelStoreOwner!")
        }
    }

    /**
     * Created on first use, so the sheet is built only when showShareDialog or a click first asks
     * for it.
     */
    private val shareDialog = lazy {
        ShareVideoBottomDialog(activity)
    }

    /**
     * Picks an action by the clicked view's id and then dismisses the sheet, so the sheet also
     * closes for ids that match no branch.
     */
    private val onActionClick = { view: View ->
        when (view.id) {
            // Logs the share event with the stored title and project name, then opens the
            // "/share/video" route with only the video id.
            R.id.layout_friend_circle -> {
                AnalyticsTracker.getInstance().track("publicWelfare_video_share",
                    "videoName", title,
                    "projectName", projectName,
                    "shareType", "patient")
                Router.getInstance().navigate("/share/video", bundleOf("videoId" to videoId))
            }
            R.id.layout_download -> {
                AnalyticsTracker.getInstance().track("publicWelfare_video_save",
                    "videoName",title,
                    "projectName", projectName)
                // Asks for both storage permissions under request code 10016. Results come back
                // through the callback below.
                PermissionHelper.checkAndPrompt(activity,
                    10016,
                    object : PermissionCallback {
                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                            // A partial grant only shows a reminder toast, and the download still
                            // goes ahead.
                            if (!isAll) {
                                ToastUtils.showToast(activity, "请允许权限以保证功能正常使用")
                            }
                            // Checks for the finished file name. Downloads are written under that
                            // name plus ".temp", with "default.mp4" used when the URL has no last
                            // segment.
                            if (FileUtils.isFileExists("${AppFileStorage.getDownloadDir()}/${UrlUtils2.getLastSegment(downloadUrl)}")) {
                                MessageDialog(activity).apply {
                                    setMessageText(
                                        Gravity.CENTER, "当前文件已存在，是否重新下载？"
                                    )
                                    addButton(0,
                                        "取消",
                                        Color.BLACK)
                                    addButton(1,
                                        "重新下载",
                                        0xFFFE6057.toInt())
                                    // Button index 0 only closes the dialog. Index 1 starts a
                                    // fresh download to the ".temp" path and then closes it.
                                    setListener { dialog, which ->
                                        if (which == 0) {
                                            dialog.dismiss()
                                        } else {
                                            val file =
                                                File(AppFileStorage.getDownloadDir(),
                                                    "${UrlUtils2.getLastSegment(downloadUrl)
                                                        ?: "default.mp4"}.temp")
                                            viewModel.downLoadResource(downloadUrl, file.absolutePath)
                                            dialog.dismiss()
                                        }
                                    }
                                }.show()
                            } else {
                                // No earlier file was found, so the download starts straight away
                                // without asking.
                                val file = File(AppFileStorage.getDownloadDir(),
                                    "${UrlUtils2.getLastSegment(downloadUrl)
                                        ?: "default.mp4"}.temp")
                                viewModel.downLoadResource(downloadUrl, file.absolutePath)
                            }
                        }

                        // A denial only shows a toast and starts nothing.
                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            ToastUtils.showToast(activity, "请允许权限以保证功能正常使用")
                        }
                    },
                    false,
                    *arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                )
            }
            R.id.layout_we_chat -> {
                AnalyticsTracker.getInstance().track("publicWelfare_video_share",
                    "videoName",title,
                    "projectName", projectName,
                    "shareType", "personal page"
                    )
                // Sends the signed-in doctor's id and the current video id. Success or failure is
                // reported through shareActuator in initObservers.
                viewModel.shareVideo2Mine(
                    UserManager.getInstance().doctorInfo.doctorId.toString(),
                    videoId
                )
            }
        }
        requireShareDialog().dismiss()
    }

    /**
     * Built lazily and reused for every download. The negative button asks the view model to
     * cancel. Back can close the dialog, but a touch outside cannot.
     */
    private val progressDialog = lazy {
        ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle("下载提示")
            setMessage("当前下载进度:")
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setButton(
                DialogInterface.BUTTON_NEGATIVE, "取消下载"
            ) { dialog, which ->
                viewModel.cancelDownload()
            }
        }
    }


    /**
     * All four are empty until showShareDialog sets them, and the click handler reads whatever
     * values were set last.
     */
    private var downloadUrl = ""
    private var videoId = ""
    private var title = ""
    private var projectName = ""

    /**
     * Reading value creates the dialog on its first call, so onStateChanged checks isInitialized
     * before using it.
     */
    private fun requireProgressDialog(): ProgressDialog {
        return progressDialog.value
    }

    private fun requireShareDialog(): ShareVideoBottomDialog {
        return shareDialog.value
    }

    private fun requireViewModel(): PlayerVideoViewModel {
        return viewModel
    }

    /**
     * Stops repeated showShareDialog calls from adding duplicate observers. It also tells
     * onStateChanged whether a download could have been started.
     */
    private var observersBound = false

    private fun initObservers() {
        if (observersBound) return
        observersBound = true
        // Observes with the activity as owner, so these callbacks stop when the activity is
        // destroyed.
        requireViewModel().shareActuator.observe(activity) {
            onSuccess {
                ToastUtils.showToast(activity, "分享成功")
                requireShareDialog().dismiss()
            }
            onException {
                ToastUtils.showToast(activity, it.message)
            }
        }

        requireViewModel().downloadActuator.observe(activity) {
            // Here it is the saved location. The result dialog shows that text and closes the
            // progress dialog.
            onSuccess {
                MessageDialog(activity).apply {
                    setMessageText(Gravity.CENTER, "文件已保存至目录:$it")
                    addButton(0, "知道了", 0xFFFE6057.toInt())
                    setListener { dialog, which ->
                        dismiss()
                    }
                }.show()
                requireProgressDialog().dismiss()
            }
            onStart {
                // Progress arrives as "current/total"
                val l = it.split("/")
                // The first progress event only opens the dialog with a max of 100 and a progress
                // of 0, and the numbers it carries are not used. Each later event sets the real
                // values, so "512/2048" gives max 2048 and progress 512.
                if (!requireProgressDialog().isShowing) {
                    requireProgressDialog().show()
                    requireProgressDialog().max = 100
                    requireProgressDialog().progress = 0
                } else {
                    requireProgressDialog().max = l[1].toInt()
                    requireProgressDialog().progress = l[0].toInt()
                }
            }
            // Any download error closes the progress dialog after showing the toast.
            onException {
                ToastUtils.showToast(activity, "下载错误")
                requireProgressDialog().dismiss()
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // During a configuration change the view model survives, so the download is left
            // running. Otherwise it is cancelled, but only if showShareDialog ever bound the
            // observers.
            if (observersBound && !activity.isChangingConfigurations) {
                requireViewModel().cancelDownload()
            }
            if (progressDialog.isInitialized() && requireProgressDialog().isShowing) {
                requireProgressDialog().dismiss()
            }
            // Unregisters so the holder is not called again for this lifecycle.
            source.lifecycle.removeObserver(this)
        }
    }

    init {
        // Runs after all property initializers, so the lazy fields exist before any lifecycle
        // event arrives.
        activity.lifecycle.addObserver(this)
    }

    fun showShareDialog(
        downLoadUrl: String,
        videoId: String,
        projectName: String,
        title: String
    ) {
        this.downloadUrl = downLoadUrl
        this.videoId = videoId
        this.projectName = projectName
        this.title = title
        // Skips reopening a sheet that is already visible, but the stored fields are still
        // replaced with the new values.
        if (!requireShareDialog().isShowing) {
            requireShareDialog().showShareOptions {
                onActionClick.invoke(it)
            }
        }
        // Called on every show, but it binds observers only on the first call.
        initObservers()
    }
}
