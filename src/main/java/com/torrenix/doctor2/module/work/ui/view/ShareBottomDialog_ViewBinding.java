/*
 * Binds a ShareBottomDialog's views from a source view and sends clicks on four views to the
 * dialog's onClick, then undoes all of it in unbind. The constructor looks up titleText and
 * tb_info as optional views and four clickable views as required, keeping each clickable view in
 * its own field so unbind can detach its listener. unbind can run only once, because it clears
 * target and a second call throws.
 */
package com.torrenix.doctor2.module.work.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public final class ShareBottomDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared in unbind; a null value marks the bindings as already
   * released.
   */
  private ShareBottomDialog target;

  /**
   * Holds the layout_download view so unbind can remove its click listener.
   */
  private View view2131297201;

  private View view2131296401;

  private View view2131297204;

  private View view2131297231;

  @UiThread
  public ShareBottomDialog_ViewBinding(ShareBottomDialog target, View source) {
    this.target = target;

    View view;
    // Optional lookup: if the layout has no such view the field is left null instead of throwing,
    // unlike the required lookups below.
    target.titleText = Utils.findOptionalViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_download, "method 'onClick'");
    target.layout_download = Utils.castView(view, R.id.layout_download, "field 'layout_download'", LinearLayout.class);
    view2131297201 = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, then forwards to the dialog's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tb_info = Utils.findOptionalViewAsType(source, R.id.tb_info, "field 'tb_info'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up by raw id and given only a listener; no field on the dialog receives this view.
    view = Utils.findRequiredView(source, 2131297204, "method 'onClick'");
    view2131297204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297231, "method 'onClick'");
    view2131297231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails the null check above.
    this.target = null;

    target.titleText = null;
    target.layout_download = null;
    target.tb_info = null;
    target.tv_cancel = null;

    // Listeners are detached so the views no longer reach the dialog after unbinding.
    view2131297201.setOnClickListener(null);
    view2131297201 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131297204.setOnClickListener(null);
    view2131297204 = null;
    view2131297231.setOnClickListener(null);
    view2131297231 = null;
  }
}
