/*
 * Builds a horizontal row of steps, each a numbered dot above its title, with the width shared
 * equally, and colours it from the stored current step. setSteps rebuilds the children and then
 * reapplies the stored step, so setSteps and setCurrentStep can be called in either order.
 */
package com.torrenix.baiji.createvideo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of numbered steps; steps up to the current one (1-based) are highlighted. */
public class StepView extends LinearLayout {

    private static final int DONE = 0xFF449EFE;
    private static final int TODO = 0xFFCCCCCC;
    private int current;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSteps(List<String> steps) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < steps.size(); i++) {
            LinearLayout step = new LinearLayout(getContext());
            step.setOrientation(VERTICAL);
            step.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView number = new TextView(getContext());
            number.setText(String.valueOf(i + 1));
            number.setGravity(Gravity.CENTER);
            number.setTextColor(0xFFFFFFFF);
            // The dot is 20dp square; at density 2 that is 40 by 40 pixels.
            step.addView(number, new LayoutParams((int) (20 * density), (int) (20 * density)));
            TextView title = new TextView(getContext());
            title.setText(steps.get(i));
            title.setTextSize(12);
            step.addView(title);
            // Width 0 with weight 1 splits the row equally between steps.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentStep(current);
    }

    public void setCurrentStep(int step) {
        current = step;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout item = (LinearLayout) getChildAt(i);
            // i is 0-based and step is 1-based, so step 2 highlights children 0 and 1; step 0
            // highlights none, and a step beyond the count highlights all.
            int color = i < step ? DONE : TODO;
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // Relies on setSteps' layout: child 0 is the number dot and child 1 the title.
            item.getChildAt(0).setBackground(dot);
            ((TextView) item.getChildAt(1)).setTextColor(i < step ? DONE : 0xFF999999);
        }
    }
}
