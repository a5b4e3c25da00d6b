package app.tracking;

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
        int quarter = (month + 2) / 3;
        int millisecond = cal.get(Calendar.MILLISECOND);
        // 年
        Matcher m = Pattern.compile("(y+)").matcher(layout);
        if (m.find()) {
            layout = m.replaceFirst(Matcher.quoteReplacement(String.valueOf(String.valueOf(year).substring(Math.max(0, 4 - m.group(1).length())))));
        }

        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("M+", month);
        map.put("d+", day);
        map.put("H+", hour);
        map.put("h+", hour);
        map.put("m+", minute);
        map.put("s+", second);
        map.put("q+", quarter);
        map.put("S", millisecond);

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();

            m = Pattern.compile("(" + key + ")").matcher(layout);
            if (m.find()) {
                String val;
                if (m.group(1).length() == 1) {
                    val = String.valueOf(value);
                } else {
                    val = ("00" + value).substring(String.valueOf(value).length());
                }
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
        int hash = 0;
        if (str == null || str.length() == 0) {
            return hash;
        }
        for (int i = 0; i < str.length(); i++) {
            hash = ((hash << 5) - hash) + str.charAt(i);
        }
        return hash;
    }
}
