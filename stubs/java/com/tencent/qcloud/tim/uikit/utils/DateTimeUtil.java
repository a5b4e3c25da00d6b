// Stand-in for TUIKit: chat time labels ("14:05", "昨天 14:05", "3月8日 14:05", "2023年3月8日").
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTime(date);
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        String pattern = sameYear && days == 0 ? "HH:mm" : sameYear && days == 1 ? "昨天 HH:mm" : sameYear ? "M月d日 HH:mm" : "yyyy年M月d日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
