package com.torrenix.doctor.module.prescription;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text: symbols outside the basic plane, other-symbol
 * characters such as ☀, variation selectors and the zero-width joiner.
 */
public class EmojiExcludeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            i += Character.charCount(cp);
            if (isEmoji(cp)) {
                dropped = true;
            } else {
                kept.appendCodePoint(cp);
            }
        }
        return dropped ? kept.toString() : null;
    }

    private static boolean isEmoji(int cp) {
        return Character.isSupplementaryCodePoint(cp)
                || Character.getType(cp) == Character.OTHER_SYMBOL
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D;
    }
}
