/*
 * Length cap that also warns: InputFilter.LengthFilter decides what fits, and a toast naming the
 * limit appears whenever that filter changes the input.
 */
package com.torrenix.doctor.module.prescription;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps the text at max characters and tells the user when input was cut.
 */
public class MyLengthFilter extends InputFilter.LengthFilter {
    private final int max;
    private final Context context;

    public MyLengthFilter(int max, Context context) {
        super(max);
        this.max = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // LengthFilter returns null when the input is accepted unchanged, so a non-null result
        // means text was cut or refused.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && context != null) {
            Toast.makeText(context, "最多只能输入" + max + "个字", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
