/*
 * Shows a slider image check: a Base64 background image, a small piece image loaded from a URL,
 * and a draggable handle that pulls the piece sideways. showValidateImage decodes the background,
 * records its pixel width, enables sliding and installs a fresh SlideTouchListener; a missing or
 * undecodable image falls back to showReloadState, which turns sliding off. On release the
 * listener converts the piece's centre into background-image pixels and reports it through
 * OnMoveFinishListener. The slideable flag, the widget width and imageOriginalWidth are shared by
 * the outer class and the inner listener.
 */
package com.torrenix.doctor2.module.auth.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.auth.bean.ValidateImageBean
import app.view.ext.gone
import app.view.ext.visible

class ValidateWidget : ConstraintLayout {
    var ivBg: ImageView? = null
    var ivBall: ImageView? = null
    var tvOrbit: TextView? = null
    var tvMove: ImageView? = null
    var layoutReload: ConstraintLayout? = null
    var onMoveFinishListener: OnMoveFinishListener? = null
    /**
     * The touch listener reads this on every event; while false, the handle ignores drags.
     */
    var slideable: Boolean = false
    var imageOriginalWidth = 0   ////验证图原图宽度(用于到底滑动多少映射到服务端)

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Strips a leading PNG data-URI prefix if present, then Base64-decodes the rest. Returns null
     * when decoding throws or the bytes are not a decodable image, and callers treat null as a
     * reload case.
     */
    private fun decodeBitmap(byteArray: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val base64: String =
                if (byteArray.startsWith("data:image/png;base64,")) byteArray.replace(
                    "data:image/png;base64,",
                    ""
                ) else byteArray
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun initViews() {
        // Inflated without a parent so it can be added with an explicit match-parent size.
        val view: View = inflate(context, R.layout.view_validate_widget, null)
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        ivBg = view.findViewById(R.id.ivBg)
        ivBall = view.findViewById(R.id.ivBall)
        tvOrbit = view.findViewById(R.id.tvOrbit)
        tvMove = view.findViewById(R.id.tvMove)
        layoutReload = view.findViewById(R.id.layoutReload)
    }

    /**
     * 设置拖拽
     */
    private fun setupDragListener() {
        //tvMove的初始x位置
        tvMove?.x = 0F
        //划出去的球的初始x位置
        ivBall?.x = 0F
        // Each image load replaces the old listener with a new one, so drag state and the release
        // origin start fresh at x 0.
        tvMove?.setOnTouchListener(
            SlideTouchListener(tvMove!!.x, tvMove!!.y, ivBall!!, onMoveFinishListener)
        )
    }

    /**
     * Inner so it can read the widget's width, slideable flag and imageOriginalWidth at touch
     * time.
     */
    inner class SlideTouchListener internal constructor(
        lastX: Float,
        lastY: Float,
        private val ballView: View,
        private val onMoveFinishListener: OnMoveFinishListener?
    ) :
        OnTouchListener {
        //按下时候的x
        private var startX = lastX

        //按下时候的y
        private var startY = lastY

        //上一次滑到的x
        private var lastX = lastX

        //上一次滑到的y
        private var lastY = lastY

        // 是否正在拖动
        private var dragging = false

        // 记录手指按下时在view中的坐标
        private var touchOffsetX = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true still consumes the gesture, so the handle stays put while sliding is
            // disabled.
            if (!slideable) return true
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN && !dragging) {
                dragging = true
                // Finger x inside the handle; each later move shifts the handle by how far the
                // finger has drifted from this point.
                touchOffsetX = event.x
                return true
            }
            if (dragging) {
                if (action == MotionEvent.ACTION_UP) {
                    dragging = false
                    lastX = v.x
                    lastY = v.y
                    // Maps the ball's centre from widget pixels to original-image pixels, e.g.
                    // image 600 wide, widget 300, ball x 100 and width 40: 600/300*(100+20) = 240.
                    // Nothing is reported when the handle's x at release equals startX.
                    if (lastX != startX) onMoveFinishListener?.onSlideFinished((imageOriginalWidth.toFloat() / width * (ballView.x+ballView.width/2)).toInt())
                    return true
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // At the left edge only rightward moves apply, and at the right edge only
                    // leftward ones. For example, with a widget 300 wide and a handle 40 wide, a
                    // handle at 260 given a +10 drift stays at 260.
                    if (v.x <= 0) {
                        if (v.x + event.x - touchOffsetX >= v.x) v.x =
                            v.x + event.x - touchOffsetX
                        else v.x = 0F
                    } else if (v.x >= width - v.width) {
                        if (v.x + event.x - touchOffsetX <= v.x) v.x =
                            v.x + event.x - touchOffsetX
                        else v.x = (width - v.width).toFloat()
                    } else {
                        v.x = v.x + event.x - touchOffsetX
                    }
                    // The piece follows the handle's x, so its position matches what is reported
                    // on release.
                    ballView.x = v.x
                    return true
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // Cancel restores the position saved at the last release.
                    v.x = lastX
                    v.y = lastY
                    ballView.x = lastX
                    dragging = false
                    return true
                }
            }
            // Unhandled events are not consumed, including a second DOWN that arrives while
            // dragging.
            return false
        }
    }

    /**
     * 显示验证图片
     */
    fun showValidateImage(bean: ValidateImageBean?, listener: OnMoveFinishListener?) {
        // Stored first so the reload click, wired up later, reaches this listener even when the
        // image fails.
        onMoveFinishListener = listener
        if (bean != null && !bean.validateImgBase64.isNullOrEmpty()){
            var bg = decodeBitmap(bean.validateImgBase64)
            if (bg == null) {
                showReloadState()
            } else{
                layoutReload?.gone()
                slideable = true
                // Pixel width of the decoded bitmap, which sets the scale for the value reported
                // on release.
                imageOriginalWidth = bg.width
                ivBg?.setImageBitmap(bg)

                Glide.with(context)
                    .load(bean.smallImgUrl)
                    .into(ivBall!!)

                setupDragListener()
            }
        } else{
            showReloadState()
        }
    }

    /**
     * 显示重新加载状态
     */
    fun showReloadState() {
        layoutReload?.visible()
        slideable = false
        // The listener field is read at click time, so a later showValidateImage call changes who
        // is notified.
        layoutReload?.setOnClickListener { v: View? ->
            onMoveFinishListener?.onReloadRequested()
        }
    }

    /**
     * onSlideFinished receives the release position in background-image pixels; onReloadRequested
     * fires when the reload area is tapped.
     */
    interface OnMoveFinishListener {
        fun onSlideFinished(imageOriginalLastPosition: Int)

        fun onReloadRequested()
    }
}
