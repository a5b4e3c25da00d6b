// Stand-in for Android-PickerView: a bottom sheet in a dialog, either the caller's layout or a bar (cancel, title, submit) over wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    /** The builders' settings; colours 0 and sizes 0 keep the defaults. */
    public static class Options {
        public int layoutRes, cancelColor, submitColor, titleColor, bgColor, textColorCenter, titleSize, contentSize;
        public com.bigkoo.pickerview.listener.CustomListener customListener;
        public String cancelText = "取消", submitText = "确定", titleText;
        public boolean cancelable = true, outsideCancelable = true, showTitle = true;
    }

    protected final Context context;
    protected final Options options;
    private final Dialog dialog;
    private final FrameLayout container;

    protected BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(v -> { if (options.outsideCancelable) dismiss(); });
        container = new FrameLayout(context);
        container.setClickable(true);
        container.setBackgroundColor(Color.WHITE);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        dialog.setCancelable(options.cancelable);
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, container);
            if (options.customListener != null) options.customListener.customLayout(custom);
        }
    }

    private View bar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.bgColor != 0 ? options.bgColor : 0xFFF5F5F5);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView cancel = text(options.cancelText, options.cancelColor != 0 ? options.cancelColor : 0xFF057DFF, pad);
        TextView title = text(options.showTitle ? options.titleText : null, options.titleColor != 0 ? options.titleColor : Color.BLACK, pad);
        TextView submit = text(options.submitText, options.submitColor != 0 ? options.submitColor : 0xFF057DFF, pad);
        if (options.titleSize > 0) title.setTextSize(options.titleSize);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        return bar;
    }

    private TextView text(String text, int color, int pad) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(color);
        v.setGravity(Gravity.CENTER);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    /** A wheel styled from the options. */
    protected NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (options.textColorCenter != 0) wheel.setTextColor(options.textColorCenter);
        if (options.contentSize > 0) wheel.setTextSize(options.contentSize * context.getResources().getDisplayMetrics().scaledDensity);
        return wheel;
    }

    /** The wheels under the bar. */
    protected abstract View wheels();

    /** Reports the wheels' selection; v is the submit button. */
    protected abstract void onSubmit(View v);

    /**
     * This stub always builds a Dialog, so this never returns null; Android-PickerView creates one
     * only in dialog mode (isDialog) and otherwise gives null and attaches the sheet to the
     * activity's decor view.
     */
    public Dialog getDialog() { return dialog; }

    public ViewGroup getDialogContainer() { return container; }

    /** The default sheet is built on the first show, once the subclass holds its data. */
    public void show() {
        if (options.layoutRes == 0 && container.getChildCount() == 0) {
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.addView(bar());
            sheet.addView(wheels());
            container.addView(sheet);
        }
        dialog.show();
    }

    public void dismiss() { dialog.dismiss(); }
}
