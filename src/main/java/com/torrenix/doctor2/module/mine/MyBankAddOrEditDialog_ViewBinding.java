/*
 * Binds MyBankAddOrEditDialog's five form fields by id and routes v_btn_left and v_btn_right
 * clicks to its onClick through debouncing listeners. view1 and view2 keep the two buttons so
 * unbind can detach their listeners after nulling the fields. A second unbind throws because
 * target is already cleared.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class MyBankAddOrEditDialog_ViewBinding implements Unbinder {
  private MyBankAddOrEditDialog target;

  private View view1;

  private View view2;

  @UiThread
  public MyBankAddOrEditDialog_ViewBinding(final MyBankAddOrEditDialog target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.card_user = Utils.findRequiredViewAsType(source, R.id.card_user, "field 'card_user'", EditText.class);
    // card_num is looked up as a TextView, matching the field's declared type.
    target.card_num = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'card_num'", TextView.class);
    target.card_bank = Utils.findRequiredViewAsType(source, R.id.card_bank, "field 'card_bank'", EditText.class);
    target.card_type = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'card_type'", EditText.class);
    view = Utils.findRequiredView(source, R.id.v_btn_left, "method 'onClick'");
    view1 = view;
    // Clicks reach onClick, where SensorsDataAutoTrackHelper records them; rapid repeat taps are
    // dropped by the debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_btn_right, "method 'onClick'");
    view2 = view;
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
    MyBankAddOrEditDialog target = this.target;
    // Clearing target on the first call makes any later call fail here instead of touching the
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.card_user = null;
    target.card_num = null;
    target.card_bank = null;
    target.card_type = null;

    // Detaching the listeners releases the target they capture.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
