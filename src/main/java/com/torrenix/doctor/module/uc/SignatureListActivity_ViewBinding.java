/*
 * Connects SignatureListActivity's annotated fields and click handler to views found under a root
 * view, and later detaches them. The constructor looks up each required view and casts it into the
 * matching activity field. For the five clickable rows it installs a DebouncingOnClickListener
 * that forwards to target.onClick, and keeps each row in its own view field so unbind can later
 * remove the listener. unbind clears every field and listener and may succeed only once.
 */
package com.torrenix.doctor.module.uc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.library.views.SwitchButton;
import com.torrenix.doctor.R;

public class SignatureListActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private SignatureListActivity target;

    /**
     * Hold the clickable rows so unbind can drop their listeners independently of the activity's
     * fields, one of which is never bound.
     */
    private View view7f0903f9;
    private View view7f090406;
    private View view7f09043c;
    private View view7f090461;
    private View view7f090405;

    @UiThread
    public SignatureListActivity_ViewBinding(SignatureListActivity target) {
        // Uses the window's decor view as root, so the activity's layout must already be set when
        // binding happens.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignatureListActivity_ViewBinding(final SignatureListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view is not a LinearLayout.
        target.llBack = Utils.castView(view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_back, "field 'llBack' and method 'onClick'"), com.torrenix.doctor.R.id.ll_back, "field 'llBack'", LinearLayout.class);
        view7f0903f9 = view;
        // The debouncing listener drops rapid repeat taps before they reach the activity's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDownloadStatus = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
        target.llCertificateDownload = Utils.castView(view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_certificate_download, "field 'llCertificateDownload' and method 'onClick'"), com.torrenix.doctor.R.id.ll_certificate_download, "field 'llCertificateDownload'", LinearLayout.class);
        view7f090406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llMySignature = Utils.castView(view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_my_signature, "field 'llMySignature' and method 'onClick'"), com.torrenix.doctor.R.id.ll_my_signature, "field 'llMySignature'", LinearLayout.class);
        view7f09043c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llSignatureReset = Utils.castView(view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_signature_reset, "field 'llSignatureReset' and method 'onClick'"), com.torrenix.doctor.R.id.ll_signature_reset, "field 'llSignatureReset'", LinearLayout.class);
        view7f090461 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sbFreePassword = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.sb_free_password, "field 'sbFreePassword'", SwitchButton.class);
        target.llFreeSignature = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_free_signature, "field 'llFreeSignature'", LinearLayout.class);
        // This row is looked up only for its click; no activity field receives it.
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_certificate_detail, "method 'onClick'");
        view7f090405 = view;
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
        SignatureListActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBack = null;
        target.tvTitle = null;
        target.tvDownloadStatus = null;
        target.llCertificateDownload = null;
        target.llMySignature = null;
        target.llSignatureReset = null;
        target.sbFreePassword = null;
        target.llFreeSignature = null;

        // Removing the listeners means the rows no longer hold the activity through the forwarding
        // listeners.
        view7f0903f9.setOnClickListener(null);
        view7f0903f9 = null;
        view7f090406.setOnClickListener(null);
        view7f090406 = null;
        view7f09043c.setOnClickListener(null);
        view7f09043c = null;
        view7f090461.setOnClickListener(null);
        view7f090461 = null;
        view7f090405.setOnClickListener(null);
        view7f090405 = null;
    }
}
