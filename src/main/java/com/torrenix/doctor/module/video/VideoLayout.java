/*
 * Shows one video stream in a RelativeLayout that inflates video_layout into itself, with a
 * TXCloudVideoView and two avatar images, one with rounded corners and one blurred. When mCanMove
 * is true, touches go to a GestureDetector. Its onScroll moves the view by changing its
 * RelativeLayout margins, and its onSingleTapUp calls the stored click listener. When mCanMove is
 * false, the touch listener returns false and neither callback runs. setUserAvatarInfo shows or
 * hides the avatars and sizes the sharp one to a third of the layout width once layout is done. It
 * loads both images with Glide 100 ms later.
 */
package com.torrenix.doctor.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torrenix.doctor.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import io.dcloud.common.util.DensityUtils;

import java.lang.ref.WeakReference;

public class VideoLayout extends RelativeLayout {
    /**
     * A weak reference does not keep the listener alive once nothing else refers to it.
     */
    public WeakReference<IVideoLayoutListener> mWefListener;
    private ViewGroup view;
    private String userAvatar = null;
    // 是否可以拖动
    private boolean mCanMove;
    // 手势控件
    private GestureDetector mSimpleOnGestureListener;
    private TXCloudVideoView mVideoView;
    private ImageView ivUserAvatar;
    private ImageView userAvatarBlur;
    // 点击事件
    private View.OnClickListener mClickListener;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFuncLayout();
        initGestureListener();
    }

    /**
     * 功能布局
     */
    private void initFuncLayout() {
        // With attachToRoot true, inflate returns this layout itself, so view is this and the
        // lookups search the inflated children.
        view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.video_layout, this, true);
        mVideoView = view.findViewById(R.id.txc_cloud_video_view);
        ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        userAvatarBlur = view.findViewById(R.id.user_avatar_blur);
        // Returning false consumes nothing, so touches on the video view keep their normal
        // handling.
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * 初始化手势监听
     */
    private void initGestureListener() {
        mSimpleOnGestureListener = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes the touch listener return true, so this
                // view receives the rest of the gesture and onScroll and onSingleTapUp can fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 如果不可以拖动则什么都不干
                if (!mCanMove) {
                    return false;
                }
                // When the parent gives other layout params, nothing moves, but the scroll is
                // still reported as handled.
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    // 手势滚动后改变该控件的margin
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // 左右滚动
                    int leftMargin = (int) (layoutParams.leftMargin + (e2.getX() - e1.getX()));
                    // 上下滚动
                    int topMargin = (int) (layoutParams.topMargin + (e2.getY() - e1.getY()));
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.topMargin = topMargin;
                    // Setting the params again requests a new layout, so the changed margins take
                    // effect.
                    setLayoutParams(layoutParams);
                }
                return true;
            }
            //有动作Up但是没有 Move，则认为是单击事件

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 触发单击事件
                if (mClickListener != null) {
                    // The layout itself, not the touched child, is passed as the clicked view.
                    mClickListener.onClick(VideoLayout.this);
                }
                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 如果不可以拖动则什么都不干
                if (!mCanMove) {
                    // With dragging off, the detector never sees the event, so there is no scroll
                    // and no tap callback.
                    return false;
                }
                // 交由手势控件处理
                return mSimpleOnGestureListener.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * 获取视频画面view
     */
    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * 设置是否可拖动
     */
    public void setCanMove(boolean b) {
        mCanMove = b;
    }

    /**
     * super is not called, so the listener runs only through onSingleTapUp, and therefore only
     * while mCanMove is true.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        mClickListener = l;
    }

    public void setUserAvatarInfo(String avatar, boolean mute) {
        userAvatar = avatar;
        // mute true hides both avatar images and false shows them; the Glide loads below run in
        // either case.
        if (mute) {
            ivUserAvatar.setVisibility(GONE);
            userAvatarBlur.setVisibility(GONE);
        }else {
            ivUserAvatar.setVisibility(VISIBLE);
            userAvatarBlur.setVisibility(VISIBLE);
        }
        updateUserAvatarSize();
        // The loads run 100 ms later on this view's message queue. Because placeholder and error
        // are both the default head image, a failed load leaves the default head showing.
        postDelayed(() -> {
            BaseRequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.video_user_default_head);
            options.error(R.mipmap.video_user_default_head);
            Glide.with(getContext()).load(avatar).apply(options).transform(new RoundedCorners(DensityUtils.dp2px(getContext(), 8))).into(ivUserAvatar);

            // The clone keeps the placeholder and error settings; the blur, with radius 25 and
            // sampling 10, goes only on the copy, so the sharp avatar stays unblurred.
            BaseRequestOptions options2 = options.clone();
            options2.transform(new BlurTransformation(25, 10));
            Glide.with(getContext()).load(avatar).apply(options2).into(userAvatarBlur);
        }, 100);


    }

    public void updateUserAvatarSize() {
        // Posting runs this after pending layout, when getWidth is measured; a 300 px wide layout
        // gives a 100×100 avatar, square because both sides come from the width.
        post(() -> {
            ViewGroup.LayoutParams lp = ivUserAvatar.getLayoutParams();
            lp.width = getWidth() / 3;
            lp.height = getWidth() / 3;
            ivUserAvatar.setLayoutParams(lp);
        });
    }

    /**
     * Implementers receive the layout concerned and a boolean for the mute-audio or fill action.
     */
    public interface IVideoLayoutListener {
        void onClickMuteAudio(VideoLayout zoomViewGroup, boolean b);

        void onClickFill(VideoLayout zoomViewGroup, boolean b);
    }
}
