/*
 * Builds and shows a dialog holding a translucent rounded box with either an indeterminate spinner
 * or a horizontal bar out of 100, plus an optional white label. The chained setters only record
 * settings, and show() reads them when it builds a new dialog. So changes made while a dialog is
 * showing take effect only at the next show() after dismiss(). setProgress reaches the bar only
 * between show() and dismiss(), the span in which progressBar is set.
 */
package com.torrenix.library.views.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal progress box: a spinner (or a 0-100 progress bar) with an optional label, on a dimmed screen. */
public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE, ANNULAR_DETERMINATE }

    private final Context context;
    /**
     * Null until the first show() and again after dismiss(); isShowing() checks it before asking
     * the dialog.
     */
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable = true;
    /**
     * Created by content() on each show() and cleared by dismiss(), so setProgress does nothing
     * outside that span.
     */
    private ProgressBar progressBar;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** For ANNULAR_DETERMINATE, once shown: progress out of 100. */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        // A second show() while one is showing returns without rebuilding, so label, style or
        // cancellable changes made then are not applied.
        if (!isShowing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content());
            dialog.setCancelable(cancellable);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background leaves only the rounded box visible. The dim
                // amount comes from the theme's backgroundDimAmount, so the screen behind darkens
                // as it does for other dialogs.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TypedValue dim = new TypedValue();
                window.getContext().getTheme().resolveAttribute(android.R.attr.backgroundDimAmount, dim, true);
                window.setDimAmount(dim.getFloat());
            }
            dialog.show();
        }
        return this;
    }

    private LinearLayout content() {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density: at density 2, pad is 40 px, the minimum width 200 px and
        // the corner radius 20 px.
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        boolean determinate = style == Style.ANNULAR_DETERMINATE;
        progressBar = determinate
                ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(context);
        // Max 100 makes setProgress(50) fill half the bar; the indeterminate spinner ignores it.
        progressBar.setMax(100);
        // Only the horizontal bar gets a fixed 80 dp width; the spinner keeps its own size.
        box.addView(progressBar, new LinearLayout.LayoutParams(
                determinate ? (int) (80 * density) : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, (int) (8 * density), 0, 0);
            box.addView(text);
        }
        return box;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
        // Cleared whether or not the dialog was showing, so the next show() builds a fresh dialog
        // and bar.
        dialog = null;
        progressBar = null;
    }
}
