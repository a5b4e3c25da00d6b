/*
 * Keeps an EditText in 3-4-4 groups: afterTextChanged strips spaces, reinserts them before the 4th
 * and 8th character, writes the result back and restores the cursor by counting the non-space
 * characters before it. Nothing is formatted until setSpaceType is called, which also formats the
 * current text.
 */
package com.torrenix.doctor.module.uc.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of an EditText as they are typed, e.g. a mobile number as "138 1234 5678",
 * and caps the text (spaces included) at maxLength.
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        /** 3-4-4 grouping of an 11-digit mobile number. */
        mobilePhoneNumberType
    }

    private final EditText editText;
    private SpaceType spaceType;
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        // Replaces any filters already on the EditText; the limit counts the inserted spaces, so
        // 13 allows 11 digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // formatting stops the nested call that s.replace below triggers; a null spaceType leaves
        // text as typed.
        if (formatting || spaceType == null || s == null) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For example 13812345678 becomes 138 1234 5678; characters past the eleventh get no
            // further spaces.
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        if (!out.toString().equals(s.toString())) {
            formatting = true;
            int cursor = editText.getSelectionEnd();
            // A negative selection end means no cursor, and the cursor then goes to the end.
            int digitsBefore = cursor < 0 ? digits.length() : s.subSequence(0, Math.min(cursor, s.length())).toString().replace(" ", "").length();
            s.replace(0, s.length(), out);
            // Each group boundary passed adds one space: 5 characters before the cursor gives 6, 9
            // gives 11.
            int pos = digitsBefore + (digitsBefore > 7 ? 2 : digitsBefore > 3 ? 1 : 0);
            editText.setSelection(Math.min(pos, editText.getText().length()));
            formatting = false;
        }
    }
}
