/*
 * Butterknife-style binding for the verify-code login fragment. After the parent binding runs, it
 * finds each required view by id and stores it in the fragment's fields. The send-code view is
 * both a field and a click target, so it is found once, cast to TextView, and given a debouncing
 * listener that calls sendVerifyCode. unbind clears the fields and that listener, then calls the
 * parent's unbind. A second call throws because target is already null.
 */
package com.torrenix.doctor2.module.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.library.views.ClearEditText;

public class LoginFragmentVerifyCode_ViewBinding extends LoginFragment_ViewBinding {
    private LoginFragmentVerifyCode target;

    /**
     * Kept only so that unbind can remove the click listener from the send-code view.
     */
    private View sendCodeView;

    @UiThread
    public LoginFragmentVerifyCode_ViewBinding(LoginFragmentVerifyCode target, View source) {
        super(target, source);

        this.target = target;

        target.submitLogin = Utils.findRequiredViewAsType(source, R.id.btn_verifycode_login, "field 'submitLogin'", Button.class);
        // A single lookup serves both the field and the click handler. The description names both
        // uses, so a missing view reports each of them.
        View view = Utils.findRequiredView(source, R.id.btn_send_sms_code, "field 'btn_send_sms_code' and method 'sendVerifyCode'");
        target.btn_send_sms_code = Utils.castView(view, R.id.btn_send_sms_code, "field 'btn_send_sms_code'", TextView.class);
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendVerifyCode(p0);
            }
        });
        target.txt_phone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", ClearEditText.class);
        target.txt_code = Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'txt_code'", ClearEditText.class);
        target.cbCheckBtn = Utils.findRequiredViewAsType(source, R.id.cbCheckBtn, "field 'cbCheckBtn'", CheckBox.class);
        target.layoutCbCheckBtn = Utils.findRequiredViewAsType(source, R.id.layout_cbCheckBtn, "field 'layoutCbCheckBtn'", FrameLayout.class);
        target.tvAgreed = Utils.findRequiredViewAsType(source, R.id.tv_agreed, "field 'tvAgreed'", TextView.class);
        target.tvSendVoiceCode = Utils.findRequiredViewAsType(source, R.id.tvSendVoiceCode, "field 'tvSendVoiceCode'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind throw before
        // anything is cleared again.
        LoginFragmentVerifyCode target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.submitLogin = null;
        target.btn_send_sms_code = null;
        target.txt_phone = null;
        target.txt_code = null;
        target.cbCheckBtn = null;
        target.layoutCbCheckBtn = null;
        target.tvAgreed = null;
        target.tvSendVoiceCode = null;

        sendCodeView.setOnClickListener(null);
        sendCodeView = null;

        super.unbind();
    }
}
