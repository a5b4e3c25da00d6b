/*
 * Connects SystemSwitchActivity to its layout: it finds the two check boxes and their rows and
 * stores them in the activity's fields. It also routes the confirm and back buttons to the
 * activity's onClick through debouncing listeners. unbind reverses all of this, clearing the
 * fields and listeners, and can run only once.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class SystemSwitchActivity_ViewBinding implements Unbinder {
    private SystemSwitchActivity target;

    private View confirmView;
    private View goBackView;

    @UiThread
    public SystemSwitchActivity_ViewBinding(final SystemSwitchActivity target, View source) {
        this.target = target;

        View view;
        target.mSwitchHY = Utils.findRequiredViewAsType(source, R.id.sys_switch_rb_hy, "field 'mSwitchHY'", CheckBox.class);
        target.mSwitchMD = Utils.findRequiredViewAsType(source, R.id.sys_switch_rb_md, "field 'mSwitchMD'", CheckBox.class);
        target.mSwitchHYLayout = Utils.findRequiredViewAsType(source, R.id.rl_sys_switch_hy, "field 'mSwitchHYLayout'", RelativeLayout.class);
        target.mSwitchMDLayout = Utils.findRequiredViewAsType(source, R.id.rl_sys_switch_md, "field 'mSwitchMDLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.sys_switch_confirm_btn, "method 'onClick'");
        this.confirmView = view;
        // Both buttons share the activity's single onClick, which then tells them apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_back, "method 'onClick'");
        this.goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SystemSwitchActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchHY = null;
        target.mSwitchMD = null;
        target.mSwitchHYLayout = null;
        target.mSwitchMDLayout = null;

        // Listeners are detached so the views no longer call back into the released activity.
        confirmView.setOnClickListener(null);
        this.confirmView = null;
        goBackView.setOnClickListener(null);
        this.goBackView = null;
    }
}
