/*
 * Keeps one floating video window built with the FloatWindow library, using the views inflated
 * from view_video_float. The constructor calls init with the application context. init builds the
 * window under the TAG key and keeps the remote video, local video and two avatar views from the
 * inflated layout. show, hide, setOnClickListener and getFloatWindow keep no window reference and
 * look it up by TAG on each call. destroy hides and destroys that window and clears the singleton,
 * so the next getInstance inflates and builds a new one. Permission results from the library go to
 * the listener passed to setPermissionListener.
 */
package com.torrenix.doctor.module.video;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.library.utils.DeviceUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;
import com.yhao.floatwindow.IFloatWindow;

public class VideoFloatLayout {

    /**
     * The same string goes to the builder in init and to FloatWindow.destroy and FloatWindow.get, so
     * reassigning it after init makes those calls use a different key from the one the window was
     * built with.
     */
    public static String TAG = "VideoFloatLayout";
    /**
     * Null until the first getInstance call, and null again after destroy.
     */
    private static VideoFloatLayout videoFloatLayout;
    private TXCloudVideoView videoView; //远端用户画面
    private TXCloudVideoView videoLocalView; //本地用户画面
    private ImageView ivUserAvatar;
    private ImageView userAvatarBlur;
    /**
     * Set by setPermissionListener; mPermissionListener forwards to it only when it is non-null,
     * so results that arrive before it is set are only logged.
     */
    private PermissionListener listener;

    private VideoFloatLayout() {
        init(BaseApp.getContext());
    }

    public static VideoFloatLayout getInstance() {
        if (videoFloatLayout == null) {
            videoFloatLayout = new VideoFloatLayout();
        }
        return videoFloatLayout;
    }

    public void destroy() {
        hide();
        FloatWindow.destroy(TAG);
        // Clearing the field makes the next getInstance run the constructor again, which inflates
        // a new view and builds a new window under the same TAG.
        videoFloatLayout = null;
    }

    public IFloatWindow getFloatWindow() {
        return FloatWindow.get(TAG);
    }

    public ImageView getIvUserAvatar() {
        return ivUserAvatar;
    }

    public ImageView getUserAvatarBlur() {
        return userAvatarBlur;
    }

    public TXCloudVideoView getVideoLocalView() {
        return videoLocalView;
    }

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void hide() {
        // The window is fetched by TAG on each call, so this works only while a window built under
        // TAG exists.
        if (getFloatWindow().isShowing()) {
            getFloatWindow().hide();
        }
    }

    public void init(Context context) {
        // The same view instance goes to the builder and is searched for the four child views
        // below, so those fields point at views inside the floating window.
        View view = View.inflate(context, R.layout.view_video_float, null);
        FloatWindow.with(context)
                .setView(view)
                .setTag(TAG)
                .setWidth(DeviceUtils.dp2px(context, 80))
                .setHeight(DeviceUtils.dp2px(context, 120))
                .setX(DeviceUtils.getScreenWidth(context) - DeviceUtils.dp2px(context, 83))
                .setY(DeviceUtils.dp2px(context, 81))
                .setMoveType(3, DeviceUtils.dp2px(context, 3), DeviceUtils.dp2px(context, 3))
                .setMoveType(2)
                .setMoveStyle(500L, new BounceInterpolator())
                .setFilter(true, BaseActivity.class)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(false)
                .build();

        videoView = view.findViewById(R.id.txc_cloud_video_view);
        videoLocalView = view.findViewById(R.id.txc_cloud_local_video_view);
        ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        userAvatarBlur = view.findViewById(R.id.user_avatar_blur);
    }

    /**
     * Field initialisers run before the constructor body, so this listener and mViewStateListener
     * are already set when the constructor calls init and passes them to the builder.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onFail() {
            if (listener != null) {
                listener.onFail();
            }
            Log.d(TAG, "onFail");
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
            Log.d(TAG, "onSuccess");
        }
    };

    /**
     * Each callback only logs with TAG; none changes any state of this class.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }

        @Override
        public void onDismiss() {
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d(TAG, "onShow");
        }
    };

    public void setOnClickListener(View.OnClickListener listen) {
        // Goes on the root view the library returns for the window and replaces any earlier click
        // listener on it.
        getFloatWindow().getView().setOnClickListener(listen);
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        // Replaces the previous listener; passing null stops the forwarding, though results are
        // still logged.
        listener = permissionListener;
    }

    /**
     * show() and hide() test isShowing() with opposite sense, so repeating either call does not call
     * the window's show() or hide() again while isShowing() keeps its value.
     */
    public void show() {
        if (!getFloatWindow().isShowing()) {
            getFloatWindow().show();
        }
    }
}
