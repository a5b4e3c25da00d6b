/*
 * Connects MeetingListActivity's six view fields to views in its layout and routes clicks on four
 * views to its onClick; unbind reverses this. Each lookup finds a view by id in source and throws
 * when the view is absent or of the wrong type.
 */
package com.torrenix.doctor2.module.education;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MeetingListActivity_ViewBinding implements Unbinder {
  private MeetingListActivity target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131298519;

  private View view2131297098;

  private View view2131297156;

  private View view2131297273;

  @UiThread
  public MeetingListActivity_ViewBinding(final MeetingListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Unqualified R here is com.torrenix.doctor.R, while the other ids come from
    // com.torrenix.doctor.R. The findRequired calls throw when an id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    // castView throws when the view found for the id is not a TextView.
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131298519 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's reset has
    // run on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.recycleViewpager = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_pager, "field 'recycleViewpager'", ViewPager.class);
    target.etSearch = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.et_search_content, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.iv_cancel, "field 'imgEditDel' and method 'onClick'");
    target.imgEditDel = Utils.castView(view, com.torrenix.doctor.R.id.iv_cancel, "field 'imgEditDel'", ImageView.class);
    view2131297098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131297273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.iv_search, "method 'onClick'");
    view2131297156 = view;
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
    MeetingListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the layout views; the listeners are
    // detached below.
    target.tvTitle = null;
    target.tvRight = null;
    target.magicIndicator = null;
    target.recycleViewpager = null;
    target.etSearch = null;
    target.imgEditDel = null;

    view2131298519.setOnClickListener(null);
    view2131298519 = null;
    view2131297098.setOnClickListener(null);
    view2131297098 = null;
    view2131297273.setOnClickListener(null);
    view2131297273 = null;
    view2131297156.setOnClickListener(null);
    view2131297156 = null;
  }
}
