/*
 * Numeric input control with a text field between a minus and a plus button, holding the current
 * value as a float capped at a storage limit. Typing and button clicks both end in the text field,
 * whose watcher parses the text into amount and reports it to the registered listener. The buttons
 * step amount by one and rewrite the text, so each click passes through afterTextChanged before
 * onClick reports again. Widths and text sizes are read from XML attributes once, in the
 * constructor.
 */
package com.torrenix.doctor.module.prescription.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.library.utils.log.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 数量输入控件
 *
 */
public class AmountNumberView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private static final String TAG = "AmountView";
    /**
     * Last successfully parsed or stepped value; starts at 0 and is shared by the text watcher and
     * the buttons.
     */
    private float amount = 0;
    /**
     * Upper bound for the value: typed values above it are replaced by it, and the plus button
     * stops at it.
     */
    private int goods_storage = 100000;
    private OnAmountChangeListener mListener;

    private EditText etAmount;
    private TextView btnDecrease;
    private TextView btnIncrease;
    private static final int DECIMAL_DIGITS = 4;

    public AmountNumberView(Context context) {
        this(context, null);
    }

    public AmountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_number_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (TextView) findViewById(R.id.btnDecrease);
        btnIncrease = (TextView) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);


        // Styleable entries are read by index; defaults are WRAP_CONTENT (-2) for the buttons, 80
        // px for the field, and a text size of 0, which leaves the layout's own text size
        // untouched.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        int btnWidth = typedArray.getDimensionPixelSize(1, -2);
        int tvWidth = typedArray.getDimensionPixelSize(3, 80);
        int tvTextSize = typedArray.getDimensionPixelSize(2, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
        // Both buttons share one LayoutParams object, so they always get the same width.
        LayoutParams params = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(params);
        btnIncrease.setLayoutParams(params);
        if (btnTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }
        etAmount.setLayoutParams(new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT));
        if (tvTextSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field leaves amount at its previous value and notifies no one.
        if (s.toString().isEmpty()) {
            return;
        }

        try {
            // Text that fails to parse, such as a lone ".", is only logged, and amount keeps its
            // last value for the checks below.
            amount = Float.parseFloat(s.toString());
        } catch (Exception e) {
            Logger.tag("error").log(e.getMessage());
        }


        // Going over the limit rewrites the text, which re-enters this method with the limit
        // itself; e.g. with a limit of 100000, typing 150000 ends with "100000" in the field and
        // the listener receiving 100000.
        if (amount > goods_storage) {
            etAmount.setText(goods_storage + "");
        } else {
            if (mListener != null) {
                mListener.onAmountChange(this, amount);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnDecrease) {

            // Values below 1 are not decreased, so this button never makes the value negative;
            // e.g. 0.5 stays 0.5.
            if (amount >= 1) {
                amount = amount - 1;
                String amount1 = amount + "";
                // Float-to-string gives "2.0" for whole numbers, so the trailing ".0" is cut to
                // show "2"; 2.5 is shown unchanged.
                if (amount1.endsWith(".0")) {
                    etAmount.setText(amount1.substring(0, amount1.length() - 2));
                } else {
                    etAmount.setText(amount1);
                }
            }

        } else if (i == R.id.btnIncrease) {
            if (amount < goods_storage) {
                amount = amount + 1;
                String amount1 = amount + "";
                if (amount1.endsWith(".0")) {
                    etAmount.setText(amount1.substring(0, amount1.length() - 2));
                } else {
                    etAmount.setText(amount1);
                }
            }

        }
        // This runs for both buttons and also when no step happened, and the listener below is
        // then called with the current amount either way.
        etAmount.clearFocus();

        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, float amount);
    }

    public EditText getEditText(){
        return etAmount;
    }

    /**
     * Looks only at the whole current text, not at the caret: once the field holds DECIMAL_DIGITS
     * digits after the point, inserted text is cut. E.g. "1.2345" plus "6" gives diff = 4 + 1 - 4
     * = 1 and an empty result, so the key is dropped; "1.234" plus "5" gives diff 0 and passes.
     */
    InputFilter lengthfilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Deletions arrive with an empty source and are always allowed.
            if ("".equals(source.toString())) {// 删除等特殊字符，直接返回
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                if (diff > 0) {
                    return source.subSequence(start, end - diff);
                }
            }

            return null;
        }
    };

}
