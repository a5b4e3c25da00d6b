/*
 * Builds a rounded white dialog entirely in code, stacked top to bottom as a title row (alert icon
 * plus optional bold title), a centred message, a 1 dp divider and a horizontal row of buttons.
 * Buttons are added through chained addButton calls, and each stores its integer code as a view
 * tag. A click reads that tag back and passes the dialog and the code to the single
 * ItemClickListener. cancel() reports cancelCode to the same listener. Clicks never dismiss the
 * dialog here, so the listener receives the dialog in order to close it.
 */
package com.torrenix.doctor2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {


    private LinearLayout buttonContainer;
    /**
     * Key for each button's code tag. View.setTag(int, Object) needs an id from resources, so an
     * existing resource id is reused as the key. It is a mutable static shared by every instance.
     */
    public static int itemTagKey = R.id.design_bottom_sheet;
    private ItemClickListener itemClickListener;
    /**
     * Sent to the listener on cancel. A button given Integer.MAX_VALUE as its code would be
     * reported exactly like a cancel.
     */
    public static int cancelCode = Integer.MAX_VALUE;
    /**
     * Read first in the constructor because dpToPx and setWidthRatio both depend on it, and the
     * constructor already calls them while building views.
     */
    private DisplayMetrics metrics;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;

    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.Sweet_Alert_Dialog);
        //初始化
        metrics = context.getResources().getDisplayMetrics();

        LinearLayout mainContainer = new LinearLayout(getContext());
        mainContainer.setBackgroundResource(R.drawable.shape_rect_white_dp10);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(0, dpToPx(25), 0, 0);
        {

            // The icon stays visible even when setTitle hides the title; its 5 dp right padding
            // separates it from the title text.
            iconView = new ImageView(getContext());
            iconView.setPadding(0,0, dpToPx(5),0);
            iconView.setImageResource(R.drawable.v2_dialog_alert_icon);
            titleContainer.addView(iconView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));


            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(0xFF333333);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setGravity(Gravity.CENTER);
            // Hidden until setTitle receives non-empty text.
            titleView.setVisibility(View.GONE);
            titleContainer.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }

        mainContainer.addView(titleContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));


        messageView = new TextView(getContext());
        messageView.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setLineSpacing(0, 1.2f);
        mainContainer.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));


        ///分割线
        View line = new FrameLayout(getContext());
        line.setBackgroundColor(0xFFF0F0F0);
        // dpToPx never returns less than 1, so this divider is at least one pixel tall on any
        // density.
        mainContainer.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(1)
        ));
        ///操作区域
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mainContainer.addView(buttonContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        super.setContentView(mainContainer);
        // Starts the window at 85 % of the screen width; callers can change it later with another
        // setWidthRatio call.
        setWidthRatio(0.85f);
    }

    /**
     * Rounds half up to whole pixels and never returns below 1. Example: density 2.75 and 5 dp
     * give 13.75 + 0.5 = 14.25, cast to 14. A value of 0 dp becomes 0 and is raised to 1, which is
     * why zero padding elsewhere is passed as a literal 0.
     */
    private int dpToPx(float dp) {
        int px = (int) (dp * metrics.density + 0.5f);
        return px <= 1 ? 1 : px;
    }

    /**
     * Appends one button and returns this for chaining. A 1 dp vertical divider precedes every
     * button except the first, so three buttons give five children: button, divider, button,
     * divider, button. Only buttons carry weight 1, so they share the remaining width equally. A
     * null colour falls back to dark grey. Duplicate codes are not checked and are reported
     * identically.
     */
    public ActionSheetDialog addButton(int code, String text, @ColorInt Integer color) {
        if (buttonContainer.getChildCount() > 0) {
            View splitLine = new FrameLayout(getContext());
            splitLine.setBackgroundColor(0xFFF0F0F0);
            buttonContainer.addView(splitLine, new LinearLayout.LayoutParams(
                    dpToPx(1),
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
        }
        TextView button = new TextView(getContext());
        button.setTag(itemTagKey, code);
        button.setPadding(0, dpToPx(15), 0, dpToPx(15));
        button.setTextColor(color == null ? 0xFF333333 : color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(this);
        buttonContainer.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        ));

        return this;
    }


    /**
     * Only one listener is kept; a later call replaces it, and null silences both click and cancel
     * reporting.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void cancel() {
        // The dialog is cancelled first, then the listener is told with cancelCode.
        super.cancel();
        if (itemClickListener == null) return;
        itemClickListener.onEvent(this, ActionSheetDialog.cancelCode);
    }

    public interface ItemClickListener {
        void onEvent(Dialog dialog, int button);
    }

    public void setMessage(int gravity, String message) {
        messageView.setGravity(gravity);
        messageView.setText(message);
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Sets the window width to ratio times the screen width, truncated, with wrap-content height.
     * Example: 1080 px and 0.85 give 918 px.
     */
    public void setWidthRatio(float ratio) {
        Window window = super.getWindow();
        window.setLayout((int) (metrics.widthPixels * ratio), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object code = v.getTag(itemTagKey);
        // Views without an Integer tag, or clicks while no listener is set, only reach the click
        // tracking, which runs on both paths.
        if (itemClickListener != null && code instanceof Integer) {
            itemClickListener.onEvent(this, (Integer) code);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
