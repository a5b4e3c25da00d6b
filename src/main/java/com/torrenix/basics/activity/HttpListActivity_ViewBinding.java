/*
 * Binds an activity's views and click handlers from a source view, and later clears them. The
 * constructor looks up each required view into the target's fields and wires two views to the same
 * onViewClicked handler. unbind nulls those fields and detaches the listeners. unbind may run only
 * once per binding, because it clears target first and throws on a second call.
 */
package com.torrenix.basics.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HttpListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  private HttpListActivity target;

  /**
   * Kept so unbind can remove the listener set in the constructor.
   */
  private View clickView;

  private View closeView;

  @UiThread
  public HttpListActivity_ViewBinding(final HttpListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, 2131297927, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.et_name, "field 'etName'", EditText.class);
    target.tvRight = Utils.findRequiredViewAsType(source, 2131298519, "field 'tvRight'", TextView.class);
    // This view and the close view both call the same handler, so the activity cannot tell from
    // the call alone which one was tapped.
    view = Utils.findRequiredView(source, 2131297273, "method 'onViewClicked'");
    clickView = view;
    // The debouncing listener ignores further clicks for a short time after one is handled,
    // instead of calling the handler for each tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HttpListActivity target = this.target;
    // Copying to a local first lets the field be cleared before the views are released; a second
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.etName = null;
    target.tvRight = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
