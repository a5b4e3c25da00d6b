/*
 * Formats dates with a pattern the caller supplies, and joins a base URL with path segments,
 * keeping exactly one slash between them.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化工具
 */
public class FormatUtils {

    /**
     * 格式化时间
     */
    public static String formatDate(Date date, String format) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not safe to share between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * 连接 baseUrl与流程节点
     *
     * @param baseUrl 基础地址
     * @param paths 路线
     * @return 地址
     */
    public static String joinUrl(String baseUrl, String... paths) {
        if (paths != null && paths.length != 0) {
            StringBuffer sb = new StringBuffer(baseUrl);
            for (String url : paths) {
                if (url == null || url.equals("")) {
                    continue;
                }
                // 判断url是否为绝对路径
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    sb.setLength(0);
                    sb.append(url);
                } else {
                    // 去掉结尾的/
                    while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // 添加url起始部分
                    if (url.charAt(0) != '/') {
                        sb.append("/");
                    }
                    sb.append(url);
                }
            }
            baseUrl = sb.toString();
        }
        return baseUrl;
    }

}
