/*
 * Binding object for the evaluation message's view holder. The constructor finds six views by id
 * under the source view and casts each to its declared type. unbind clears every field and the
 * target.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;

public class CustomEvaluationTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomEvaluationTIMUIController.ViewHolder target;

  @UiThread
  public CustomEvaluationTIMUIController$ViewHolder_ViewBinding(CustomEvaluationTIMUIController.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error names
    // the field.
    target.tvSymptom = Utils.findRequiredViewAsType(source, R.id.tv_symptom, "field 'tvSymptom'", TextView.class);
    target.llSymptoms = Utils.findRequiredViewAsType(source, R.id.ll_symptoms, "field 'llSymptoms'", LinearLayout.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    target.userIconView = Utils.findRequiredViewAsType(source, R.id.right_user_icon_view, "field 'userIconView'", UserIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomEvaluationTIMUIController.ViewHolder target = this.target;
    // Guards against a second unbind: target is set to null below, so the next call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSymptom = null;
    target.llSymptoms = null;
    target.tvMore = null;
    target.tvDetail = null;
    target.llMore = null;
    target.userIconView = null;
  }
}
