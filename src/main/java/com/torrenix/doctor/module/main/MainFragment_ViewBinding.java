/*
 * Binds views from a layout root into fields of MainFragment and wires two click handlers, then
 * undoes both in unbind. The constructor looks up each view by id and fails with the given
 * description if it is missing or of the wrong type. The two clickable containers are also kept in
 * private fields so that unbind can detach their listeners. unbind must follow the constructor
 * exactly once, because a second call throws.
 */
package com.torrenix.doctor.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private MainFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewLlStart;

  private View viewLlPd;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", CircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rlIndicator'", RelativeLayout.class);
    target.recycleViewpager = Utils.findRequiredViewAsType(source, R.id.recycle_viewpager, "field 'recycleViewpager'", ViewPager.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    // This view serves both as a field and as a click source, so it is found once and then cast;
    // the description names both uses so a lookup failure mentions each.
    view = Utils.findRequiredView(source, R.id.ll_start, "field 'llStart' and method 'onViewClicked'");
    target.llStart = Utils.castView(view, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    viewLlStart = view;
    // The debouncing listener drops clicks that arrive too soon after a handled one, then forwards
    // the clicked view to onViewClicked, which tells the two containers apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageStart = Utils.findRequiredViewAsType(source, R.id.image_start_type, "field 'imageStart'", ImageView.class);
    target.viewTab2 = Utils.findRequiredView(source, R.id.view_tab_2, "field 'viewTab2'");
    view = Utils.findRequiredView(source, R.id.ll_pd, "field 'llPD' and method 'onViewClicked'");
    target.llPD = Utils.castView(view, R.id.ll_pd, "field 'llPD'", LinearLayout.class);
    viewLlPd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPD = Utils.findRequiredViewAsType(source, R.id.tv_pd, "field 'tvPD'", TextView.class);
    target.imagePd = Utils.findRequiredViewAsType(source, R.id.image_pd, "field 'imagePd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind call lands here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLogo = null;
    target.tvTitle = null;
    target.magicIndicator = null;
    target.rlIndicator = null;
    target.recycleViewpager = null;
    target.tvStart = null;
    target.llStart = null;
    target.imageStart = null;
    target.viewTab2 = null;
    target.llPD = null;
    target.tvPD = null;
    target.imagePd = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer refer back to the fragment.
    viewLlStart.setOnClickListener(null);
    viewLlStart = null;
    viewLlPd.setOnClickListener(null);
    viewLlPd = null;
  }
}
