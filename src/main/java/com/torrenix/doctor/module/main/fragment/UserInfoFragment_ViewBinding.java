/*
 * Binds the views of a user-info fragment layout into fields of the given UserInfoFragment, and
 * routes taps on five edit icons (name, sex, height, weight and age) to its onClick. The
 * constructor looks up each view in source by id through ButterKnife's Utils helpers, which throw
 * when a view is missing or of the wrong type. It also keeps the five clickable views in fields of
 * its own so that unbind can detach their listeners. unbind clears the target reference first, so
 * a second call throws; it then nulls every bound field on the fragment and removes the five
 * listeners.
 */
package com.torrenix.doctor.module.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

/**
 * Owns the link between one fragment and one inflated view tree, from construction until unbind.
 */
public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind also uses it as the marker that the bindings
   * are still live.
   */
  private UserInfoFragment target;

  /**
   * The edit-name icon, held only so unbind can remove its click listener.
   */
  private View view7f09035e;

  /**
   * The edit-sex icon, held for listener removal in unbind.
   */
  private View view7f09035f;

  /**
   * The edit-height icon, held for listener removal in unbind.
   */
  private View view7f09035d;

  /**
   * The edit-weight icon, held for listener removal in unbind.
   */
  private View view7f090360;

  /**
   * The edit-age icon, held for listener removal in unbind.
   */
  private View view7f09035c;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    // Reused for each clickable icon so the same View object is cast into the fragment field,
    // stored here and given the listener.
    View view;
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type_inquiry, "field 'ivType'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The description string is only used in the error message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "field 'ivEditName' and method 'onClick'");
    target.ivEditName = Utils.castView(view, R.id.iv_edit_name, "field 'ivEditName'", ImageView.class);
    view7f09035e = view;
    // The debouncing listener filters out rapid repeated taps before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five icons call the same target.onClick, which has to tell them apart by the id of
        // v.
        target.onClick(v);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_sex, "field 'ivEditSex' and method 'onClick'");
    target.ivEditSex = Utils.castView(view, R.id.iv_edit_sex, "field 'ivEditSex'", ImageView.class);
    view7f09035f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_height, "field 'ivEditHeight' and method 'onClick'");
    target.ivEditHeight = Utils.castView(view, R.id.iv_edit_height, "field 'ivEditHeight'", ImageView.class);
    view7f09035d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_weight, "field 'ivEditWeight' and method 'onClick'");
    target.ivEditWeight = Utils.castView(view, R.id.iv_edit_weight, "field 'ivEditWeight'", ImageView.class);
    view7f090360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvJws = Utils.findRequiredViewAsType(source, R.id.tv_jws, "field 'tvJws'", TextView.class);
    target.tvGms = Utils.findRequiredViewAsType(source, R.id.tv_gms, "field 'tvGms'", TextView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    // Only the RecyclerView is bound here; no adapter or layout manager is attached in this class.
    target.rvDrugs = Utils.findRequiredViewAsType(source, R.id.rv_drugs, "field 'rvDrugs'", RecyclerView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
    // The three LinearLayout containers are bound as plain fields with no listeners.
    target.llDrugs = Utils.findRequiredViewAsType(source, R.id.ll_drugs, "field 'llDrugs'", LinearLayout.class);
    target.llImages = Utils.findRequiredViewAsType(source, R.id.ll_images, "field 'llImages'", LinearLayout.class);
    target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", LinearLayout.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_age, "field 'ivEditAge' and method 'onClick'");
    target.ivEditAge = Utils.castView(view, R.id.iv_edit_age, "field 'ivEditAge'", ImageView.class);
    view7f09035c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDrugs = Utils.findRequiredViewAsType(source, R.id.tv_drugs, "field 'tvDrugs'", TextView.class);
    target.tvImages = Utils.findRequiredViewAsType(source, R.id.tv_images, "field 'tvImages'", TextView.class);
    target.tvAgeUnit = Utils.findRequiredViewAsType(source, R.id.tv_age_unit, "field 'tvAgeUnit'", TextView.class);
    target.tvHeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_height_unit, "field 'tvHeightUnit'", TextView.class);
    target.tvWeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_weight_unit, "field 'tvWeightUnit'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'tvNameTitle'", TextView.class);
    target.tvSexTitle = Utils.findRequiredViewAsType(source, R.id.tv_sex_title, "field 'tvSexTitle'", TextView.class);
    target.tvAgeTitle = Utils.findRequiredViewAsType(source, R.id.tv_age_title, "field 'tvAgeTitle'", TextView.class);
    target.tvHeightTitle = Utils.findRequiredViewAsType(source, R.id.tv_height_title, "field 'tvHeightTitle'", TextView.class);
    target.tvWeightTitle = Utils.findRequiredViewAsType(source, R.id.tv_weight_title, "field 'tvWeightTitle'", TextView.class);
    target.tvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_title, "field 'tvPhoneTitle'", TextView.class);
    target.tvJwsTitle = Utils.findRequiredViewAsType(source, R.id.tv_jws_title, "field 'tvJwsTitle'", TextView.class);
    target.tvGmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_gms_title, "field 'tvGmsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second unbind, or an unbind after a failed one, throws rather than clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the null check above catches any
    // repeat call.
    this.target = null;

    // Every bound field is nulled so the fragment holds no references to the views afterwards.
    target.ivType = null;
    target.tvName = null;
    target.ivEditName = null;
    target.tvSex = null;
    target.ivEditSex = null;
    target.tvHeight = null;
    target.ivEditHeight = null;
    target.tvWeight = null;
    target.ivEditWeight = null;
    target.tvPhone = null;
    target.tvJws = null;
    target.tvGms = null;
    target.tvStoreName = null;
    target.rvDrugs = null;
    target.tvDes = null;
    target.rvImages = null;
    target.llDrugs = null;
    target.llImages = null;
    target.llDes = null;
    target.tvAge = null;
    target.ivEditAge = null;
    target.tvDrugs = null;
    target.tvImages = null;
    target.tvAgeUnit = null;
    target.tvHeightUnit = null;
    target.tvWeightUnit = null;
    target.tvType = null;
    target.tvNameTitle = null;
    target.tvSexTitle = null;
    target.tvAgeTitle = null;
    target.tvHeightTitle = null;
    target.tvWeightTitle = null;
    target.tvPhoneTitle = null;
    target.tvJwsTitle = null;
    target.tvGmsTitle = null;

    // Removing each listener also drops the anonymous listener's captured reference to the
    // fragment.
    view7f09035e.setOnClickListener(null);
    view7f09035e = null;
    view7f09035f.setOnClickListener(null);
    view7f09035f = null;
    view7f09035d.setOnClickListener(null);
    view7f09035d = null;
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
    view7f09035c.setOnClickListener(null);
    view7f09035c = null;
  }
}
