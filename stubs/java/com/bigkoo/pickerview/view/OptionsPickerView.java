// Stand-in for Android-PickerView: picks one of a list of options (their IPickerViewData text or toString).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private NumberPicker wheel;

    public OptionsPickerView(Context context, Options options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setPicker(List<T> items) { this.items = items; }

    public void setPickerData(List<T> items) { setPicker(items); }

    @Override
    protected View wheels() {
        wheel = wheel();
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(labels);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        return wheel;
    }

    @Override
    protected void onSubmit(View v) {
        // There is only one wheel, so options2 and options3 are always 0 and an empty list reports
        // nothing; Android-PickerView also offers linked second and third wheels.
        if (listener != null && !items.isEmpty()) listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
