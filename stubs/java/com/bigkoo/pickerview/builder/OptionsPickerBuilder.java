// Stand-in for Android-PickerView: configures an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * This stub uses setBgColor for the title bar, while Android-PickerView uses it for the wheel area
 * and sets the bar's colour with setTitleBgColor.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final BasePickerView.Options o = new BasePickerView.Options();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The caller's own sheet layout, handed to customListener once inflated. */
    public OptionsPickerBuilder setLayout(int layoutRes, CustomListener customListener) {
        o.layoutRes = layoutRes;
        o.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) { o.cancelText = text; return this; }

    public OptionsPickerBuilder setSubmitText(String text) { o.submitText = text; return this; }

    public OptionsPickerBuilder setTitleText(String text) { o.titleText = text; return this; }

    public OptionsPickerBuilder setShowTitle(boolean show) { o.showTitle = show; return this; }

    public OptionsPickerBuilder setCancelColor(int color) { o.cancelColor = color; return this; }

    public OptionsPickerBuilder setSubmitColor(int color) { o.submitColor = color; return this; }

    public OptionsPickerBuilder setTitleColor(int color) { o.titleColor = color; return this; }

    /** Colour of the title bar. */
    public OptionsPickerBuilder setBgColor(int color) { o.bgColor = color; return this; }

    public OptionsPickerBuilder setTextColorCenter(int color) { o.textColorCenter = color; return this; }

    /** In sp. */
    public OptionsPickerBuilder setTitleSize(int size) { o.titleSize = size; return this; }

    /** In sp. */
    public OptionsPickerBuilder setContentSize(int size) { o.contentSize = size; return this; }

    public OptionsPickerBuilder setCancelable(boolean cancelable) { o.cancelable = cancelable; return this; }

    public OptionsPickerBuilder setOutsideCancelable(boolean cancelable) { o.outsideCancelable = cancelable; return this; }

    public <T> OptionsPickerView<T> build() { return new OptionsPickerView<>(context, o, listener); }
}
