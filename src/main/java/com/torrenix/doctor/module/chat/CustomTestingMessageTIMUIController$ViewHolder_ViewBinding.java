/*
 * Binds the five view fields of the testing-message ViewHolder to children of the source view,
 * then nulls them on unbind. A lookup throws when its id is absent or its view has another type,
 * so each id must be in the inflated layout. unbind clears the target first and throws if called a
 * second time.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomTestingMessageTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomTestingMessageTIMUIController.ViewHolder target;

  @UiThread
  public CustomTestingMessageTIMUIController$ViewHolder_ViewBinding(
      CustomTestingMessageTIMUIController.ViewHolder target, View source) {
    this.target = target;

    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_base_info = Utils.findRequiredViewAsType(source, R.id.tv_base_info, "field 'tv_base_info'", TextView.class);
    target.tv_zhenduan = Utils.findRequiredViewAsType(source, R.id.tv_zhenduan, "field 'tv_zhenduan'", TextView.class);
    target.tv_project = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tv_project'", TextView.class);
    // This is the row whose visibility setData toggles, so it must be a LinearLayout in the layout
    // or the type check here fails.
    target.ll_testing_zhenduan = Utils.findRequiredViewAsType(source, R.id.ll_testing_zhenduan, "field 'll_testing_zhenduan'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomTestingMessageTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_num = null;
    target.tv_base_info = null;
    target.tv_zhenduan = null;
    target.tv_project = null;
    target.ll_testing_zhenduan = null;
  }
}
