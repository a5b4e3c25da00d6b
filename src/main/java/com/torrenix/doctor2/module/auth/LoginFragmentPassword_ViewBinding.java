/*
 * Butterknife-style binding for the password login fragment. The constructor first lets the parent
 * binding attach its views. It then looks up each required view by id, stores it in the fragment's
 * field, and sends clicks on the forget-password view to forgetPassword through a debouncing
 * listener. unbind undoes this in reverse: it clears the fragment's fields and the listener, then
 * calls the parent's unbind last. A second call throws because target is already null.
 */
package com.torrenix.doctor2.module.auth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.library.views.ClearEditText;

public class LoginFragmentPassword_ViewBinding extends LoginFragment_ViewBinding {
    private LoginFragmentPassword target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View forgetPasswordView;

    @UiThread
    public LoginFragmentPassword_ViewBinding(LoginFragmentPassword target, View source) {
        super(target, source);

        this.target = target;

        target.submitLogin = Utils.findRequiredView(source, R.id.btn_password_login, "field 'submitLogin'");
        target.txt_phone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txt_phone'", ClearEditText.class);
        target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", ClearEditText.class);
        target.cbCheckBtn = Utils.findRequiredViewAsType(source, R.id.cbCheckBtn, "field 'cbCheckBtn'", CheckBox.class);
        target.layoutCbCheckBtn = Utils.findRequiredViewAsType(source, R.id.layout_cbCheckBtn, "field 'layoutCbCheckBtn'", FrameLayout.class);
        target.tvAgreed = Utils.findRequiredViewAsType(source, R.id.tv_agreed, "field 'tvAgreed'", TextView.class);

        forgetPasswordView = Utils.findRequiredView(source, R.id.btn_forget_password, "method 'forgetPassword'");
        forgetPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a repeated unbind fail at
        // once with IllegalStateException, rather than clearing the fields a second time.
        LoginFragmentPassword target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.submitLogin = null;
        target.txt_phone = null;
        target.txt_password = null;
        target.cbCheckBtn = null;
        target.layoutCbCheckBtn = null;
        target.tvAgreed = null;

        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;

        super.unbind();
    }
}
