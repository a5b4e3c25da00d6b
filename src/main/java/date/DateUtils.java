/*
 * Formats the current time with any pattern and parses server timestamps in the fixed "yyyy-MM-dd
 * HH:mm:ss" form. Both use Locale.CHINA, so the device locale does not change the text.
 */
package date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and the current time. */
public class DateUtils {
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /** Now, in the given pattern. */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern);
    }

    public static Date parse(String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // A bad string becomes an unchecked IllegalArgumentException carrying the text and the
            // ParseException.
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
