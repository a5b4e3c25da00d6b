/*
 * Builds and immediately shows a two-button alert with an optional title, message and text input,
 * configured through AlertBuilder. create() passes the builder to the constructor, which copies
 * the settings, inflates the layout, binds content and shows the dialog in one go, so there is no
 * separate show step. bindContent() wires the buttons in several passes. Later passes overwrite
 * the text and click listeners set by earlier ones, so the order of those blocks decides which
 * behaviour wins. Button callbacks report which button was pressed (0 left, 1 right), plus the
 * input text when the input is visible and null otherwise.
 */
package com.torrenix.doctor2.module.education.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torrenix.basics.view.widget.SweetDialog;
import com.torrenix.doctor.R;
import com.torrenix.library.views.ClearEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 两个按钮（取消、确定）加内容的弹窗，支持弹窗内输入框
 */
public class AgreeAlertDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerLine;
    public ClearEditText inputView;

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
    private CharSequence leftText;
    private CharSequence rightText;

    private OnAlertClickListener leftListener;
    private OnAlertClickListener rightListener;

    /**
     * These initial colours, and the inputType and maxInputLength defaults, are overwritten in the
     * constructor by the builder's values, whose int fields start at 0. bindContent() skips a 0
     * colour or gravity, so the layout's own setting stays in place.
     */
    private int leftTextColor = Color.parseColor("#333333");
    private int rightTextColor = Color.parseColor("#449EFE");
    private int messageColor = Color.parseColor("#FA6469");
    private int gravity = Gravity.CENTER;

    /**
     * Copies every builder field, including zero and null ones, then builds and shows the dialog,
     * so constructing an instance displays it.
     */
    public AgreeAlertDialog(AlertBuilder builder) {
        this.context = builder.context;
        this.titleResId = builder.titleResId;
        this.title = builder.title;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.rightButtonForced = builder.rightButtonForced;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.leftListener = builder.leftListener;
        this.rightListener = builder.rightListener;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.leftTextColor = builder.leftTextColor;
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
        // Inflated with a null parent, so the root's layout_ attributes are not used during
        // inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agree_alert_view, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        leftButton = view.findViewById(R.id.dialog_left_txt);
        rightButton = view.findViewById(R.id.dialog_right_txt);
        dividerLine = view.findViewById(R.id.dialog_line);
        inputView = view.findViewById(R.id.et_input);
        dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Content is bound before show(), so the dialog appears with its final text, visibility
        // and listeners.
        bindContent();
        // Any exception from show() is printed and swallowed, so the constructor still returns and
        // the bound views stay usable.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only when bindContent() made the input visible. The focus request is posted to the
        // input's queue and runs 200 ms later, after show() has returned, rather than during
        // construction.
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 200);
        }
    }

    /**
     * A resource id is applied first, then a non-empty title string replaces it. Visibility is
     * finally set by titleHidden alone, so with titleHidden false the title view shows even when
     * neither is given.
     */
    private void bindContent() {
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

        //是否显示输入框
        if (inputHidden) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
        }

        //是否显示消息体
        if (messageHidden) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        //输入框输入类型
        inputView.setInputType(inputType);
        //输入框最大输入长度
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        //输入型预填信息
        inputView.setText(inputText);
        // Puts the cursor at the end of prefilled text when that text fits within the length
        // limit, and at 0 otherwise. Example: inputText "abc" with maxInputLength 12 gives
        // selection 3; null or empty text gives 0.
        inputView.setSelection(!TextUtils.isEmpty(inputText) && maxInputLength >= inputText.length() ? inputText.length() : 0);


        //消息
        if (hasText(message)) {
            // Only non-empty messages are applied; otherwise the layout's text stays, and the view
            // is still shown unless messageHidden is set.
            messageView.setText(message);
        }
        //取消按钮颜色
        if (leftTextColor != 0) {
            leftButton.setTextColor(leftTextColor);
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


        // First left-button pass: the button shows when leftText is given or the dialog is
        // cancelable. A cancelable dialog labels it "取消" and the click only dismisses. When
        // leftText is non-empty, the later leftText pass replaces this text and listener.
        if (hasText(leftText) || cancelable) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(cancelable ? "取消" : leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {


                    // Dismissal comes before the callback, so the listener receives an already
                    // dismissed dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (!cancelable && leftListener != null) {

                        if (inputView.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputView.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // First right-button pass: rightButtonForced defaults to true in the builder, so the
        // button shows even with no rightText. It is labelled "确定" for cancelable dialogs and with
        // rightText, possibly empty, otherwise. A non-empty rightText is rebound by the later
        // pass.
        if (hasText(rightText) || rightButtonForced) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(cancelable ? "确定" : rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // When the input is visible, the dialog stays open while the field is empty.
                    if(inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString())){
                        //有输入框，并且输入框内容不为空
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }else if(inputView.getVisibility() == View.GONE){
                        //没有输入框的正常流程
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                    // A forced right button never reaches rightListener through this listener; the
                    // click only dismisses.
                    if (!rightButtonForced && rightListener != null) {

                        //有输入框时回传输入内容
                        if(inputView.getVisibility() == View.VISIBLE){
                            rightListener.onClick(dialog, 1,inputView.getText().toString());
                        }else{
                            rightListener.onClick(dialog, 1,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Left-only layout: with no rightText, no forced right button and a non-empty leftText,
        // the right button and the divider between the buttons are removed.
        if (!hasText(rightText) && !(rightButtonForced) && hasText(leftText)) {
            rightButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // Second left pass, which takes precedence. A non-empty leftText replaces the "取消" label
        // even on cancelable dialogs and installs a listener that dismisses and then calls
        // leftListener if one is set.
        if (hasText(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (leftListener != null) {

                        //有输入框时回传输入内容
                        if(inputView.getVisibility() == View.VISIBLE){
                            leftListener.onClick(dialog, 0,inputView.getText().toString());
                        }else{
                            leftListener.onClick(dialog, 0,null);
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Right-only layout: on a non-cancelable dialog with no leftText, a non-empty rightText
        // removes the left button and the divider.
        if (!hasText(leftText) && !cancelable && hasText(rightText)) {
            leftButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // Second right pass, which takes precedence whenever rightText is non-empty; it reports to
        // rightListener whatever rightButtonForced is.
        if (hasText(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    //有输入框时只有文本非空才允许关闭
                    if(inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString())){
                        //有输入框，并且输入框内容不为空
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }else if(inputView.getVisibility() == View.GONE){
                        //没有输入框的正常流程
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                    // The listener also runs when an empty visible input kept the dialog open; in
                    // that case it receives "" as the text.
                    if (rightListener != null) {

                        //有输入框时回传输入内容
                        if(inputView.getVisibility() == View.VISIBLE){
                            rightListener.onClick(dialog, 1,inputView.getText().toString());
                        }else{
                            rightListener.onClick(dialog, 1,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * True for any non-null, non-empty sequence; whitespace-only text counts as text.
     */
    public boolean hasText(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public void focusInput() {
        // The view is made focusable, including in touch mode, before requestFocus(), because
        // requestFocus() has no effect on a view that cannot take focus. showSoftInput is then
        // asked to open the keyboard with no flags.
        View view = inputView;
        if (view != null) {
            view.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            ((InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputView, 0);
        }
    }

    /**
     * which is 0 for the left button and 1 for the right; text is the input's contents when the
     * input is visible and null otherwise.
     */
    public interface OnAlertClickListener {
        /**
         * 按钮点击回调
         *
         * @param dialog
         */
        public void onClick(Dialog dialog, int which,String text);
    }

    /**
     * Unset ints stay 0 and unset texts stay null, which the dialog treats as keeping the layout
     * default or as no text. By default the dialog is not cancelable, the right button is forced,
     * touching outside cancels, and the input is hidden.
     */
    public static class AlertBuilder {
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
        private CharSequence leftText;
        private CharSequence rightText;
        private OnAlertClickListener leftListener;
        private OnAlertClickListener rightListener;
        private int leftTextColor;
        private int rightTextColor;
        private int messageColor;
        private int inputType;
        private int maxInputLength;
        private String inputText;
        private int gravity;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setLeftButton(CharSequence text, OnAlertClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public AlertBuilder setRightButton(CharSequence text, OnAlertClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public AlertBuilder setLeftTextColor(int textColor) {
            this.leftTextColor = textColor;
            return this;
        }

        public AlertBuilder setRightTextColor(int textColor) {
            this.rightTextColor = textColor;
            return this;
        }

        public AlertBuilder setTitleHidden(boolean titleHidden) {
            this.titleHidden = titleHidden;
            return this;
        }

        /**
         * @param messageColor：0则为原始颜色
         * @return
         */
        public AlertBuilder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * Constructing the dialog also shows it, so each call displays a new dialog.
         */
        public AgreeAlertDialog create() {
            return new AgreeAlertDialog(this);
        }
    }
}
