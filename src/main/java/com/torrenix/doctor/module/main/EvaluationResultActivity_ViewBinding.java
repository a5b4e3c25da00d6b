/*
 * Binds the views of the evaluation result screen into the activity's fields and wires the back
 * button to its onClick; unbind clears them all again.
 */
package com.torrenix.doctor.module.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.module.main.view.DoctorSuggestView;
import com.torrenix.doctor.module.main.view.PatientDetailView;
import com.torrenix.doctor.module.main.view.RecommendDrugView;
import com.torrenix.doctor.R;

public class EvaluationResultActivity_ViewBinding implements Unbinder {
  private EvaluationResultActivity target;

  private View llBackView;

  @UiThread
  public EvaluationResultActivity_ViewBinding(EvaluationResultActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluationResultActivity_ViewBinding(final EvaluationResultActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string is only
    // used in that error message.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, com.torrenix.doctor.R.id.ll_back, "field 'llBack'", LinearLayout.class);
    // Kept so unbind can detach the click listener later.
    llBackView = view;
    // The debouncing listener filters rapid repeated clicks before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvSymptom = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_symptom, "field 'tvSymptom'", TextView.class);
    target.viewPatient = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_patient, "field 'viewPatient'", PatientDetailView.class);
    target.viewSuggest = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_suggest, "field 'viewSuggest'", DoctorSuggestView.class);
    target.viewRecommend = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_recommend, "field 'viewRecommend'", RecommendDrugView.class);
    target.svEvaluation = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.sv_evaluation, "field 'svEvaluation'", NestedScrollView.class);
  }

  /**
   * One-shot: a second call throws because target was already set to null by the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    EvaluationResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.tvPatientName = null;
    target.tvAge = null;
    target.tvSymptom = null;
    target.viewPatient = null;
    target.viewSuggest = null;
    target.viewRecommend = null;
    target.svEvaluation = null;

    // Removing the listener drops the view's last reference to the activity through this binding.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
