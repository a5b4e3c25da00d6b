/*
 * Plays one video looked up by the id passed in through the route, and offers sharing and a
 * playback-speed menu for it. `initData` asks `PlayerVideoViewModel` for the video's details; each
 * successful result stores the row, removes the click-blocking overlay, loads the video into the
 * player at position 0, wires both share views and loads the cover image as the player's preview.
 * The player comes from `VideoPlayerManager` in `onInitialization`, or is built in `playVideo` if
 * none exists, and each lifecycle callback passes on to it. The speed popup's entries and
 * `playbackSpeeds` are matched by index.
 */
package com.torrenix.baiji.playvideo

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.torrenix.baiji.model.VideoRow
import com.torrenix.baiji.playvideo.vm.PlayerVideoViewModel
import com.torrenix.baiji.share.holder.ShareVideoActionHolder
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.utils.ext.viewModels
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import kotlin.jvm.JvmField
import app.ui.popup.SpeedMenuPopup

@Route(path = "/play/video")
class PlayVideoActivity : BaseActivity() {

    @Autowired(name = "id")
    @JvmField
    var videoId: String = ""

    /**
     * This may arrive from the route, but `initData` overwrites it with the loaded row's
     * `materialId`, or with "" when the row has none.
     */
    @Autowired
    @JvmField
    var materialId: String = ""

    private var player: ExoUserPlayer? = null

    private val viewModel by viewModels<PlayerVideoViewModel>()

    /**
     * This stays null until the details load, so a share before then sends empty project name and
     * title.
     */
    var videoRow: VideoRow? = null

    private var materialUrl: String? = ""

    private val shareActionHolder by lazy {
        ShareVideoActionHolder(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play_video
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        // This may be null when the manager holds no player; `playVideo` then builds one bound to
        // `videoView`.
        this.player = VideoPlayerManager.getInstance().videoPlayer
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "视频播放"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // Swallows clicks on the player until the video has loaded
        findViewById<View>(R.id.interceptClickView).setOnClickListener { }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.getVideoDetail(videoId)
        viewModel.videoActuator.observe(this, false) {
            onSuccess {
                videoRow = it
                materialId = it.materialId ?: ""
                // Hiding the overlay only at this point keeps taps from reaching the player before
                // a video source is set.
                findViewById<View>(R.id.interceptClickView).visibility = View.GONE
                // The `onSuccess` block runs again on every successful emission, which reloads
                // playback and replaces the listeners each time.
                playVideo(0, it)

                findViewById<TextView>(R.id.tvShareVideo).setOnClickListener {
                    onShareClick(it)
                }
                findViewById<ImageView>(R.id.ivShareVideo).setOnClickListener {
                    onShareClick(it)
                }
                val videoView = findViewById<View>(R.id.videoView)
                // The Glide target is bound to `videoView`, so the request is tied to that view;
                // failures and clears do nothing, so any earlier preview stays in place.
                Glide.with(this@PlayVideoActivity).asBitmap().load(it.coverUrl).into(object :
                    CustomViewTarget<View, Bitmap>(videoView as VideoPlayerView) {

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        (findViewById<View>(R.id.videoView) as VideoPlayerView).setPreviewImage(
                            bitmap
                        )
                    }
                })

                findViewById<TextView>(R.id.baijiExoVideoSpeed).setOnClickListener { view ->
                    if (!speedMenu.isShowing) {
                        val location = IntArray(2)
                        view.getLocationInWindow(location)
                        val screenHeight = window.decorView.height
                        val screenWidth = window.decorView.width

                        // Offsets of the button from the right and bottom edges of the window
                        val buttonX = screenWidth - location[0] - view.width
                        // Example: in a window 1080×1920, a button 120 wide at (900, 1800) gives
                        // buttonX = 1080 − 900 − 120 = 60 and buttonY = 1920 − 1800 = 120.
                        val buttonY = screenHeight - location[1]

                        speedMenu.show(buttonX, buttonY)
                    }

                }
            }
        }

    }

    fun playVideo(position: Long, it: VideoRow) {
        this.materialUrl = it.materialUrl
        if (player == null) {
            player = VideoPlayerManager.Builder(
                1, findViewById<VideoPlayerView>(R.id.videoView)
            ).create()
        }
        player?.videoPlayerView?.setShowBack(false)
        // With an empty or null URL the player gets no source, so nothing plays, but the back
        // button is still hidden.
        if (!TextUtils.isEmpty(materialUrl)) {
            player?.apply {
                setPlayUri(materialUrl!!)
                setPosition(position)
                setStartOrPause(false)
            }
        }
    }

    fun onShareClick(view: View) {
        // The `view` argument is ignored; both share views lead to the same dialog with the stored
        // values.
        shareActionHolder.showShareDialog(
            this.materialUrl ?: "",
            this.materialId,
            this.videoRow?.projectName ?: "",
            this.videoRow?.title ?: "",
        )
    }

    override fun onDestroy() {
        // The player is released before the base class tears down the activity.
        player?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        player?.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    /**
     * The popup is built on the first speed tap. Its listener can refer to `speedMenu` itself
     * because it only runs after the lazy value exists. Picking index 1 passes 1.5f as both
     * arguments of `setPlaybackParameters` and sets the label to "1.5x".
     */
    val speedMenu: SpeedMenuPopup by lazy {
        val listener: (index: Int, speed: Any) -> Unit = { index, speed ->
            player?.setPlaybackParameters(playbackSpeeds[index], playbackSpeeds[index])
            speedMenu.setSelectedIndex(index)
            findViewById<TextView>(R.id.baijiExoVideoSpeed).text = (speed as PopMenuAction).actionName
            speedMenu.dismiss()
        }
        SpeedMenuPopup(
            this, findViewById<TextView>(R.id.baijiExoVideoSpeed),
            2,
            arrayListOf(PopMenuAction().apply {
                this.actionName = "2.0x"
                this.setActionClickListener(listener)
            }, PopMenuAction().apply {
                this.actionName = "1.5x"
                this.setActionClickListener(listener)
            }, PopMenuAction().apply {
                this.actionName = "1.0x"
                this.setActionClickListener(listener)
            }, PopMenuAction().apply {
                this.actionName = "0.75x"
                this.setActionClickListener(listener)
            })
        )
    }
    /**
     * The order must match the popup's action list. `speedMenu` reads this array only when an
     * entry is picked, so declaring it later causes no ordering problem.
     */
    private val playbackSpeeds = arrayOf(2.0f, 1.5f, 1.0f, 0.75f)

    companion object
}
