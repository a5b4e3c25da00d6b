/*
 * Binds three views of the class activity, searching the activity's window decor view by default.
 * Each view is looked up by id, and its type is checked by ButterKnife's helper. unbind releases
 * the activity and nulls those same fields.
 */
package io.agora.education.classroom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class BaseClassActivity_ViewBinding implements Unbinder {
  private BaseClassActivity target;

  @UiThread
  public BaseClassActivity_ViewBinding(BaseClassActivity target) {
    // The decor view is the root for the id lookups, so the whole window hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseClassActivity_ViewBinding(BaseClassActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the hierarchy or the view is not of
    // the given type.
    target.layout_whiteboard = Utils.findRequiredViewAsType(source, R.id.layout_whiteboard, "field 'layout_whiteboard'", FrameLayout.class);
    target.layout_share_video = Utils.findRequiredViewAsType(source, R.id.layout_share_video, "field 'layout_share_video'", FrameLayout.class);
    target.iv_screen_shift = Utils.findRequiredViewAsType(source, R.id.iv_screen_shift, "field 'iv_screen_shift'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseClassActivity target = this.target;
    // Because the target is nulled below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_whiteboard = null;
    target.layout_share_video = null;
    target.iv_screen_shift = null;
  }
}
