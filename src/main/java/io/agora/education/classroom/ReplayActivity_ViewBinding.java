/*
 * Binds the replay activity's video container and player view from a root view onto its fields,
 * defaulting to the window's decor view. unbind clears both fields and throws if called a second
 * time.
 */
package io.agora.education.classroom;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.torrenix.doctor.R;

public class ReplayActivity_ViewBinding implements Unbinder {
    private ReplayActivity target;

    @UiThread
    public ReplayActivity_ViewBinding(ReplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReplayActivity_ViewBinding(ReplayActivity target, View source) {

        this.target = target;

        target.layout_video = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layout_video'", FrameLayout.class);
        // The view must be a VideoPlayerView, or the lookup fails with an exception naming this
        // field.
        target.exo_play_context_id = Utils.findRequiredViewAsType(source, R.id.exo_play_context_id, "field 'exo_play_context_id'", VideoPlayerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReplayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_video = null;
        target.exo_play_context_id = null;

    }
}
