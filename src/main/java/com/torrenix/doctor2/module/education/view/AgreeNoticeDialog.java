/*
 * Builds and immediately shows a notice dialog with a title, a message, a checkbox, a close icon
 * and a single right button, configured through NoticeBuilder. The constructor copies the builder
 * settings, inflates the layout, binds content and shows the dialog, so create() is the only step
 * callers need. The close icon only dismisses. The right button dismisses and then reports the
 * checkbox state to rightListener. A second binding pass replaces the first whenever rightText is
 * non-empty.
 */
package com.torrenix.doctor2.module.education.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenix.basics.view.widget.SweetDialog;
import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提示弹窗
 * 可选择勾选不再提醒
 * 仅右侧按钮回调，关闭按钮只关闭弹窗
 *
 */
public class AgreeNoticeDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView rightButton;
    private View dividerLine;
    private CheckBox rememberCheckBox;
    private ImageView closeImage;

    private SweetDialog dialog;
    private Context context;

    private boolean cancelable;
    private boolean rightButtonForced;
    private boolean canceledOnTouchOutside;
    private boolean titleHidden;
    private boolean inputHidden = true;
    private boolean messageHidden;

    private int titleResId;
    private String title;
    private int inputType = 1;
    private int maxInputLength = 12;
    private String inputText = "";
    private CharSequence message;
    private CharSequence rightText;

    private OnNoticeClickListener ignoredListener;
    private OnNoticeClickListener rightListener;

    /**
     * These initial values are overwritten in the constructor by the builder's, whose colours and
     * gravity start at 0. bindContent() skips a 0 value and leaves the layout's setting.
     */
    private int rightTextColor = Color.parseColor("#449EFE");
    private int messageColor = Color.parseColor("#FA6469");
    private int gravity = Gravity.CENTER;

    /**
     * Copies the builder settings and calls buildDialog(), so constructing an instance also shows
     * it.
     */
    public AgreeNoticeDialog(NoticeBuilder builder) {
        this.context = builder.context;
        this.titleResId = builder.titleResId;
        this.title = builder.title;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.rightButtonForced = builder.rightButtonForced;
        this.rightText = builder.rightText;
        this.ignoredListener = builder.ignoredListener;
        this.rightListener = builder.rightListener;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.rightTextColor = builder.rightTextColor;
        this.messageColor = builder.messageColor;
        this.titleHidden = builder.titleHidden;
        this.inputHidden = builder.inputHidden;
        this.messageHidden = builder.messageHidden;
        this.inputType = builder.inputType ;
        this.maxInputLength = builder.maxInputLength;
        this.inputText = builder.inputText;
        this.gravity = builder.gravity;
        buildDialog();
    }

    private void buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agree_notice_view, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        rightButton = view.findViewById(R.id.dialog_right_txt);
        dividerLine = view.findViewById(R.id.dialog_line);
        rememberCheckBox = view.findViewById(R.id.dialog_checkbox_remember);
        closeImage = view.findViewById(R.id.img_dialog_close);
        dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        bindContent();
        // An exception from show() is printed and swallowed, so the constructor still returns.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindContent() {
        // A non-empty title string wins over the resource id. titleHidden alone decides
        // visibility, so with its default false the title view shows even with no text set.
        if (titleResId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }

        if (hasText(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (titleHidden) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        //是否显示消息体
        if (messageHidden) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        //消息
        if (hasText(message)) {
            messageView.setText(message);
        }
        //确认按钮颜色
        if (rightTextColor != 0) {
            rightButton.setTextColor(rightTextColor);
        }
        //消息体字体色
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        //消息体对齐方式
        if (gravity != 0) {
            messageView.setGravity(gravity);
        }

        // The close icon dismisses without calling any listener, so the checkbox state is not
        // reported when the dialog is closed this way.
        closeImage.setOnClickListener(new View.OnClickListener(){

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // First pass: with the builder default rightButtonForced true, the button shows even
        // without rightText and is labelled "确定". In that forced case the click only dismisses.
        if (hasText(rightText) || rightButtonForced) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(hasText(rightText) ? rightText : "确定");
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // dismiss() runs before the callback. dialog is non-null here because
                    // buildDialog() assigns it before calling bindContent().
                    dialog.dismiss();
                    if (!rightButtonForced && rightListener != null) {
                        rightListener.onClick(dialog, 1,rememberCheckBox.isChecked() ? "1" : "0");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Second pass, for a non-empty rightText: it replaces the label and listener set above and
        // reports to rightListener when one is given, whatever rightButtonForced is.
        if (hasText(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    if (rightListener != null) {
                        // The checkbox is read at click time, after the dialog has been dismissed.
                        rightListener.onClick(dialog, 1, rememberCheckBox.isChecked() ? "1" : "0");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * True for non-null, non-empty text; whitespace counts as text.
     */
    public boolean hasText(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }

    public interface OnNoticeClickListener {
        /**
         * 按钮点击回调，text为是否勾选不再提醒（"1"/"0"）
         *
         * @param dialog
         */
        public void onClick(Dialog dialog, int which, String text);
    }

    /**
     * By default the dialog is not cancelable, the right button is forced, and touching outside
     * cancels. Unset text stays null and unset ints stay 0.
     */
    public static class NoticeBuilder {
        private Context context;
        private int titleResId;
        private String title;
        private boolean cancelable = false;
        private boolean rightButtonForced = true;
        private boolean canceledOnTouchOutside = true;
        private boolean titleHidden;
        private boolean inputHidden = true;
        private boolean messageHidden;
        private CharSequence message;
        private CharSequence rightText;
        private OnNoticeClickListener ignoredListener;
        private OnNoticeClickListener rightListener;
        private int rightTextColor;
        private int messageColor;
        private int inputType;
        private int maxInputLength;
        private String inputText;
        private int gravity;

        public NoticeBuilder(Context context) {
            this.context = context;
        }

        public NoticeBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public NoticeBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public NoticeBuilder setRightButton(CharSequence text, OnNoticeClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public NoticeBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * Each call constructs and shows a new dialog.
         */
        public AgreeNoticeDialog create() {
            return new AgreeNoticeDialog(this);
        }
    }
}
