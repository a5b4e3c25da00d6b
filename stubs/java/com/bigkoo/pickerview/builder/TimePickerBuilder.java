// Stand-in for Android-PickerView: configures a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar start, end, date = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setType: which of year, month, day, hour, minute, second the wheels show. */
    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }

    public TimePickerBuilder setDateRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** setRangDate. */
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { return setDateRange(start, end); }

    /** The date shown first. */
    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }

    public TimePickerView build() {
        Calendar from = start, to = end;
        if (from == null) { from = Calendar.getInstance(); from.set(1900, Calendar.JANUARY, 1); }
        if (to == null) { to = Calendar.getInstance(); to.set(2100, Calendar.DECEMBER, 31); }
        // Each time picker gets fresh default Options, so its bar keeps the default texts and
        // colours; Android-PickerView's TimePickerBuilder can also set these.
        return new TimePickerView(context, new BasePickerView.Options(), listener, type, from, to, date);
    }
}
