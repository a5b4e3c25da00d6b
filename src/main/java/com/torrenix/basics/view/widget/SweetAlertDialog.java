/*
 * Builds and immediately shows a confirm dialog with an optional title, message, input field and
 * up to two text buttons. The nested Builder collects settings, and show() or update() passes it
 * to the constructor, which copies each value and calls createDialog. createDialog looks up the
 * child views in a supplied or inflated root view, wraps that view in a SweetDialog, applies the
 * settings in updateViews, shows the window and focuses a visible input after a short delay.
 * Button handlers call an OnButtonClickListener with 0 or 1 and the input text or null.
 */
package com.torrenix.basics.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public class SweetAlertDialog {
    private SweetDialog dialog;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private View divider;
    private Context context;
    private int titleResId;
    private String title;
    private CharSequence message;
    private TextView messageView;
    /**
     * Public, so callers can read or change the input after construction; its visibility decides
     * whether listeners receive its text or null.
     */
    public EditText input;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private OnButtonClickListener negativeListener;
    private OnButtonClickListener positiveListener;
    private boolean canceledOnTouchOutside;
    private boolean cancelable;
    private boolean confirmEnable;
    /**
     * A root view passed through the Builder is used as is; otherwise createDialog inflates the
     * default layout into this field.
     */
    public View rootView;
    private boolean hideTitle;
    private boolean hideInput = true;
    private boolean hideContent;
    /**
     * -1 leaves the input type from the layout unchanged.
     */
    private int inputType = -1;
    private int textLimit = 12;
    private String textMessage = "";

    private int positiveButtonColor = Color.parseColor("#449EFE");
    private int contentColor = Color.parseColor("#FA6469");
    private int textGravity = Gravity.CENTER;

    /**
     * When set, the window is given an overlay window type instead of the ordinary dialog type.
     */
    public boolean showTop;
    /**
     * Builder values replace every field initializer, even when they are 0 or null. The Builder's
     * textLimit defaults to 12, the same as the field here. Colours or
     * gravity left at 0 keep the layout's own values; see the checks in updateViews.
     */
    public SweetAlertDialog(Builder builder) {
        this.context = builder.mContext;
        this.titleResId = builder.mTitleResId;
        this.title = builder.mTitle;
        this.message = builder.mMessage;
        this.cancelable = builder.mHasCancleable;
        this.confirmEnable = builder.mHasConfirmablEnable;
        this.negativeText = builder.mNegativeButtonText;
        this.positiveText = builder.mPositiveButtonText;
        this.negativeListener = builder.mNegativeButtonListener;
        this.positiveListener = builder.mPositiveButtonListener;
        this.canceledOnTouchOutside = builder.mCanceledOnTouchOutside;
        this.positiveButtonColor = builder.mPositiveButtonColor;
        this.contentColor = builder.mContentColor;
        this.hideTitle = builder.isHide;
        this.hideInput = builder.isHideInput;
        this.hideContent = builder.isHideContent;
        this.inputType = builder.inputType;
        this.textLimit = builder.textLimit;
        this.textMessage = builder.textMessage;
        this.textGravity = builder.textGravity;
        this.showTop = builder.isShowTop;
        this.rootView = builder.rootView;
        // createDialog must come last because it reads every field copied above; constructing the
        // object is what shows the dialog.
        this.createDialog();
    }

    private void createDialog() {
        if (rootView == null) {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_sweetalert_view, null);
        }
        // A supplied root view must contain these same ids, because updateViews uses each found
        // view without a null check.
        this.titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        this.messageView = (TextView) rootView.findViewById(R.id.tv_dialog_message);
        this.leftButton = (TextView) rootView.findViewById(R.id.dialog_left_txt);
        this.rightButton = (TextView) rootView.findViewById(R.id.dialog_right_txt);
        this.divider = rootView.findViewById(R.id.dialog_line);
        this.input = (EditText) rootView.findViewById(R.id.et_input);
        this.dialog = new SweetDialog(this.context, R.style.Sweet_Alert_Dialog);
        this.dialog.setContentView(this.rootView);
        this.dialog.setCancelable(this.cancelable);
        this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        this.updateViews();
        try {
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; earlier versions get
            // TYPE_TOAST.
            if (showTop) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow()
                            .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow()
                            .setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
            // Full screen width, with height wrapping the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The delay lets the window come up before focus and the soft keyboard are requested.
        if (input.getVisibility() == View.VISIBLE) {
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 200);

        }
    }

    private void updateViews() {
        // A resource title is set first and a string title, if present, replaces its text;
        // hideTitle alone then decides visibility.
        if (this.titleResId != 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.titleResId);
        }

        if (this.hasText(this.title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }

        if (this.hideTitle) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
        }

        if (this.hideInput) {
            this.input.setVisibility(View.GONE);
        } else {
            this.input.setVisibility(View.VISIBLE);
        }

        if (this.hideContent) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setVisibility(View.VISIBLE);
        }

        // Only a non-negative type replaces the layout's input type.
        if (inputType >= 0) {
            this.input.setInputType(this.inputType);
        }
        // The length filter is installed before setText, so the preset text is also cut to
        // textLimit.
        this.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.textLimit)});
        this.input.setText(this.textMessage);
        // The cursor goes to the end of a preset text that fits the limit, otherwise to 0.
        // Example: limit 12 with "hello" gives 5; limit 3 with "hello" gives 0.
        this.input.setSelection(!TextUtils.isEmpty(textMessage) ? (this.textLimit >= textMessage.length() ? textMessage.length() : 0) : 0);


        if (this.hasText(this.message)) {
            this.messageView.setText(this.message);
        }

        if (positiveButtonColor != 0) {
            this.rightButton.setTextColor(positiveButtonColor);
        }

        if (contentColor != 0) {
            this.messageView.setTextColor(contentColor);
        }

        if (textGravity != 0) {
            this.messageView.setGravity(textGravity);
        }

        // First pass over the buttons: with cancelable set, the left button is always shown with a
        // fixed label and closes the dialog without calling the listener.
        if (this.hasText(this.negativeText) || this.cancelable) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(this.cancelable ? "取消" : this.negativeText);
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (!cancelable && negativeListener != null) {
                        if (input.getVisibility() == View.VISIBLE) {
                            negativeListener.onClick(dialog, 0,input.getText().toString());
                        }else  {
                            negativeListener.onClick(dialog, 0,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // The right button is shown whenever confirmEnable is set, which the Builder turns on by
        // default; it gets a fixed label when cancelable is set and positiveText otherwise.
        if (this.hasText(this.positiveText) || this.confirmEnable) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(this.cancelable ? "确定" : this.positiveText);
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With a visible input the dialog stays open while the input is empty; with
                    // the input gone it closes.
                    if (input.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(input.getText().toString()) && dialog != null) {
                        dialog.dismiss();
                    } else if (input.getVisibility() == View.GONE) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // In this first handler the callback fires only when confirmEnable is off.
                    if (!confirmEnable && positiveListener != null) {
                        if (input.getVisibility() == View.VISIBLE) {
                            positiveListener.onClick(dialog, 1,input.getText().toString());
                        }else {
                            positiveListener.onClick(dialog, 1,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Negative text alone, with no positive text and confirmEnable off, leaves a single left
        // button and no divider.
        if (!this.hasText(this.positiveText) && !this.confirmEnable && this.hasText(this.negativeText)) {
            this.rightButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // Second pass: explicit negative text overrides the label and replaces the click listener
        // set above, since a view holds one click listener; this handler calls the listener
        // whatever cancelable is.
        if (this.hasText(this.negativeText)) {
            this.leftButton.setVisibility(View.VISIBLE);
            this.leftButton.setText(this.negativeText);
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (negativeListener != null) {
                        if (input.getVisibility() == View.VISIBLE) {
                            negativeListener.onClick(dialog, 0,input.getText().toString());
                        }else {
                            negativeListener.onClick(dialog, 0,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Mirror case: positive text alone, with cancelable off, leaves a single right button and
        // no divider.
        if (!this.hasText(this.negativeText) && !this.cancelable && this.hasText(this.positiveText)) {
            this.leftButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // Explicit positive text likewise replaces the earlier label and listener. Example:
        // Builder defaults plus setPositiveButton("OK", l) show only the right button, and l
        // receives which 1 on click, because this handler supersedes the one that skipped the
        // callback while confirmEnable was on.
        if (this.hasText(this.positiveText)) {
            this.rightButton.setVisibility(View.VISIBLE);
            this.rightButton.setText(this.positiveText);
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (input.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(input.getText().toString()) && dialog != null) {
                        dialog.dismiss();
                    } else if (input.getVisibility() == View.GONE) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    if (positiveListener != null) {
                        if (input.getVisibility() == View.VISIBLE) {
                            positiveListener.onClick(dialog, 1,input.getText().toString());
                        }else {
                            positiveListener.onClick(dialog, 1,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    /**
     * True for non-null, non-empty text; every title, message and button-text check goes through
     * it.
     */
    public boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public boolean isShowing() {
        return this.dialog != null ? this.dialog.isShowing() : false;
    }

    /**
     * Holds settings only; nothing appears until show() or update() builds a dialog. Defaults: not
     * cancelable, confirmEnable on, cancel on outside touch, input hidden, input type -1 and a
     * 12-character limit.
     */
    public static class Builder implements Serializable {
        private Context mContext;
        private boolean mHasCancleable = false;
        private boolean mHasConfirmablEnable = true;
        private boolean mCanceledOnTouchOutside = true;
        private int mTitleResId;
        private String mTitle;
        private CharSequence mMessage;
        private CharSequence mNegativeButtonText;
        private CharSequence mPositiveButtonText;
        private SweetAlertDialog.OnButtonClickListener mNegativeButtonListener;
        private SweetAlertDialog.OnButtonClickListener mPositiveButtonListener;
        private int mPositiveButtonColor;
        private int mContentColor;
        private boolean isHide;
        private boolean isHideInput = true;
        private boolean isHideContent;
        private int inputType = -1;
        private int textLimit = 12;
        private String textMessage;
        private int textGravity;
        private boolean isShowTop;
        private View rootView;
        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * When true, the left button always shows, and both buttons get fixed labels unless
         * explicit button texts replace them.
         */
        public Builder setCancelable(boolean cance) {
            this.mHasCancleable = cance;
            return this;
        }

        public SweetAlertDialog.Builder setCanceledOnTouchOutside(boolean cancel) {
            this.mCanceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * On by default, which shows the right button even without text.
         */
        public SweetAlertDialog.Builder setConfirmEnable(boolean confirm) {
            this.mHasConfirmablEnable = confirm;
            return this;
        }

        public SweetAlertDialog.Builder setContentColor(int color) {
            this.mContentColor = color;
            return this;
        }

        public SweetAlertDialog.Builder setContentHide(boolean isHideContent) {
            this.isHideContent = isHideContent;
            return this;
        }

        public SweetAlertDialog.Builder setInputHide(boolean isHide) {
            isHideInput = isHide;
            return this;
        }

        public SweetAlertDialog.Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public SweetAlertDialog.Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public SweetAlertDialog.Builder setNegativeButton(CharSequence text, SweetAlertDialog.OnButtonClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public SweetAlertDialog.Builder setPositiveButton(CharSequence text, SweetAlertDialog.OnButtonClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public SweetAlertDialog.Builder setPositiveButtonColor(int color) {
            this.mPositiveButtonColor = color;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained; the view must
         * contain the ids createDialog looks up.
         */
        public void setRootView(View rootView) {
            this.rootView = rootView;
        }


        public SweetAlertDialog.Builder setShowTop(boolean showTop) {
            this.isShowTop = showTop;
            return this;
        }

        public SweetAlertDialog.Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public SweetAlertDialog.Builder setTextLimit(int limit) {
            this.textLimit = limit;
            return this;
        }

        public SweetAlertDialog.Builder setTextMessage(String message) {
            this.textMessage = message;
            return this;
        }

        public SweetAlertDialog.Builder setTitle(@StringRes int titleId) {
            this.mTitleResId = titleId;
            return this;
        }

        public SweetAlertDialog.Builder setTitleHide(boolean titleHide) {
            this.isHide = titleHide;
            return this;
        }

        /**
         * Building the dialog shows it, so each call opens a new window.
         */
        public SweetAlertDialog show() {
            return new SweetAlertDialog(this);
        }

        /**
         * Same as show(): a new dialog is created and shown, and an existing one is not changed.
         */
        public SweetAlertDialog update() {
            return new SweetAlertDialog(this);
        }

        /**
         * Only dialogs built after this call see the new message.
         */
        public SweetAlertDialog.Builder updateMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public SweetAlertDialog.Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Keeps any listener set earlier for this button.
         */
        public SweetAlertDialog.Builder setNegativeButton(CharSequence text) {
            this.mNegativeButtonText = text;
            return this;
        }

        public SweetAlertDialog.Builder setPositiveButton(CharSequence text) {
            this.mPositiveButtonText = text;
            return this;
        }
    }

    /**
     * which is 0 for the left button and 1 for the right; text is the input's content when the
     * input is visible, otherwise null.
     */
    public interface OnButtonClickListener {
        void onClick(Dialog dialog, int which,String text);
    }

    /**
     * Makes the input focusable, focuses it and asks the input method to show the keyboard;
     * callers may also use it after construction.
     */
    public void focusInput() {

        if (input != null) {
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            //请求获取焦点
            input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) input.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(input, 0);
        }

    }
}
