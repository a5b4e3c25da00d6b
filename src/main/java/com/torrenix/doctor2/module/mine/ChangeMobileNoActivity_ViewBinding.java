/*
 * Connects ChangeMobileNoActivity's layout views to its fields and sends clicks on the send-code
 * text and the confirm button to onViewClicked; unbind reverses both.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ChangeMobileNoActivity_ViewBinding implements Unbinder {
    private ChangeMobileNoActivity target;

    /**
     * Kept so unbind can detach the two click listeners.
     */
    private View viewSendSmsCode;
    private View viewConfirmBtn;

    @UiThread
    public ChangeMobileNoActivity_ViewBinding(final ChangeMobileNoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing and castView fails if the view is not a
        // TextView; the description strings only feed those error messages.
        view = Utils.findRequiredView(source, R.id.tv_send_sms_code, "field 'mSendCodeBtn' and method 'onViewClicked'");
        target.mSendCodeBtn = Utils.castView(view, R.id.tv_send_sms_code, "field 'mSendCodeBtn'", TextView.class);
        viewSendSmsCode = view;
        // Each listener captures target and filters rapid repeat clicks; both call the same
        // method, which tells the buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCurrPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_current_phone_no, "field 'mCurrPhoneNo'", TextView.class);
        target.mInputPhoneNo = Utils.findRequiredViewAsType(source, R.id.et_input_phone_no, "field 'mInputPhoneNo'", EditText.class);
        target.mInputSmsCode = Utils.findRequiredViewAsType(source, R.id.et_input_sms_code, "field 'mInputSmsCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.change_mobile_no_confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
        target.mConfirmBtn = Utils.castView(view, R.id.change_mobile_no_confirm_btn, "field 'mConfirmBtn'", Button.class);
        viewConfirmBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws because target is nulled on the first; clearing the fields and
        // listeners drops the references this binding created between the views and the activity.
        ChangeMobileNoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSendCodeBtn = null;
        target.mCurrPhoneNo = null;
        target.mInputPhoneNo = null;
        target.mInputSmsCode = null;
        target.mConfirmBtn = null;

        viewSendSmsCode.setOnClickListener(null);
        viewSendSmsCode = null;
        viewConfirmBtn.setOnClickListener(null);
        viewConfirmBtn = null;
    }
}
