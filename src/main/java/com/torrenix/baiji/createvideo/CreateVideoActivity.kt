/*
 * Runs a step-by-step screen for creating a video. On start it asks the view model for the video's
 * detail. Each successful result replaces videoRow and picks one step group from the status: step
 * 1 edits the image, background and script; step 2 shows generation; step 3 previews the video;
 * step 4 shows the review result; step 5 offers sharing. Each successful save or status update
 * returns an id that reloads the detail, so the screen always redraws from the returned status.
 * Every showStep method calls hideAllSteps first, so only one group stays visible. The player
 * follows the activity's pause, resume and destroy.
 */
package com.torrenix.baiji.createvideo

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.baiji.createvideo.widget.BaijiTimeBar
import com.torrenix.baiji.createvideo.widget.StepView
import com.torrenix.baiji.model.VideoRow
import com.torrenix.baiji.playvideo.vm.PlayerVideoViewModel
import com.torrenix.baiji.share.holder.ShareVideoActionHolder
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.widget.MessageDialog
import com.google.android.exoplayer2.ExoPlaybackException
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction

import app.image.select.BackgroundSelectAdapter
import app.image.select.ImageSelectAdapter
import app.ui.popup.SpeedMenuPopup

import kotlin.jvm.JvmField

@Route(path = "/create/video")
class CreateVideoActivity : BaseActivity() {

    /**
     * Read from the route extra "videoDetail", then overwritten by every successful detail load in
     * initData.
     */
    @[Autowired(name = "videoDetail") JvmField]
    var videoRow: VideoRow? = null

    /**
     * Set in onInitialization from the manager's shared player; initPlayerManager builds one only
     * while this is still null.
     */
    private var player: ExoUserPlayer? = null
    /**
     * Becomes true only in onPlayEnd. showStep3 and each play start reset it, and the step 3
     * publish button reads it.
     */
    private var playEnded = false
    private val viewModel by viewModels<PlayerVideoViewModel>()

    @[Autowired(name = "id") JvmField]
    /**
     * Used by initView only when videoRow has no id.
     */
    var videoId: String? = ""

    private var materialUrl = ""
    private val imageAdapter by lazy { ImageSelectAdapter() }
    private val videoAdapter by lazy { BackgroundSelectAdapter() }
    /**
     * Matches the menu actions by index: index 0 is "2.0x" and plays at 2F, index 3 is "0.75x" and
     * plays at 0.75F.
     */
    private val speeds = arrayOf(2F, 1.5F, 1F, 0.75F)
    /**
     * Shared by all four actions. Example: tapping "1.5x" gives index 1, so 1.5F is passed as both
     * player arguments, entry 1 is marked selected, the button shows "1.5x", and the menu closes.
     */
    private val speedListener: (Int, Any) -> Unit = { index, speed ->
        player?.setPlaybackParameters(speeds[index], speeds[index])
        speedPopMenu.setSelectedIndex(index)
        findViewById<TextView>(R.id.baijiExoVideoSpeed).text =
          (speed as PopMenuAction).actionName
        speedPopMenu.dismiss()
    }
    /**
     * Built on first use. speedListener reaches it only when an action runs, so declaring the
     * listener first is fine.
     */
    private val speedPopMenu by lazy {
        SpeedMenuPopup(
          this,
          findViewById<TextView>(R.id.baijiExoVideoSpeed),
          2,
          arrayListOf(
            PopMenuAction().apply {
                actionName = "2.0x"
                setActionClickListener(speedListener)
            },
            PopMenuAction().apply {
                actionName = "1.5x"
                setActionClickListener(speedListener)
            },
            PopMenuAction().apply {
                actionName = "1.0x"
                setActionClickListener(speedListener)
            },
            PopMenuAction().apply {
                actionName = "0.75x"
                setActionClickListener(speedListener)
            }
          )
        )
    }

    /**
     * Also hides the failure group, so a reload that leaves step 4 shows nothing from the old
     * step; the step indicator's visibility is not touched here.
     */
    private fun hideAllSteps() {
        findViewById<Group>(R.id.gpStep1).visibility = View.GONE
        findViewById<Group>(R.id.gpStep2).visibility = View.GONE
        findViewById<Group>(R.id.gpStep3).visibility = View.GONE
        findViewById<Group>(R.id.gpStep4).visibility = View.GONE
        findViewById<Group>(R.id.gpStep4Fail).visibility = View.GONE
        findViewById<Group>(R.id.gpStep5).visibility = View.GONE
    }

    /**
     * Replaces the editor text with the stored script, discarding edits; the counter then updates
     * through the text watcher.
     */
    private fun loadScript() {
        findViewById<TextView>(R.id.scripEdit).text = videoRow?.script ?: ""
    }

    @SuppressLint("SetTextI18n")
    fun showStep1() {
        hideAllSteps()
        findViewById<StepView>(R.id.viewStep).setCurrentStep(1)
        findViewById<TextView>(R.id.tv_title).text = "创建新科普"
        findViewById<Group>(R.id.gpStep1).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.imageRv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imageAdapter
        }
        // When the row has no stored id, an empty string is used for the selection.
        imageAdapter.selectedId = videoRow?.imageId ?: ""
        imageAdapter.setList(videoRow?.userDigitalHumanImageList ?: arrayListOf())

        findViewById<RecyclerView>(R.id.videoRv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = videoAdapter
        }
        videoAdapter.selectedId = videoRow?.backgroundId ?: ""
        videoAdapter.setList(videoRow?.digitalHumanBackgroundList ?: arrayListOf())

        findViewById<RTextView>(R.id.tvReset).setOnClickListener {
            loadScript()
        }
        // Sends the current selections and the edited script; the reply arrives on updateActuator,
        // which reloads the detail.
        findViewById<TextView>(R.id.generateVideo).setOnClickListener {
            viewModel.saveOrUpdateVideo(
                taskId = videoRow?.id ?: "",
                imageId = imageAdapter.selectedId,
                backgroundId = videoAdapter.selectedId,
                script = findViewById<REditText>(R.id.scripEdit).text?.toString() ?: ""
            )
        }
        findViewById<REditText>(R.id.scripEdit)
          .addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.scripTextCount).text = "${s?.length ?: 0}/500"
            }
        })
        // Set after the watcher is attached, so the counter already reflects the loaded text, e.g.
        // 120 characters shows "120/500".
        findViewById<REditText>(R.id.scripEdit)
          .setText(videoRow?.editScript ?: "", TextView.BufferType.EDITABLE)
    }

    /**
     * Only shows status; no listeners are set for this step.
     */
    fun showStep2() {
        hideAllSteps()
        findViewById<TextView>(R.id.tv_title).text = "视频生成"
        findViewById<Group>(R.id.gpStep2).visibility = View.VISIBLE
        findViewById<StepView>(R.id.viewStep).setCurrentStep(2)
    }

    @SuppressLint("SetTextI18n")
    fun showStep3() {
        hideAllSteps()
        playEnded = false
        findViewById<TextView>(R.id.tv_title).text = "预览视频"
        findViewById<StepView>(R.id.viewStep).setCurrentStep(3)
        findViewById<Group>(R.id.gpStep3).visibility = View.VISIBLE
        // Loads the current material URL from position 0.
        initPlayerManager(0)
        findViewById<RTextView>(R.id.tvSummitStep3).setOnClickListener {
            // Publishing is refused until playback has reached its end at least once since the
            // last start.
            if (playEnded) {
                viewModel.pushVideo(
                    taskId = videoRow?.id ?: "",
                    push = if (findViewById<CheckBox>(R.id.cbStep3).isChecked) "1" else "0"
                )
            } else {
                showToast("视频预览完成后可发布")
            }
        }
        // The cover is loaded as a bitmap and set as the player's preview image through
        // PreviewImageTarget.
        Glide.with(this).asBitmap().load(videoRow?.coverUrl ?: "")
          .into(PreviewImageTarget(this, findViewById(R.id.videoViewStep3)))
        findViewById<BaijiTimeBar>(R.id.exo_progress).setRealEnable(false)
        findViewById<TextView>(R.id.baijiExoVideoSpeed).setOnClickListener {
            val location = IntArray(2)
            if (!speedPopMenu.isShowing) {
                // Offsets of the clicked view from the right and bottom edges of the window
                it.getLocationInWindow(location)
                val height = window.decorView.height
                val width = window.decorView.width
                // Example: a 1080-wide window with the button at x=900 and width 120 gives 60; a
                // 2340-tall window with the button at y=2200 gives 140.
                speedPopMenu.show(width - location[0] - it.width, height - location[1])
            }
        }
        // Debounced at 500 ms; confirming sets the status back to "1", which returns the screen to
        // step 1 after the reload.
        findViewById<RTextView>(R.id.tvbackEditStep3).setDebounceClick(500L) {
            showBackConfirmDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    fun showStep4() {
        hideAllSteps()
        findViewById<TextView>(R.id.tv_title).text = "视频审核"
        findViewById<StepView>(R.id.viewStep).setCurrentStep(4)
        // A missing status counts as "1", so the normal review group is shown; only "5" shows the
        // failure group with checkMsg.
        val status = videoRow?.status ?: "1"
        findViewById<Group>(R.id.gpStep4).visibility = if (status != "5") View.VISIBLE else View.GONE
        findViewById<Group>(R.id.gpStep4Fail).visibility = if (status == "5") View.VISIBLE else View.GONE
        Glide.with(this).load(videoRow?.coverUrl ?: "").into(findViewById<RImageView>(R.id.ivbgStep4))
        findViewById<TextView>(R.id.step4FailTv2).text = "未通过原因：${videoRow?.checkMsg}"
        findViewById<TextView>(R.id.tvSummitStep4Fail).setDebounceClick(500L) {
            showBackConfirmDialog()
        }
    }

    fun showStep5() {
        hideAllSteps()
        findViewById<TextView>(R.id.tv_title).text = "科普视频"
        // Step 5 hides the step indicator instead of advancing it.
        findViewById<StepView>(R.id.viewStep).visibility = View.GONE
        findViewById<Group>(R.id.gpStep5).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvStep5Share).setOnClickListener {
            shareHolder.showShareDialog(
                videoRow?.materialUrl ?: "",
                videoRow?.materialId ?: "",
                videoRow?.projectName ?: "",
                videoRow?.title ?: ""
            )
        }
    }

    /**
     * Keeps the step 3 publish button in line with playEnded: it is disabled at play start and
     * enabled at play end. The other callbacks do nothing.
     */
    private val videoInfoListener = object : VideoInfoListener {
        override fun onLoadingChanged() {}
        override fun isPlaying(isPlaying: Boolean) {}
        override fun onPlayerError(error: ExoPlaybackException?) {}
        override fun onPlayStart(streamTime: Long) {
            playEnded = false
            findViewById<RTextView>(R.id.tvSummitStep3).isEnabled = false
        }
        override fun onPlayEnd() {
            playEnded = true
            findViewById<RTextView>(R.id.tvSummitStep3).isEnabled = true
        }
    }

    private val shareHolder by lazy { ShareVideoActionHolder(this) }

    /**
     * Reuses an existing player and only changes its source and position. The info listener is
     * attached only when the player is built here.
     */
    private fun initPlayerManager(position: Long) {
        materialUrl = videoRow?.materialUrl ?: ""
        if (player == null) {
            player = VideoPlayerManager.Builder(
              1,
              findViewById(R.id.videoViewStep3)
            ).create().also {
                it?.addVideoInfoListener(videoInfoListener)
            }
        }
        player?.run {
            setPlayUri(materialUrl)
            setPosition(position)
            setStartOrPause(false)
        }
    }

    /**
     * Releases the player before the activity's own teardown.
     */
    override fun onDestroy() {
        player?.onDestroy()
        super.onDestroy()
    }

    /**
     * Button 0 cancels. Button 1 asks the view model to set the status to "1", then closes the
     * dialog.
     */
    private fun showBackConfirmDialog() {
        val messageDialog = MessageDialog(context)
        messageDialog.setTitle(title)
        messageDialog.setCancelable(false)
        messageDialog.setCanceledOnTouchOutside(false)
        messageDialog.setMessageText(17, "确认要返回修改么？")
        messageDialog.setWidthRatio(0.8f)
        messageDialog.addButton(0, "取消", Color.BLACK)
        messageDialog.addButton(1, "确定", 0xFFFE6057.toInt())
        messageDialog.setListener { dialog, which ->
            if (which == 0) {
                dialog.dismiss()
            } else {
                viewModel.changeVideoStatus(videoRow?.id ?: "", "1")
                dialog.dismiss()
            }
        }
        messageDialog.show()
    }

    // ==================================== 生命周期管理 ====================================

    override fun getLayoutId(): Int = R.layout.activity_create_video

    /**
     * Takes the manager's shared player, if any, before any step is shown.
     */
    override fun onInitialization(savedInstanceState: Bundle?) {
        player = VideoPlayerManager.getInstance().videoPlayer
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarColor(R.color.white)
        findViewById<TextView>(R.id.tv_title).text = "创建新科普"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<StepView>(R.id.viewStep).setSteps(stepTitles)
        hideAllSteps()

        // Prefers the row's id over the routed id; when both are null, an empty id is requested.
        val id = videoRow?.id ?: videoId
        viewModel.getVideoDetail(id ?: "")
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.videoActuator.observe(this) {
            onSuccess {
                videoRow = it
                // The video's status selects the step to show
                when (it.status?.toIntOrNull() ?: 1) {
                    1 -> showStep1()
                    2 -> showStep2()
                    3 -> showStep3()
                    4 -> showStep4()
                    // Statuses 4 and 5 both go to step 4, which splits them again on "5". A
                    // non-numeric or missing status counts as 1. A number outside 1..6 matches
                    // nothing and leaves every group hidden.
                    5 -> showStep4()
                    6 -> showStep5()
                }
            }
            onException { showToast(it.message) }
        }
        viewModel.updateActuator.observe(this) {
            onSuccess {
                // The update reply carries the task id; reloading lets the new status pick the
                // next step.
                viewModel.getVideoDetail(it.getAsJsonPrimitive("id").asString)
            }
            onException { showToast(it.message) }
        }
    }

    override fun onPause() {
        super.onPause()
        player?.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    companion object {
        /**
         * Five titles, in the order of step numbers 1 to 5 used by setCurrentStep.
         */
        private val stepTitles = arrayListOf("素材确认", "视频生成", "视频预览", "审核", "发布")
    }

}
