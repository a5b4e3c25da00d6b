/*
 * Binds the twelve views of the patient-info card layout to the fields of
 * CustomPatientInfoTIMUIController.ViewHolder, and later clears them. The constructor looks up
 * each view by resource id inside the given root view and casts it to the field's type. unbind
 * nulls the same fields and can succeed only once per binding object.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomPatientInfoTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled. It stays set until unbind, and null afterwards marks the
   * binding as already cleared.
   */
  private CustomPatientInfoTIMUIController.ViewHolder target;

  @UiThread
  public CustomPatientInfoTIMUIController$ViewHolder_ViewBinding(
      CustomPatientInfoTIMUIController.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another class.
    // The quoted field name only labels that error message.
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tvPatientName, "field 'tvPatientName'", TextView.class);
    target.tvPatientInfo = Utils.findRequiredViewAsType(source, R.id.tvPatientInfo, "field 'tvPatientInfo'", TextView.class);
    target.tvSickInfo = Utils.findRequiredViewAsType(source, R.id.tvSickInfo, "field 'tvSickInfo'", TextView.class);
    target.tvDetailInfo = Utils.findRequiredViewAsType(source, R.id.tvDetailInfo, "field 'tvDetailInfo'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toDetail = Utils.findRequiredViewAsType(source, R.id.toDetail, "field 'toDetail'", TextView.class);
    target.tvPreDiagnostics = Utils.findRequiredViewAsType(source, R.id.tvPreDiagnostics, "field 'tvPreDiagnostics'", TextView.class);
    target.tvPreDiagnosticsTitle = Utils.findRequiredViewAsType(source, R.id.tvPreDiagnosticsTitle, "field 'tvPreDiagnosticsTitle'", TextView.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tvRealName, "field 'tvRealName'", TextView.class);
    target.tvPregnancy = Utils.findRequiredViewAsType(source, R.id.tvPregnancy, "field 'tvPregnancy'", TextView.class);
    // The field name differs from its resource id, tv_patient_child_Info, so layout changes must
    // keep that id.
    target.tvPatientChild = Utils.findRequiredViewAsType(source, R.id.tv_patient_child_Info, "field 'tvPatientChild'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before nulling the fields means a second unbind call hits the null
    // check and throws IllegalStateException, instead of silently doing nothing.
    CustomPatientInfoTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_type = null;
    target.tvPatientName = null;
    target.tvPatientInfo = null;
    target.tvSickInfo = null;
    target.tvDetailInfo = null;
    target.recyclerView = null;
    target.toDetail = null;
    target.tvPreDiagnostics = null;
    target.tvPreDiagnosticsTitle = null;
    target.tvRealName = null;
    target.tvPregnancy = null;
    target.tvPatientChild = null;
  }
}
