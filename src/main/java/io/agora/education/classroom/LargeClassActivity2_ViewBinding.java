/*
 * Binds nine more views of the large-class activity on top of the three bound by the base class
 * binding, using the same source view. The subclass keeps its own typed reference to the activity
 * because the base class keeps its reference private. unbind clears this class's fields first and
 * then delegates to the base unbind for the shared ones.
 */
package io.agora.education.classroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.view.LiveUnStartView;

public class LargeClassActivity2_ViewBinding extends BaseClassActivity_ViewBinding {
  private LargeClassActivity2 target;

  @UiThread
  public LargeClassActivity2_ViewBinding(LargeClassActivity2 target) {
    // Uses the window decor view as the root, the same as the base binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LargeClassActivity2_ViewBinding(LargeClassActivity2 target, View source) {
    // The base fields are bound first, so a missing shared view fails before any of this class's
    // lookups run.
    super(target, source);

    this.target = target;

    target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
    target.layout_countdown = Utils.findRequiredViewAsType(source, R.id.layout_countdown, "field 'layout_countdown'", ViewGroup.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.layout_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout_in_living_remind, "field 'layout_in_living_remind'", RelativeLayout.class);
    target.tv_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_in_living_remind_msg, "field 'tv_in_living_remind_msg'", TextView.class);
    // The layout must declare this view as a LiveUnStartView, or the typed lookup fails.
    target.layout__not_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout__not_in_living_remind, "field 'layout__not_in_living_remind'", LiveUnStartView.class);
    target.tv_not_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_not_in_living_remind_msg, "field 'tv_not_in_living_remind_msg'", TextView.class);
    target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", RelativeLayout.class);
    target.tv_online_num = Utils.findRequiredViewAsType(source, R.id.tv_online_num, "field 'tv_online_num'", TextView.class);
  }

  @Override
  public void unbind() {
    LargeClassActivity2 target = this.target;
    // This class's own check throws on a repeated unbind before the base check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_count_down = null;
    target.layout_countdown = null;
    target.iv_cover = null;
    target.layout_in_living_remind = null;
    target.tv_in_living_remind_msg = null;
    target.layout__not_in_living_remind = null;
    target.tv_not_in_living_remind_msg = null;
    target.layout_title = null;
    target.tv_online_num = null;

    // Called last so that the base class nulls its three shared fields and releases its own
    // reference.
    super.unbind();
  }
}
