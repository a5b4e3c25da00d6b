/*
 * Splits millisecond durations into day, hour, minute and second parts, returned either as a map
 * keyed by Chinese unit labels or as one concatenated string. It also parses date strings into
 * epoch milliseconds and formats a count of seconds with a caller-supplied pattern. No state is
 * kept and every method is static.
 */
package io.agora.education.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtil {

    /**
     * Parts come from subtracting whole days, then hours, then minutes; for example 90061000 ms
     * gives 1 day, 1 hour, 1 minute and 1 second. The day entry is added only when nonzero, while
     * hour, minute and second entries are added even when zero.
     */
    public static Map<String, Long> formatTime(Long time){

        Map<String, Long> map = new HashMap<String, Long>();

        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = time / dd;
        Long hour = (time - day * dd) / hh;
        Long minute = (time - day * dd - hour * hh) / mi;
        Long second = (time - day * dd - hour * hh - minute * mi) / ss;

        if(day >0){
            map.put("天", day);
        }
        if(hour >=0){
            map.put("小时", hour);
        }
        if(minute >=0){
            map.put("分", minute);
        }
        if(second >=0){
            map.put("秒", second);
        }
        return map;
    }

    /**
     * Uses the same split, but only seconds are written when zero: 61000 ms gives "1分1秒", 0 ms
     * gives "0秒", and a zero middle unit is skipped, so 86401000 ms gives "1天1秒".
     */
    public static String formatTime2String(Long time){

        StringBuilder sb = new StringBuilder();

        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = time / dd;
        Long hour = (time - day * dd) / hh;
        Long minute = (time - day * dd - hour * hh) / mi;
        Long second = (time - day * dd - hour * hh - minute * mi) / ss;

        if(day >0){
            sb.append(day);
            sb.append("天");
        }
        if(hour >0){
            sb.append(hour);
            sb.append("小时");
        }
        if(minute >0){
            sb.append(minute);
            sb.append("分");
        }
        if(second >=0){
            sb.append(second);
            sb.append("秒");
        }

        return sb.toString();
    }

    /**
     * 按指定格式解析时间字符串，返回毫秒值；解析失败时返回当前时间
     */
    public static long getTimeMillions(String pattern, String timeStr){
        if(TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd";
        }
        // SimpleDateFormat uses the default locale and time zone, so the same string can yield
        // different millisecond values on devices set to different zones.
        DateFormat df = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * timeMs is read as a count of seconds: 3725 gives hours 1, minutes 2, seconds 5, which a
     * pattern such as "%02d:%02d:%02d" renders as "01:02:05". Hours are not wrapped at 24.
     */
    public static String stringForTimeHMS(long timeMs, String hhmmss) {
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuffer(), Locale.getDefault());
        return formatter.format(hhmmss, hours, minutes, seconds).toString();
    }
}
