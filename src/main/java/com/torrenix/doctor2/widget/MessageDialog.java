/*
 * Builds a centered message dialog in code. A hidden title sits over either a default text view or
 * a caller-supplied custom view, followed by a divider and a row of equal-width coded buttons.
 * Clicks on buttons forward the code stored under buttonTagKey to the listener, and cancel
 * forwards cancelCode. Dismissing is left to the listener, as DialogUtils2 does.
 */
package com.torrenix.doctor2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MessageDialog extends Dialog implements View.OnClickListener {

    public static int buttonTagKey = R.id.design_bottom_sheet;
    /**
     * The code passed to onEvent when the dialog is cancelled. Integer.MAX_VALUE avoids clashing
     * with button codes.
     */
    public static int cancelCode = Integer.MAX_VALUE;

    public MessageDialog(@NonNull Context context) {
        // Delegates with no custom view, which gives the standard padded text message.
        this(context, null);
    }

    public MessageDialog(@NonNull Context context, View customView) {
        super(context, R.style.Sweet_Alert_Dialog);
        // Must be set before the first dp() call. The later field declarations have no
        // initializers that could overwrite it.
        this.displayMetrics = context.getResources().getDisplayMetrics();

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundResource(R.drawable.shape_rect_white_dp10);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        titleView.setPadding(0, dp(25), 0, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        rootLayout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));

        // With a custom view, a text view is still created so the message setters have a target,
        // but it is never added to the layout, so its text does not appear.
        if (customView != null) {
            messageView = new TextView(getContext());
            rootLayout.addView(customView, new LinearLayout.LayoutParams(-1, -2));
        } else {
            messageView = new TextView(getContext());
            messageView.setPadding(dp(24), dp(24), dp(24), dp(24));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setTextColor(0xFF333333);
            messageView.setGravity(Gravity.CENTER);
            messageView.setLineSpacing(0, 1.2f);
            rootLayout.addView(messageView, new LinearLayout.LayoutParams(-1, -2));
        }

        View view = new FrameLayout(getContext());
        view.setBackgroundColor(0xFFF0F0F0);
        rootLayout.addView(view, new LinearLayout.LayoutParams(-1, dp(1)));

        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(buttonContainer, new LinearLayout.LayoutParams(-1, -2));

        super.setContentView(rootLayout);
        // Sets the window to 85% of the screen width once the content is attached.
        setWidthRatio(0.85f);
    }

    /**
     * Converts dp to pixels with rounding and a minimum of 1. At density 3, dp(24) is 72.5, giving
     * 72.
     */
    private int dp(float dpValue) {
        int result = (int) (dpValue * displayMetrics.density + 0.5f);
        return result <= 1 ? 1 : result;
    }

    private DisplayMetrics displayMetrics;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonContainer;

    public MessageDialog addButton(int code, String text, Integer color) {
        // Dividers go only between buttons: the first button adds none, and each later one adds
        // one first.
        if (buttonContainer.getChildCount() > 0) {
            View view = new FrameLayout(getContext());
            view.setBackgroundColor(0xFFF0F0F0);
            buttonContainer.addView(view, new LinearLayout.LayoutParams(dp(1), -1));
        }
        TextView button = new TextView(getContext());
        // This integer code is exactly what onClick later passes to onEvent.
        button.setTag(buttonTagKey, code);
        button.setPadding(0, dp(15), 0, dp(15));
        button.setTextColor(color == null ? 0xFF333333 : color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(this);
        // Zero width with weight 1 shares the row equally, so two buttons each take half.
        buttonContainer.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
        return this;
    }

    @Override
    public void cancel() {
        // Calls the base cancel first, then reports cancelCode, which lets listeners treat
        // back-press like a button.
        super.cancel();
        if (listener == null) {
            return;
        }
        listener.onEvent(this, cancelCode);
    }

    private OnDialogEventListener listener;

    public interface OnDialogEventListener {
        void onEvent(Dialog dialog, int code);
    }

    public void setListener(OnDialogEventListener listener) {
        this.listener = listener;
    }

    public void setMessageText(int gravity, String text) {
        messageView.setGravity(gravity);
        messageView.setText(text);
    }

    /**
     * LinkMovementMethod makes clickable spans in the text respond to taps, which plain setText
     * does not do.
     */
    public void setSpannedMessage(int gravity, Spanned text) {
        messageView.setGravity(gravity);
        messageView.setText(text);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTitle(String text) {
        // Empty or null text hides the title again, so a title can be cleared after it has been
        // set.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setWidthRatio(float ratio) {
        super.getWindow().setLayout((int) (displayMetrics.widthPixels * ratio), -2);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object tag = v.getTag(buttonTagKey);
        // Clicks without an Integer tag or without a listener are only recorded by analytics.
        if (listener == null || !(tag instanceof Integer)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The dialog passes itself, so the listener can dismiss it. Nothing here closes it.
        listener.onEvent(this, (Integer) tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
