/*
 * Stretches a short string to a target width, counted in full-width characters, by putting a
 * horizontally scaled full-width space between each pair of characters.
 */
package app.common;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;

public class TextJustifier {

    /**
     * 获取css(Justify)效果
     * @param text 字符串内容
     * @param length 字符串长度
     * @return justify后的ShowText
     */
    public static SpannableStringBuilder justifyText(String text, int length) {
        SpannableStringBuilder spannableStringBuilder
                = new SpannableStringBuilder();
        if(TextUtils.isEmpty(text)) {
            return spannableStringBuilder;
        }

        char[] characters = text.toCharArray();
        // Text of one character, or of at least length characters, is returned without padding.
        if(characters.length < length && characters.length>1) {
            int charLength = characters.length;
            int lastCharIndex = charLength-1;

            // f is the padding per gap, in units of one full-width space. Example: 3 characters
            // with length 5 gives (5 - 3) / 2 = 1, so each gap gets one unscaled space.
            float f = ((float) (length-charLength)) / lastCharIndex;
            for(int i=0; i<charLength; i++) {
                spannableStringBuilder.append(characters[i]);
                if(i!=lastCharIndex) {
                    SpannableString spannableString = new SpannableString("　");
                    ScaleXSpan scaleXSpan = new ScaleXSpan(f);
                    spannableString.setSpan(scaleXSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                }
            }
        }else {
            spannableStringBuilder.append(text);
        }

        return spannableStringBuilder;
    }
}
