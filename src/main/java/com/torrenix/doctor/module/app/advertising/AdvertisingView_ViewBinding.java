/*
 * Binding object that fills the view's imageAd field from the view's own hierarchy and sets it
 * back to null on unbind.
 */
package com.torrenix.doctor.module.app.advertising;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class AdvertisingView_ViewBinding implements Unbinder {
  private AdvertisingView target;

  @UiThread
  public AdvertisingView_ViewBinding(AdvertisingView target) {
    // The view is both the target and the root that is searched for image_ad.
    this(target, target);
  }

  @UiThread
  public AdvertisingView_ViewBinding(AdvertisingView target, View source) {
    this.target = target;

    target.imageAd = Utils.findRequiredViewAsType(source, R.id.image_ad, "field 'imageAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertisingView target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAd = null;
  }
}
