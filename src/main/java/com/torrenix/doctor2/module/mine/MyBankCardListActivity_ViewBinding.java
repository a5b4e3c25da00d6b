/*
 * Connects MyBankCardListActivity's annotated view fields and its back-button handler to views
 * found under a source view, and clears them again. The constructor looks up each view by id,
 * failing if it is absent or of the wrong type, then gives the back button a listener that
 * forwards to target.onClick. unbind nulls the fields and detaches that listener, and can succeed
 * only once.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ruffian.library.widget.RLinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.torrenix.doctor.R;

public class MyBankCardListActivity_ViewBinding implements Unbinder {
  private MyBankCardListActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View backView;

  @UiThread
  public MyBankCardListActivity_ViewBinding(final MyBankCardListActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_menu, "field 'll_menu'", RLinearLayout.class);
    target.card_edit = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.card_edit, "field 'card_edit'", TextView.class);
    target.tv_untying = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_untying, "field 'tv_untying'", TextView.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.iv_back, "method 'onClick'");
    backView = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // being handled.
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
    MyBankCardListActivity target = this.target;
    // Clearing target first makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.ll_menu = null;
    target.card_edit = null;
    target.tv_untying = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
