/*
 * Builds its content in code: a vertical LinearLayout on a light grey background, placed at the
 * bottom of the window at full width and animated with dialog_anim. addItem and addSpacing append
 * children in call order, so the sequence of builder calls is the layout. Each row keeps its id as
 * its view tag, and onClick reads it back for the listener.
 */
package app.sheet;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrenix.doctor.R;

/**
 * Bottom sheet of text rows, one per addItem, in the order added; spacings are gaps between rows.
 * A row tap reports its id and leaves dismissing to the listener; back or a touch outside reports
 * cancelCode.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

    /**
     * Static and public, so every sheet reports the same value. A row whose id equals it is
     * indistinguishable from a cancel.
     */
    public static int cancelCode = Integer.MAX_VALUE;

    public interface ItemListener {
        void onItemClick(ActionSheet sheet, int id);
    }

    private final LinearLayout container;
    /**
     * Only one listener is kept; each of the three setters replaces it.
     */
    private ItemListener listener;

    public ActionSheet(@NonNull Context context) {
        super(context, R.style.Sweet_Alert_Dialog);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xFFF5F5F5);
        setContentView(container);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    /**
     * Rounds like dp2px: 50dp at density 3 gives 150 px.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public ActionSheet addItem(int id, String text) {
        return addItem(id, text, 0xFF333333);
    }

    public ActionSheet addItem(int id, String text, int color) {
        // Rows that follow another row directly get a 1 px divider above them.
        if (container.getChildCount() > 0 && container.getChildAt(container.getChildCount() - 1) instanceof TextView) {
            View line = new View(getContext());
            line.setBackgroundColor(0xFFF0F0F0);
            // A width of -1 is MATCH_PARENT; the height is 1 raw pixel, not dp.
            container.addView(line, new LinearLayout.LayoutParams(-1, 1));
        }
        TextView row = new TextView(getContext());
        // The id is boxed to an Integer here, and onClick casts it back.
        row.setTag(id);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setOnClickListener(this);
        container.addView(row, new LinearLayout.LayoutParams(-1, dp(50)));
        return this;
    }

    /** A gap of heightDp filled with color; 0 lets the sheet's grey show through. */
    public ActionSheet addSpacing(int color, int heightDp) {
        View gap = new View(getContext());
        gap.setBackgroundColor(color);
        // A heightDp of 0 adds a view with no height.
        container.addView(gap, new LinearLayout.LayoutParams(-1, dp(heightDp)));
        return this;
    }

    public ActionSheet setSpacing(int color, int heightDp) {
        return addSpacing(color, heightDp);
    }

    public ActionSheet setItemRange(int color, int heightDp) {
        return addSpacing(color, heightDp);
    }

    /**
     * Like setSpacing and setItemRange, it only appends a gap and does not touch any text.
     */
    public ActionSheet setTextStyle(int color, int heightDp) {
        return addSpacing(color, heightDp);
    }

    public void setOnItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // The dialog is dismissed before the listener hears cancelCode.
        super.cancel();
        if (listener != null) {
            listener.onItemClick(this, cancelCode);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Without a listener a tap does nothing and the sheet stays open.
            listener.onItemClick(this, (Integer) v.getTag());
        }
    }
}
