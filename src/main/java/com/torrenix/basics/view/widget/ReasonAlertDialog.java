/*
 * Builds and at once shows a two-button reason dialog with an optional title, message and
 * length-limited text input. Builder collects the settings, and create() passes them to the
 * constructor, which copies them and calls showDialog. showDialog inflates the layout, wraps it in
 * a SweetDialog, has bindContent set visibility, text and click handlers, shows the dialog and
 * then focuses the input. Button handlers report which side was tapped (0 left, 1 right) and the
 * typed text, or null when the input is hidden. Later blocks in bindContent overwrite what earlier
 * ones set, so their order decides the final look.
 */
package com.torrenix.basics.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ToastUtils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.EmojiExcludeFilter;

/**
 * 理由对话框
 */
public class ReasonAlertDialog {

    /**
     * Created in showDialog; the click handlers dismiss it and pass it on to the listeners.
     */
    private SweetDialog dialog;
    /**
     * These public views are assigned during construction, so callers can read them after create()
     * returns.
     */
    public ConstraintLayout inputLayout;
    public AppCompatEditText inputEditText;
    public TextView counterText;
    private View dividerView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private TextView messageView;
    //标题、理由
    private int titleResId;
    private String title;
    private CharSequence message;
    //是否展示关闭按钮
    private boolean cancelable;
    private OnDialogButtonClickListener leftListener;
    private OnDialogButtonClickListener rightListener;
    //是否展示操作按钮
    private CharSequence leftText;
    private CharSequence rightText;
    private boolean rightButtonVisible;
    //点击空白区域是否关闭
    private boolean cancelableOutside;
    private Context context;
    // 确定按钮字体颜色
    private int rightTextColor;
    // 理由字体颜色
    private int messageTextColor;
    private boolean hideTitle;         //是否隐藏标题
    private boolean hideInput;         //是否隐藏输入框
    private boolean hideMessage;       //是否隐藏理由
    /**
     * Package-private; the text watcher reads it on every change, so the cut-off and the counter
     * use its current value.
     */
    int maxInputLength;           //最多输入文字个数
    private String inputText;          //输入框初始文字
    private int messageGravity;          //理由展示位置
    private int buttonMode;

    /**
     * Builder values overwrite every default set above, including the builder's own zero and null
     * defaults, except that a maxInputLength of 0 (setMaxInputLength not called) keeps
     * Integer.MAX_VALUE.
     */
    public ReasonAlertDialog(Builder builder) {
        this.hideInput = true;
        this.buttonMode = 1;
        this.inputText = "";
        this.rightTextColor = Color.parseColor("#449EFE");
        this.messageTextColor = Color.parseColor("#FA6469");
        this.messageGravity = Gravity.CENTER;
        this.maxInputLength = Integer.MAX_VALUE;

        this.context = builder.context;
        this.titleResId = builder.titleResId;
        this.title = builder.title;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.rightButtonVisible = builder.rightButtonVisible;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.leftListener = builder.leftListener;
        this.rightListener = builder.rightListener;
        this.cancelableOutside = builder.cancelableOutside;
        this.rightTextColor = builder.rightTextColor;
        this.messageTextColor = builder.messageTextColor;
        this.hideTitle = builder.hideTitle;
        this.hideInput = builder.hideInput;
        this.hideMessage = builder.hideMessage;
        this.buttonMode = builder.buttonMode;
        if (builder.maxInputLength > 0) this.maxInputLength = builder.maxInputLength;
        this.inputText = builder.inputText;
        this.messageGravity = builder.messageGravity;

        // Showing happens inside the constructor, so create() both builds and displays the dialog.
        showDialog();
    }

    private void showDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_reason_alert_view, null);
        titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        leftButton = (TextView) dialogView.findViewById(R.id.dialog_left_txt);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_right_txt);
        dividerView = (View) dialogView.findViewById(R.id.dialog_line);
        inputEditText = (AppCompatEditText) dialogView.findViewById(R.id.et_input);
        inputLayout = (ConstraintLayout) dialogView.findViewById(R.id.ll_counter_input);
        counterText = (TextView) dialogView.findViewById(R.id.tv_countdown);

        dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelableOutside);

        bindContent();
        // If showing throws, the exception is printed and otherwise ignored, and the focus step
        // below still runs.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a visible input gets focus; the request is delayed 200 ms so it runs after show()
        // has been called.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 200);
        }
    }

    /**
     * 展示内容区域
     */
    private void bindContent() {
        // 标题
        if (titleResId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }
        if (hasText(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        // hideInput defaults to true in the builder, so the input and counter appear only after
        // setHideInput(false).
        if (hideInput) {
            inputLayout.setVisibility(View.GONE);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            // The initial text is set before the watcher is attached, so the counter starts at
            // 0 whatever inputText holds.
            inputEditText.setText(inputText);
            counterText.setText("0/" + maxInputLength);
            // setFilters replaces the whole filter array, leaving the emoji filter as the only
            // one; the length limit is kept by the watcher below, not by a filter.
            inputEditText.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Over the limit the text is cut back, and setText re-enters this method with
                    // the shorter text, which then updates the counter. With a limit of 50 and a
                    // 60-char paste, the text becomes the first 50 chars, the caret goes to 50, a
                    // toast shows, and the counter reads "50/50".
                    if (charSequence.toString().length() > maxInputLength) {
                        inputEditText.setText(charSequence.toString().substring(0, maxInputLength));
                        inputEditText.setSelection(maxInputLength);
                        ToastUtils.showToast(context, "最多可输入" + maxInputLength + "个字");
                    } else {
                        // The counter denominator follows maxInputLength.
                        counterText.setText(charSequence.toString().length() + "/" + maxInputLength);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Visibility depends only on hideMessage; the message text below is applied whether or not
        // the view is shown.
        if (hideMessage) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        if (hasText(message)) {
            messageView.setText(message);
        }
        // The builder leaves these three values at 0, and these checks then skip, so the colors
        // and gravity stay as the layout defines them.
        if (rightTextColor != 0) {
            rightButton.setTextColor(rightTextColor);
        }
        if (messageTextColor != 0) {
            messageView.setTextColor(messageTextColor);
        }
        if (messageGravity != 0) {
            messageView.setGravity(messageGravity);
        }
        //有左边按钮或者是显示取消按钮
        if (hasText(leftText) || cancelable) {
            leftButton.setVisibility(View.VISIBLE);
            //如果显示取消按钮，按钮文字设置为取消，否则显示左边按钮
            leftButton.setText(cancelable ? "取消" : leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //未显示取消按钮并且设置了左边按钮点击监听
                    if (!cancelable && leftListener != null) {
                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputEditText.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                }
            });
        }

        //有右边按钮或者是显示确定按钮
        if (hasText(rightText) || rightButtonVisible) {
            rightButton.setVisibility(View.VISIBLE);
            //可取消时按钮文字设置为确定，否则显示右边按钮文字
            rightButton.setText(cancelable ? "确定" : rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inputLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputEditText.getText().toString().replaceAll(" ", "").replaceAll("\n", "")) && dialog != null) {
                        dialog.dismiss();
                    } else if (inputLayout.getVisibility() == View.GONE && dialog != null) {
                        dialog.dismiss();
                    }
                    //不是默认确定按钮并且设置了右边按钮点击监听
                    if (!rightButtonVisible && rightListener != null) {
                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputEditText.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                }
            });
        }

        //右边按钮没有文字且不显示时，只展示左边按钮
        if (!hasText(rightText) && (!rightButtonVisible || !cancelable) && hasText(leftText)) {
            rightButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        //当左边字段不为空时
        if (hasText(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (leftListener != null) {
                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputEditText.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                }
            });
        }

        //左边按钮没有文字且不可取消时，只展示右边按钮
        if (!hasText(leftText) && !cancelable && hasText(rightText)) {
            leftButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        //当右边字段不为空时
        if (hasText(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes only when the input is hidden or holds something besides
                    // spaces and newlines, but the listener runs either way. Example: the input "
                    // \n" strips to empty, so the dialog stays open and rightListener receives "
                    // \n".
                    if (inputLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputEditText.getText().toString().replaceAll(" ", "").replaceAll("\n", "")) && dialog != null) {
                        dialog.dismiss();
                    } else if (inputLayout.getVisibility() == View.GONE && dialog != null) {
                        dialog.dismiss();
                    }

                    if (rightListener != null) {
                        if (inputLayout.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputEditText.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds settings until create(); fields without an initializer stay 0, false or null, and
     * those values reach the dialog as they are.
     */
    public static class Builder {
        private Context context;
        /**
         * 标题
         */
        private int titleResId;
        private String title;
        /**
         * 理由
         */
        private CharSequence message;
        /**
         * 是否有右边按钮（确定）
         */
        private boolean rightButtonVisible = true;
        /**
         * 左边按钮的文字
         */
        private CharSequence leftText;
        /**
         * 右边按钮的文字
         */
        private CharSequence rightText;
        /**
         * 是否有关闭按钮
         */
        private boolean cancelable = false;
        /**
         * 左边按钮的监听
         */
        private OnDialogButtonClickListener leftListener;
        /**
         * 右边按钮的监听
         */
        private OnDialogButtonClickListener rightListener;
        /**
         * 点击空白区域是否关闭
         */
        private boolean cancelableOutside = true;

        //提供不同的dialog样式配置
        private int rightTextColor; //确定按钮字体颜色
        private int messageTextColor; //理由字体颜色
        private boolean hideTitle;         //是否隐藏标题
        private boolean hideInput = true;         //是否隐藏输入框
        private boolean hideMessage;       //是否隐藏理由
        /**
         * Stays 0 unless setMaxInputLength is called; 0 leaves the dialog without a limit.
         */
        private int maxInputLength;           //最多输入文字个数
        private String inputText;          //输入框初始文字
        private int messageGravity;          //理由展示位置
        private int buttonMode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHideMessage(boolean hideMessage) {
            this.hideMessage = hideMessage;
            return this;
        }

        public Builder setHideInput(boolean hideInput) {
            this.hideInput = hideInput;
            return this;
        }

        /**
         * 设置左边按钮的名称和监听
         *
         * @param text     名称
         * @param listener 点击监听
         */
        public Builder setLeftButton(CharSequence text, OnDialogButtonClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        /**
         * 设置右边按钮的名称和监听
         *
         * @param text     名称
         * @param listener 点击监听
         */
        public Builder setRightButton(CharSequence text, OnDialogButtonClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public Builder setMaxInputLength(int maxInputLength) {
            this.maxInputLength = maxInputLength;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call builds and shows a new dialog.
         */
        public ReasonAlertDialog create() {
            return new ReasonAlertDialog(this);
        }
    }

    public interface OnDialogButtonClickListener {
        /**
         * which is 0 for the left button and 1 for the right; input is the full typed text when
         * the input row is visible, otherwise null.
         */
        void onClick(Dialog dialog, int which, String input);
    }

    //判断是否设置了文字
    public boolean hasText(CharSequence text) {
        // False for null or an empty sequence; a string of only spaces still counts as text.
        return !TextUtils.isEmpty(text);
    }

    /**
     * Public, so callers can move focus back to the input later; it makes the field focusable,
     * requests focus, then asks InputMethodManager to show the soft keyboard for it.
     */
    public void focusInput() {
        if (inputEditText != null) {
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputEditText, 0);
        }
    }
}
