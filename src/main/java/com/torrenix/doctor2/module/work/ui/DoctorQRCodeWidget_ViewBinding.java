/*
 * Binds DoctorQRCodeWidget's spinner and image fields and routes clicks on its back, save and
 * free-adapt views to the widget's onClick. The clicked views are kept so that unbind can detach
 * them. The constructor resolves each view from the given root and throws if a required id is
 * missing or has the wrong type. unbind works once: it clears the widget's fields and the
 * listeners, and a second call throws IllegalStateException.
 */
package com.torrenix.doctor2.module.work.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.library.views.kprogresshud.KProgressSpinView;

public class DoctorQRCodeWidget_ViewBinding implements Unbinder {
  private DoctorQRCodeWidget target;

  /**
   * Held only so unbind can remove the listener set in the constructor.
   */
  private View viewTitleBack;

  private View viewSaveImage;

  private View viewFreeAdapt;

  @UiThread
  public DoctorQRCodeWidget_ViewBinding(final DoctorQRCodeWidget target, View source) {
    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", KProgressSpinView.class);
    target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    viewTitleBack = view;
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier one is still
    // pending, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_image, "method 'onClick'");
    viewSaveImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_free_adapt, "method 'onClick'");
    viewFreeAdapt = view;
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
    DoctorQRCodeWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the null check above.
    this.target = null;

    target.loadingView = null;
    target.img_qrcode = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewSaveImage.setOnClickListener(null);
    viewSaveImage = null;
    viewFreeAdapt.setOnClickListener(null);
    viewFreeAdapt = null;
  }
}
