/*
 * Binds the child views of an RtcVideoView into its fields by looking up each id under a source
 * view, and clears those fields again on unbind. The constructor should run on the UI thread once
 * the layout holding these ids exists; unbind works only once, since a second call throws.
 */
package io.agora.education.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class RtcVideoView_ViewBinding implements Unbinder {
  private RtcVideoView target;

  @UiThread
  public RtcVideoView_ViewBinding(RtcVideoView target) {
    // Uses the view itself as the lookup root, so every id must sit in its own hierarchy.
    this(target, target);
  }

  @UiThread
  public RtcVideoView_ViewBinding(RtcVideoView target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ic_audio = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ic_audio, "field 'ic_audio'", RtcAudioView.class);
    // Only ic_video is optional and may stay null; the required lookups throw when an id is absent
    // or has another view type.
    target.ic_video = Utils.findOptionalViewAsType(source, com.torrenix.doctor.R.id.ic_video, "field 'ic_video'", ImageView.class);
    target.layout_place_holder = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.layout_place_holder, "field 'layout_place_holder'", FrameLayout.class);
    target.layout_video = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.layout_video, "field 'layout_video'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RtcVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes any later unbind hit the check above.
    this.target = null;

    target.tv_name = null;
    target.ic_audio = null;
    target.ic_video = null;
    target.layout_place_holder = null;
    target.layout_video = null;
  }
}
