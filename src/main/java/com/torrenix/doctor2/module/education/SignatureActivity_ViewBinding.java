/*
 * Looks up the signature board and the back, clear and confirm buttons under the given root. It
 * assigns the board and back button to the activity's fields and sends clicks from all three
 * buttons to onViewClick. The button views are kept here so unbind can remove their listeners and
 * drop every reference.
 */
package com.torrenix.doctor2.module.education;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.view.HandwritingBoardView;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  private View backButtonView;
  private View clearButtonView;
  private View sureButtonView;

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target, View source) {
    this.target = target;

    target.mSignatureBoard = Utils.findRequiredViewAsType(source, R.id.signature_handwriting_board, "field 'mSignatureBoard'", HandwritingBoardView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.signature_back_btn_id, "field 'mBack' and method 'onViewClick'");
    target.mBack = Utils.castView(view, R.id.signature_back_btn_id, "field 'mBack'", Button.class);
    backButtonView = view;
    // The debouncing listener ignores clicks that follow another too quickly, so a fast double tap
    // on a button calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The clear and confirm buttons have no field in the activity, so only their listeners are
    // attached.
    view = Utils.findRequiredView(source, R.id.signature_clear_btn_id, "method 'onViewClick'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signature_sure_btn_id, "method 'onViewClick'");
    sureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureActivity target = this.target;
    // Only the first unbind succeeds: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignatureBoard = null;
    target.mBack = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // the activity through the anonymous listeners.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
