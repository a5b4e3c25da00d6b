/*
 * Connects SettingActivity's annotated fields and its onClick handler to views in a layout. The
 * constructor looks up each view by id, casts it to the field's type and wires every clickable row
 * to target.onClick through a debouncing listener. The clicked views are also kept in fields here
 * so that unbind can detach their listeners later. unbind must run at most once; it clears the
 * activity's view fields and the listeners, which is why the activity's late callbacks test their
 * views for null.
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

import com.torrenix.library.views.SwitchButton;
import com.torrenix.doctor.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  private SettingActivity target;

  /**
   * Each of these view fields holds a clickable view only so that unbind can remove its listener.
   * ll_system_switch has no field on the activity and is kept only here.
   */
  private View llBackView;

  private View llAboutView;

  private View llUpdateView;

  private View llPrivacyAgreementView;

  private View llServiceAgreementView;

  private View llLogoutView;

  private View llClearCacheView;

  private View llSystemSwitchView;

  /**
   * Binds against the activity's whole decor view, so every id must be found somewhere in its
   * window.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onClick, so one quick
    // double tap cannot, for example, open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_about, "field 'llAbout' and method 'onClick'");
    target.llAbout = Utils.castView(view, com.torrenix.doctor.R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_update, "field 'llUpdate' and method 'onClick'");
    target.llUpdate = Utils.castView(view, com.torrenix.doctor.R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    llUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_privacy_agreement, "field 'llPrivacyAgreement' and method 'onClick'");
    target.llPrivacyAgreement = Utils.castView(view, com.torrenix.doctor.R.id.ll_privacy_agreement, "field 'llPrivacyAgreement'", LinearLayout.class);
    llPrivacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_service_agreement, "field 'llServiceAgreement' and method 'onClick'");
    target.llServiceAgreement = Utils.castView(view, com.torrenix.doctor.R.id.ll_service_agreement, "field 'llServiceAgreement'", LinearLayout.class);
    llServiceAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_logout, "field 'llLogout' and method 'onClick'");
    target.llLogout = Utils.castView(view, com.torrenix.doctor.R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
    llLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUpdateVersion = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_update_ver, "field 'tvUpdateVersion'", TextView.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_clear_cache, "field 'llClearCache' and method 'onClick'");
    target.llClearCache = Utils.castView(view, com.torrenix.doctor.R.id.ll_clear_cache, "field 'llClearCache'", LinearLayout.class);
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCache = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.ivNewVersion = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.iv_new_version, "field 'ivNewVersion'", ImageView.class);
    target.switchViewNet = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.switch_view_net, "field 'switchViewNet'", SwitchButton.class);
    target.switchViewZD = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.switch_view_zd, "field 'switchViewZD'", SwitchButton.class);
    target.switchViewSh = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.switch_view_sh, "field 'switchViewSh'", SwitchButton.class);
    // Found only to attach its click listener; no activity field receives this view.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_system_switch, "method 'onClick'");
    llSystemSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call fails at once instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets late callbacks in SettingActivity see that the views are gone.
    target.llBack = null;
    target.tvTitle = null;
    target.llAbout = null;
    target.llUpdate = null;
    target.llPrivacyAgreement = null;
    target.llServiceAgreement = null;
    target.llLogout = null;
    target.tvUpdateVersion = null;
    target.llClearCache = null;
    target.tvCache = null;
    target.ivNewVersion = null;
    target.switchViewNet = null;
    target.switchViewZD = null;
    target.switchViewSh = null;

    // Listeners are removed so these views no longer reach the activity through target.onClick.
    llBackView.setOnClickListener(null);
    llBackView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llUpdateView.setOnClickListener(null);
    llUpdateView = null;
    llPrivacyAgreementView.setOnClickListener(null);
    llPrivacyAgreementView = null;
    llServiceAgreementView.setOnClickListener(null);
    llServiceAgreementView = null;
    llLogoutView.setOnClickListener(null);
    llLogoutView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
    llSystemSwitchView.setOnClickListener(null);
    llSystemSwitchView = null;
  }
}
