/*
 * Date and time helpers: a pattern-driven formatter, a string hash, and fixed-layout
 * SimpleDateFormat wrappers that parse, format and compare dates in the default time zone and
 * locale. The String, Date and millisecond overloads mostly funnel into the "yyyy-MM-dd"
 * formatter, so isToday and currentTimeString agree on the same day text. Each wrapper builds its
 * own SimpleDateFormat, so no formatter object is shared between calls or threads.
 */
package app.tracking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间格式化工具类
 */
public final class DateUtils {

    /**
     * 格式化日期
     *
     * @param date   日期对象
     * @param layout 格式 y年 M月 d日 H时 m分 s秒 q季度 S毫秒 如：yyyy-MM-dd HH:mm:ss
     * @return 格式化后日期
     */
    public static String formatDate(Date date, String layout) {
        // A null date or layout gives an empty string rather than throwing.
        if (date == null || layout == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Months 1 to 3 give quarter 1; May gives (5 + 2) / 3 = 2.
        int quarter = (month + 2) / 3;
        int millisecond = cal.get(Calendar.MILLISECOND);
        // 年
        Matcher m = Pattern.compile("(y+)").matcher(layout);
        // Only the first run of y is replaced, keeping that many trailing year digits: "yy" with
        // 2024 keeps substring(2) = "24", while four or more y keep all four digits.
        if (m.find()) {
            layout = m.replaceFirst(Matcher.quoteReplacement(String.valueOf(String.valueOf(year).substring(Math.max(0, 4 - m.group(1).length())))));
        }

        // Insertion order fixes the order in which tokens are replaced; each key is a
        // case-sensitive regex, so "M+" (month) and "m+" (minute) never match each other's
        // letters.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("M+", month);
        map.put("d+", day);
        map.put("H+", hour);
        // The "h+" token also receives the 24-hour value, not a 12-hour one.
        map.put("h+", hour);
        map.put("m+", minute);
        map.put("s+", second);
        map.put("q+", quarter);
        map.put("S", millisecond);

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();

            // As with the year, only the first match of each token in the layout is replaced.
            m = Pattern.compile("(" + key + ")").matcher(layout);
            if (m.find()) {
                String val;
                // A one-letter token prints the bare number; a longer one pads to two digits: 5
                // gives "005".substring(1) = "05", 12 gives "0012".substring(2) = "12", even for
                // "MMM".
                if (m.group(1).length() == 1) {
                    val = String.valueOf(value);
                } else {
                    val = ("00" + value).substring(String.valueOf(value).length());
                }
                // quoteReplacement keeps any $ or \ in the value from being read as a group
                // reference.
                layout = m.replaceFirst(Matcher.quoteReplacement(val));
            }
        }

        return layout;
    }

    /**
     * @param str 字符串
     * @return 转换Hash
     */
    public static int stringHash(String str) {
        // Null and empty input both hash to 0.
        int hash = 0;
        if (str == null || str.length() == 0) {
            return hash;
        }
        for (int i = 0; i < str.length(); i++) {
            // (hash << 5) - hash is hash * 31, the same recurrence as String.hashCode, wrapping on
            // int overflow: "ab" gives 97, then 97 * 31 + 98 = 3105.
            hash = ((hash << 5) - hash) + str.charAt(i);
        }
        return hash;
    }

    /**
     * Parses server times such as "2024-05-01 08:30:00"; unparsable text throws.
     */
    public static Date parseDate(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    /**
     * "2024-05-01 08:30:00" gives "2024-05-01"; text that does not parse is returned as is.
     */
    public static String formatDate(String time) {
        try {
            // Any exception, not only ParseException, falls back to returning the input.
            return formatDate(parseDate(time));
        } catch (Exception e) {
            return time;
        }
    }

    public static String formatDate(Date date) {
        // Unlike the two-argument overload, this one has no null check on date.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Gives the same result as formatDate(String).
     */
    public static String DateToYMDString2(String time) {
        return formatDate(time);
    }

    /**
     * millis counts from the epoch; the day shown is in the default time zone.
     */
    public static String getDateToString(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    public static String DateToMonthString(Date date) {
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    /** Today as "yyyy-MM-dd", so two calls on one day give the same text. */
    public static String currentTimeString() {
        return formatDate(new Date());
    }

    /** Today as "yyyyMMdd", the date part of the xlog file names. */
    public static String getLocalTimeDateStr() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static String getLocalTimeYesterdayStr() {
        Calendar cal = Calendar.getInstance();
        // Calendar rolls across month and year borders, so on January 1 this gives December 31 of
        // the year before.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    public static boolean isToday(Date date) {
        // Compares day strings, so any time on the current local day matches.
        return formatDate(date).equals(currentTimeString());
    }

    /**
     * currentTimeMillis, currentTime and now all return System.currentTimeMillis().
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** 3725 seconds give "01:02:05". */
    public static String formatSecondsTime(long seconds) {
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Like formatSecondsTime, but without the hours under one hour: 125 seconds give "02:05". */
    public static String formatSeconds(long seconds) {
        // Exactly 3600 seconds already takes the hour form, giving "01:00:00".
        return seconds >= 3600 ? formatSecondsTime(seconds)
                : String.format(java.util.Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
