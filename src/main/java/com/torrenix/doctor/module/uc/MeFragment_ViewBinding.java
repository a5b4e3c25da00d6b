/*
 * Connects MeFragment's annotated fields and click handler to the views of its inflated layout.
 * The constructor looks up each ID in the source view and stores the view into the fragment's
 * field. For the nine clickable rows it installs a DebouncingOnClickListener that forwards to
 * MeFragment.onClick, and it keeps its own reference to each of those views. unbind later uses
 * those references to remove the listeners, then clears the fragment's fields; it may be called
 * only once per binding.
 */
package com.torrenix.doctor.module.uc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.CircleImageView;

import com.torrenix.doctor.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks a binding already released.
   */
  private MeFragment target;

  /**
   * Each clickable view is kept here, apart from the fragment fields, so unbind can detach its
   * listener even for rows the fragment has no field for.
   */
  private View viewPrescription;

  private View viewInquiry;

  private View viewSignature;

  private View viewSetting;

  private View viewInquiryRecord;

  private View viewSignatureNew;

  private View viewSignatureLocal;

  private View viewMyPatient;

  private View viewQrcode;

  /**
   * Must run on the UI thread with the layout already inflated. A missing ID or wrong view type
   * makes the Utils lookup throw, and the quoted description names the field or method in that
   * error.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvJobTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_job_title, "field 'tvJobTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.ivMobile = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.iv_mobile, "field 'ivMobile'", ImageView.class);
    // Rows that are both a field and a click target use findRequiredView followed by castView, so
    // one lookup serves both purposes.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_prescription, "field 'llPrescription' and method 'onClick'");
    target.llPrescription = Utils.castView(view, com.torrenix.doctor.R.id.ll_prescription, "field 'llPrescription'", LinearLayout.class);
    viewPrescription = view;
    // The debouncing listener filters rapid repeat clicks, then calls the fragment's onClick with
    // the tapped view; that view's ID picks the branch there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_inquiry, "field 'llInquiry' and method 'onClick'");
    target.llInquiry = Utils.castView(view, com.torrenix.doctor.R.id.ll_inquiry, "field 'llInquiry'", LinearLayout.class);
    viewInquiry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_signature, "field 'llSignature' and method 'onClick'");
    target.llSignature = Utils.castView(view, com.torrenix.doctor.R.id.ll_signature, "field 'llSignature'", LinearLayout.class);
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_setting, "field 'llSetting' and method 'onClick'");
    target.llSetting = Utils.castView(view, com.torrenix.doctor.R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_inquiry_record, "field 'llInquiryRecord' and method 'onClick'");
    target.llInquiryRecord = Utils.castView(view, com.torrenix.doctor.R.id.ll_inquiry_record, "field 'llInquiryRecord'", LinearLayout.class);
    viewInquiryRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_signature_new, "field 'llSignatureNew' and method 'onClick'");
    target.llSignatureNew = Utils.castView(view, com.torrenix.doctor.R.id.ll_signature_new, "field 'llSignatureNew'", LinearLayout.class);
    viewSignatureNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_signature_local, "field 'llSignatureLocal' and method 'onClick'");
    target.llSignatureLocal = Utils.castView(view, com.torrenix.doctor.R.id.ll_signature_local, "field 'llSignatureLocal'", LinearLayout.class);
    viewSignatureLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_my_patient and ll_qrcode have only a click binding, so their views are held here and
    // nowhere in the fragment.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_my_patient, "method 'onClick'");
    viewMyPatient = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_qrcode, "method 'onClick'");
    viewQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Clearing target before anything else makes a second call fail here instead of running on a
    // released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected while the fragment instance
    // lives on.
    target.tvName = null;
    target.tvJobTitle = null;
    target.tvPhone = null;
    target.llInfo = null;
    target.tvMobile = null;
    target.ivMobile = null;
    target.llPrescription = null;
    target.llInquiry = null;
    target.llSignature = null;
    target.llSetting = null;
    target.llInquiryRecord = null;
    target.ivHead = null;
    target.llSignatureNew = null;
    target.llSignatureLocal = null;

    // Each listener holds the target captured at binding time, so it is removed from its view
    // before the reference is dropped.
    viewPrescription.setOnClickListener(null);
    viewPrescription = null;
    viewInquiry.setOnClickListener(null);
    viewInquiry = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewInquiryRecord.setOnClickListener(null);
    viewInquiryRecord = null;
    viewSignatureNew.setOnClickListener(null);
    viewSignatureNew = null;
    viewSignatureLocal.setOnClickListener(null);
    viewSignatureLocal = null;
    viewMyPatient.setOnClickListener(null);
    viewMyPatient = null;
    viewQrcode.setOnClickListener(null);
    viewQrcode = null;
  }
}
