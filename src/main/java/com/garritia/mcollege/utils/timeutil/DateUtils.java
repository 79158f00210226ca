/*
 * Turns server times in Unix seconds, and millisecond durations, into display strings, all in
 * Locale.CHINA. Most methods build a new SimpleDateFormat on each call. formatDateWithOffset uses
 * the shared public fmtChineseDate instead.
 */
package com.garritia.mcollege.utils.timeutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 * Server times are Unix seconds; Date and System.currentTimeMillis are milliseconds. Play positions
 * and durations are milliseconds.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static SimpleDateFormat fmtChineseDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static SimpleDateFormat fmtChineseDateTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    /**
     * 秒级时间戳 -> 刚刚 / x分钟前 / x小时前 / x天前 / yyyy-MM-dd
     */
    public static String formatRelative(long seconds) {
        // Each step truncates: 90 minutes ago gives 1小时前, 29 days 23 hours gives 29天前, and 30 days
        // or more falls through to the date. A time in the future makes diff negative and also
        // gives 刚刚.
        long time = seconds * 1000L;
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 秒级时间戳 -> yyyy-MM-dd HH:mm（年到分）
     */
    public static String formatYearMinute(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 秒级时间戳 -> MM月dd日 HH:mm（月到分）
     */
    public static String formatMonthDayMinute(long seconds) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 毫秒时长 -> mm:ss，满一小时为 HH:mm:ss
     */
    public static String formatDuration(long millis) {
        // Negative input counts as zero. 3,725,000 ms is 3725 s, which gives 01:02:05. 3,599,999
        // ms gives 59:59, since the hour part appears only from a full hour.
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 当前时间 -> yyyyMMddHHmmss（用作文件名）
     */
    public static String formatNowCompact() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 秒级时间戳加 days 天后的日期，yyyy年MM月dd日
     */
    public static String formatDateWithOffset(long seconds, int days) {
        // DAY is a long, so days * DAY is computed in long and cannot overflow int; a negative
        // days moves the date back.
        return fmtChineseDate.format(new Date(seconds * 1000L + days * DAY));
    }

    /**
     * 是否与当前时间在同一分钟
     */
    public static boolean isSameMinute(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        // The comparison is by formatted text, so 12:00:59 and 12:01:00 differ even though they
        // are a second apart.
        return format.format(date).equals(format.format(new Date()));
    }

    /**
     * 两个秒级时间之差（秒），如直播已进行的秒数；开始时间在后时为 0
     */
    public static int positiveDifference(long nowSeconds, long startSeconds) {
        long diff = nowSeconds - startSeconds;
        // Equal times also give 0.
        return diff > 0 ? (int) diff : 0;
    }

}
