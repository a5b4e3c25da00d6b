// Stand-in for Android-PickerView: picks a date (the fields its type shows) inside a range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start, end, date;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, Options options, OnTimeSelectListener listener, boolean[] type, Calendar start, Calendar end, Calendar date) {
        super(context, options);
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        this.date = (Calendar) date.clone();
    }

    @Override
    protected View wheels() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) continue;
            wheels[i] = wheel();
            wheels[i].setOnValueChangedListener((picker, old, value) -> { read(); ranges(); });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        ranges();
        return row;
    }

    /** Fits the wheels' bounds to the date (days of its month, the range's years) and shows it. */
    private void ranges() {
        if (date.before(start)) date.setTime(start.getTime());
        if (date.after(end)) date.setTime(end.getTime());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            // Only the year wheel follows the range: months and days always span the whole year or
            // month, and a choice outside the range is clamped back by the checks above, while
            // Android-PickerView narrows those wheels in the range's first and last years.
            wheels[i].setMinValue(FIELDS[i] == Calendar.YEAR ? start.get(Calendar.YEAR) : date.getActualMinimum(FIELDS[i]) + offset);
            wheels[i].setMaxValue(FIELDS[i] == Calendar.YEAR ? end.get(Calendar.YEAR) : date.getActualMaximum(FIELDS[i]) + offset);
            wheels[i].setValue(date.get(FIELDS[i]) + offset);
        }
    }

    private void read() {
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) date.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) date.set(Calendar.MONTH, wheels[1].getValue() - 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) if (wheels[i] != null) date.set(FIELDS[i], wheels[i].getValue());
    }

    @Override
    protected void onSubmit(View v) {
        read();
        ranges();
        if (listener != null) listener.onTimeSelect(date.getTime(), v);
    }
}
