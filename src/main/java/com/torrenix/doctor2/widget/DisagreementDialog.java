/*
 * Shows a confirmation dialog whose settings are gathered by the nested Builder. build()
 * constructs the instance, and the constructor copies the builder and displays the dialog at once,
 * so there is no separate show call. show() inflates the layout, wraps it in a full-window
 * SweetDialog and runs populateContent, which sets visibility, text and colours and wires both
 * buttons. A click may close the dialog and then passes the dialog, 0 for left or 1 for right, and
 * the input text or null to the matching ButtonClickListener. A visible input field gets focus and
 * the keyboard 200 ms after showing.
 */
package com.torrenix.doctor2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torrenix.basics.view.widget.SweetDialog;
import com.torrenix.doctor.R;
import com.torrenix.library.views.ClearEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DisagreementDialog {


    private Context context;
    private SweetDialog dialog;
    private int titleResId;
    private String title;
    private CharSequence message;
    private boolean cancelable;
    private CharSequence leftText;
    private CharSequence rightText;
    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;
    private boolean canceledOnTouchOutside;
    private boolean titleHidden;
    private boolean inputHidden = true;
    private boolean messageHidden;
    private boolean skipRightListener;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int maxLength = 12;
    private String inputText = "";
    private int rightButtonColor = Color.parseColor("#449EFE");
    private int messageColor = Color.parseColor("#FA6469");
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    public ClearEditText inputView;
    private TextView rightButton;
    private View divider;


    /**
     * Every field is copied from the builder, replacing the initializers above. The builder's
     * defaults therefore apply: title and input hidden, outside touch cancels, zero for inputType,
     * maxLength and both colours, and null inputText. The dialog is already showing when the
     * constructor returns.
     */
    public DisagreementDialog(Builder builder) {
        context = builder.context;
        titleResId = builder.titleResId;
        title = builder.title;
        message = builder.message;
        cancelable = builder.cancelable;
        skipRightListener = builder.skipRightListener;
        leftText = builder.leftText;
        rightText = builder.rightText;
        leftListener = builder.leftListener;
        rightListener = builder.rightListener;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        titleHidden = builder.titleHidden;
        rightButtonColor = builder.rightButtonColor;
        messageColor = builder.messageColor;
        inputHidden = builder.inputHidden;
        messageHidden = builder.messageHidden;
        inputType = builder.inputType;
        maxLength = builder.maxLength;
        inputText = builder.inputText;
        show();
    }

    private void show() {

        // Inflated without a parent, so the root's layout_ attributes are not applied; the window
        // is stretched to the full screen further down instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_disagreement, null);

        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        leftButton = view.findViewById(R.id.dialog_left_txt);
        rightButton = view.findViewById(R.id.dialog_right_txt);
        divider = view.findViewById(R.id.dialog_line);
        inputView = view.findViewById(R.id.et_input);

        dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Must follow the view lookups and the creation of dialog, because populateContent uses
        // those views and its click handlers dismiss dialog.
        populateContent();

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        // This check reads the visibility chosen by populateContent. The focus request is posted
        // 200 ms ahead, so it runs after show() has returned rather than during it.
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 200);
        }

    }

    private void populateContent() {
        // The title text comes from the resource id, then the title string overrides it.
        // Visibility is decided last and only by titleHidden, whatever text was set. The Builder
        // starts titleHidden as true and has no setter for it, so Builder dialogs end with the
        // title gone.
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
        // inputHidden also decides, in every click handler below, whether listeners receive the
        // input text or null.
        if (inputHidden) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
        }
        if (messageHidden) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        inputView.setInputType(inputType);
        // The filter is installed before setText, so the initial text is cut to maxLength.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        inputView.setText(inputText);
        // The cursor goes to the end of the text, or to 0 when the text is null or empty or longer
        // than maxLength. Example: "abc" with a limit of 12 gives 3. A 15-character text with a
        // limit of 12 gives 0, because only 12 characters remain after filtering.
        inputView.setSelection(TextUtils.isEmpty(inputText) || maxLength < inputText.length() ? 0 : inputText.length());

        if (hasText(message)) {
            messageView.setText(message);
        }
        // Zero keeps the colour from the layout. The Builder has no setter for either colour, so
        // through it both stay 0.
        if (rightButtonColor != 0) {
            rightButton.setTextColor(rightButtonColor);
        }
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        // First wiring of the left button, shown when there is left text or the dialog is
        // cancelable. A cancelable dialog gets a fixed label, and its click only dismisses without
        // calling leftListener. When leftText is set, the block further down replaces both the
        // label and this listener.
        if (hasText(leftText) || cancelable) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(cancelable ? "取消" : leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (!cancelable && leftListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputView.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // First wiring of the right button, shown when there is right text or skipRightListener is
        // set; a cancelable dialog gets a fixed label. When rightText is set, a later block
        // replaces this wiring.
        if (hasText(rightText) || skipRightListener) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(cancelable ? "确定" : rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Dismisses only when the input is visible and non-empty, or when it is gone.
                    // With a visible but empty input the dialog stays open, and the listener is
                    // still called with an empty string.
                    if (inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString()) && dialog != null) {
                        dialog.dismiss();
                    } else if (View.GONE == inputView.getVisibility() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (!skipRightListener && rightListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputView.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Left-only dialog: the right button and the divider are removed so the left button stands
        // alone.
        if (!hasText(rightText) && !skipRightListener && hasText(leftText)) {
            //隐藏无内容的按钮
            rightButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Runs after the first wiring and replaces it, because setOnClickListener keeps only the
        // last listener. With leftText present, the label is leftText and leftListener is called
        // even on a cancelable dialog. Example: cancelable true plus leftText gives a leftText
        // label whose click dismisses and then calls leftListener with 0.
        if (hasText(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (leftListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputView.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Mirror of the left-only case. A right-only dialog that is not cancelable drops the left
        // button and the divider.
        if (!hasText(leftText) && !cancelable && hasText(rightText)) {
            //隐藏无内容的按钮
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Replaces the first right wiring whenever rightText is set. The label becomes rightText
        // even on a cancelable dialog, and rightListener is called whatever skipRightListener
        // says.
        if (hasText(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString()) && dialog != null) {
                        dialog.dismiss();
                    } else if (View.GONE == inputView.getVisibility() && dialog != null) {
                        dialog.dismiss();
                    }

                    if (rightListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputView.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    /**
     * True only for non-null, non-empty text.
     */
    public boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Only the message, the two buttons and cancelable have setters; every other field keeps the
     * default declared here. setCancelable also changes the button labels and the left button's
     * first listener, as populateContent shows.
     */
    public static class Builder {
        private Context context;
        private int titleResId;
        private String title;
        private CharSequence message;
        private boolean cancelable;
        private CharSequence leftText;
        private CharSequence rightText;
        private ButtonClickListener leftListener;
        private ButtonClickListener rightListener;
        /**
         * These defaults take effect: touching outside cancels, and the title and input are
         * hidden.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean titleHidden = true;
        private boolean inputHidden = true;
        private boolean messageHidden;
        private boolean skipRightListener = false;
        private int inputType;
        private int maxLength;
        private String inputText;
        private int rightButtonColor;
        private int messageColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, ButtonClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, ButtonClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns a dialog that is already showing, since the constructor calls show().
         */
        public DisagreementDialog build() {
            return new DisagreementDialog(this);
        }

    }


    /**
     * input 聚焦键盘
     */
    public void focusInput() {
        // inputView is assigned in show(), and the guard skips everything when it is null. The
        // view is made focusable first, because requestFocus does nothing on a view that cannot
        // take focus.
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0);
        }
    }


    /**
     * which is 0 for the left button and 1 for the right; value is null whenever the input field
     * is hidden.
     */
    public interface ButtonClickListener {
        /**
         * @param dialog 弹出框
         * @param which  选择结果
         * @param value  文本内容
         */
        void onClick(Dialog dialog, int which, String value);
    }

}
