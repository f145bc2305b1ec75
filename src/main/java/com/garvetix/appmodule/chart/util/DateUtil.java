/*
 * Parses and formats dates with SimpleDateFormat patterns, turns millisecond gaps into Chinese
 * countdown or "time ago" text, and tests times against calendar days and clock-time windows. Most
 * formatting methods make a new formatter per call; getTimeDate, optimizeFormatDate and
 * settingOtherTime reuse a per-thread formatter and set their pattern before each use. formatTime
 * and formatTimeStr share one static buffer, clear it at the start of each call, and are static
 * synchronized so they lock on the class. Parse failures are mostly logged and turned into a
 * fallback such as "--", -1, 0, "" or null.
 */
package com.garvetix.appmodule.chart.util;

import android.text.TextUtils;
import android.text.format.Time;

import com.garvetix.applibs.until.ZfLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * DEFAULT_DATA_STYLE is the input pattern of TimeCountDown and getRestTimeMills and equals the
     * source pattern the shorter formatDate(String...) overloads pass on.
     */
    public static final String DEFAULT_DATA_STYLE = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATA_YEAR_STYLE_CHINESE = "yyyy年MM月dd日";
    public static final String DEFAULT_DATA_YEAR_STYLE_CHINESE_SHORT = "yyyy年M月d日";
    public static final String DEFAULT_SHOW_STYLE = "yyyy年MM月dd日 HH:mm:ss";
    public static final String DEFAULT_DATA_NO_SECOND_STYLE = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_DATA_YEAAR_STYLE = "yyyy-MM-dd";
    public static final String DEFAULT_POINT_DATA_YEAR_STYLE = "yyyy.MM.dd";
    public static final String DEFAULT_YEAR_STYLE = "yyyy";
    public static final String DEFAULT_HS_DATA_YEAAR_STYLE = "yyyyMMdd";
    public static final String DEFAULT_HOUR_MIN_STYLE = "HH:mm";
    public static final String DEFAULT_HOUR_MIN_NO_STYLE = "HHmm";
    public static final String CUTOM_MONTH_DAY_STYLE = "MM.dd HH:mm";
    public static final String CUTOM_MONTH_DAY_OTHER_STYLE = "MM-dd HH:mm";
    public static final String DEFAULT_MONTH_DAY_STYLE = "MM.dd";
    public static final String CUTOM_MONTH_DAY_MiN_STYLE = "MM-dd HH:mm:ss";
    public static final String DEFAULT_SPRIT_DATA_YEAAR_STYLE = "yyyy/MM/dd";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; callers set its
     * pattern with applyPattern, and that pattern stays in place for the next use on the same
     * thread.
     */
    private static ThreadLocal<SimpleDateFormat> threadLocal = new
            ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }
    };

    /**
     * Used only by formatTime and formatTimeStr; both are static synchronized, so they never
     * append to it at the same time, and each returns a String copy of it.
     */
    private static StringBuffer sb;

    /**
     * 距离指定时间 剩余时间
     *
     * @param myDate 指定时间
     * @return
     */
    public static String TimeCountDown(String myDate) {
        Date date = null;
        SimpleDateFormat dfs = new SimpleDateFormat(DEFAULT_DATA_STYLE);
        try {
            date = dfs.parse(myDate);
        } catch (ParseException e) {
            ZfLog.printStackTrace(e);
        }
        if (date != null) {
            // A target already passed gives "已结束"; otherwise the remaining time goes to
            // formatTime, so 90061000 ms left reads "1天01时01分01秒".
            long interval = date.getTime() - System.currentTimeMillis();
            if (interval < 0) {
                return "已结束";
            } else {
                return formatTime(interval);
            }
        } else {
            return "--";
        }
    }

    /**
     * 时间比较比较
     *
     * @param DATE1 时间1
     * @param DATE2 时间2
     * @param style 时间格式化
     * @return
     */
    public static int compareDate(String DATE1, String DATE2, String style) {
        SimpleDateFormat df = new SimpleDateFormat(style);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Equal times also give 1, so a successful parse yields only 1 or -1; 0 means one of
            // the strings did not parse under style.
            if (dt1.getTime() >= dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            }
        } catch (Exception exception) {
            ZfLog.printStackTrace(exception);
        }
        return 0;
    }

    /**
     * 指定时间 转换成星期
     *
     * @param myDate 指定时间
     * @return
     */
    public static String dateToWeekday(Date myDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);
        int dayoftheweek = cal.get(Calendar.DAY_OF_WEEK);
        String[] day = new String[]{"周日", "周一", "周二", "周三",
                "周四", "周五", "周六"};
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // this array from 周日.
        return day[dayoftheweek - 1];
    }

    /**
     * 自定义时间格式化
     *
     * @param date 指定时间
     * @return
     */
    public static String formatDate(String date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * 自定义时间格式化
     *
     * @param date        指定时间
     * @param otherFormat 时间 格式
     * @return
     */
    public static String formatDate(String date, String otherFormat) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss", otherFormat);
    }

    /**
     * 时间戳返回指定时间格式
     *
     * @param date
     * @param otherFormat
     * @return
     */
    public static String formatDate(Long date, String otherFormat) {
        // Zero and negative timestamps give "" rather than an epoch-based date; if formatting
        // throws, as on an invalid pattern, the number is returned as text.
        if (date > 0) {
            try {
                return new SimpleDateFormat(otherFormat).format(new Date(date));
            } catch (Exception e) {
                ZfLog.printStackTrace(e);
                return date.toString();
            }
        } else {
            return "";
        }
    }

    /***
     * 时间格式化
     *
     * @param strDate
     * @param oldFormat
     * @param newFormat
     * @return
     */
    public static String formatDate(String strDate, String oldFormat, String newFormat) {
        // Null or empty input gives "" without parsing; an invalid oldFormat or newFormat throws
        // inside the try and gives strDate back unchanged.
        if (!TextUtils.isEmpty(strDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
                Date date = null;
                try {
                    date = sdf.parse(strDate);
                } catch (ParseException e) {
                    // 解析失败时 date 为 null，格式化会抛出异常并返回原字符串
                }
                SimpleDateFormat output = new SimpleDateFormat(newFormat);
                return output.format(date);
            } catch (Exception e) {
                ZfLog.printStackTrace(e);
                return strDate;
            }

        }
        return "";
    }

    /**
     * @Desc 格式化指定日期
     * @name DateUtil
     */
    public static String formatDate(Date date, String formatStyle) {
        try {
            return new SimpleDateFormat(formatStyle).format(date);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }
        // null marks failure, such as a null date or an invalid pattern.
        return null;
    }

    /**
     * 格式化时间戳
     *
     * @param slt
     * @return
     */
    public static synchronized String formatTime(Long slt) {

        Long millis_per_day = 3600 * 24 * 1000L;
        Long millis_per_hour = 3600 * 1000L;
        // Whole days come off first, then hours, minutes and seconds from what remains, and
        // milliseconds are dropped: 90061000 gives 1, 1, 1, 1.
        Long day = slt / millis_per_day;
        Long hour = (slt - day * millis_per_day) / millis_per_hour;
        Long minute = ((slt - day * millis_per_day - hour *
                millis_per_hour) / (60 * 1000));
        Long seconds = ((slt - day * millis_per_day - hour *
                millis_per_hour - minute * 60 * 1000)) / 1000;
        if (sb == null) {
            sb = new StringBuffer();
        } else {
            sb.delete(0, sb.length());
        }
        // Days appear only when non-zero, while hours, minutes and seconds always appear, padded
        // to two digits, so 59000 ms reads "00时00分59秒".
        if (day > 0) {
            sb.append(String.valueOf(day) + "天");
        }
        if (hour == 0) {
            sb.append("00时");
        } else if (hour > 0 && hour < 10) {
            sb.append("0" + hour + "时");
        } else if (hour >= 10) {
            sb.append(hour + "时");
        }
        if (minute == 0) {
            sb.append("00分");
        } else if (minute > 0 && minute < 10) {
            sb.append("0" + minute + "分");
        } else if (minute >= 10) {
            sb.append(minute + "分");
        }
        if (seconds == 0) {
            sb.append("00秒");
        } else if (seconds > 0 && seconds < 10) {
            sb.append("0" + seconds + "秒");
        } else if (seconds >= 10) {
            sb.append(seconds + "秒");
        }
        return sb.toString();
    }

    /**
     * 时间间隔 返回 分钟和秒 (mm分ss)
     * 注意 不是哪一天的
     *
     * @param slt
     * @return
     */
    public static synchronized String formatTimeStr(Long slt) {

        Long millis_per_day = 3600 * 24 * 1000L;
        Long millis_per_hour = 3600 * 1000L;
        Long day = slt / millis_per_day;
        Long hour = (slt - day * millis_per_day) / millis_per_hour;
        Long minute = ((slt - day * millis_per_day - hour *
                millis_per_hour) / (60 * 1000));
        Long seconds = ((slt - day * millis_per_day - hour *
                millis_per_hour - minute * 60 * 1000)) / 1000;
        if (sb == null) {
            sb = new StringBuffer();
        } else {
            sb.delete(0, sb.length());
        }
        // Days and hours are never printed, so 125000 ms and 3725000 ms (1 h 2 min 5 s) both give
        // "02分05". Zero minutes are left out, leaving two-digit seconds such as "07", which carry
        // no unit.
        if (minute > 0 && minute < 10) {
            sb.append("0" + minute + "分");
        } else if (minute >= 10) {
            sb.append(minute + "分");
        }
        if (seconds == 0) {
            sb.append("00");
        } else if (seconds > 0 && seconds < 10) {
            sb.append("0" + seconds);
        } else if (seconds >= 10) {
            sb.append(seconds);
        }
        return sb.toString();
    }

    /**
     * 时间戳返回指定时间[小时:分钟]
     *
     * @param date
     * @return
     */
    public static String getHourAndMin(long date) {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_HOUR_MIN_STYLE);
        return format.format(new Date(date));
    }

    /**
     * 时间戳返回指定时间[月-日]
     *
     * @param date
     * @return
     */
    public static String getMD(long date) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(new Date(date));
    }

    /**
     * 时间戳 返回距离此刻时间间隔
     *
     * @param publishTime
     * @return
     */
    public static String getInterval(Long publishTime) {
        long now = new Date().getTime();
        long origin = now - publishTime;

        long sec = origin / 1000;
        // Under 10 s reads "刚刚", then seconds, minutes, hours under 24, days under 30, and
        // anything older as "yyyy-MM-dd HH:mm"; an origin of 45000 ms gives "45秒前". A publishTime
        // in the future fails every bounded test and also gets the full date.
        if (sec < 10 && sec >= 0) {
            return "刚刚";
        } else if (sec < 60 && sec > 0) {
            int seconds = (int) ((origin % (1000 * 60)) / 1000);
            return seconds + "秒前";
        } else {
            long min = origin / (1000 * 60);
            if (min < 60 && min > 0) {
                int minutes = (int) ((origin % (1000 * 60 * 60)) / (1000 * 60));
                return minutes + "分钟前";
            } else {
                long hour = origin / (1000 * 60 * 60);
                if (hour < 24 && origin >= 0) {
                    return (int) hour + "小时前";
                } else {
                    long day = hour / 24;
                    if (day < 30 && origin >= 0) {
                        return (int) day + "天前";
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        return format.format(new Date(publishTime));
                    }
                }
            }
        }
    }

    /**
     * 获取系统当前时间
     *
     * @return
     */
    public static String getNowTime() {
        return getNowTime(DateUtil.DEFAULT_DATA_YEAAR_STYLE);
    }

    public static String getNowTime(String timeformat) {
        SimpleDateFormat format = new SimpleDateFormat(timeformat);
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" and returns the milliseconds elapsed since then; future times
     * give a negative value, and a string that does not parse gives -1, as in getRestTimeMills.
     */
    public static long getPastTimeMills(String myDate) {
        Date date = null;
        SimpleDateFormat dfs = new SimpleDateFormat(DEFAULT_DATA_NO_SECOND_STYLE);
        try {
            date = dfs.parse(myDate);
        } catch (ParseException e) {
            ZfLog.printStackTrace(e);
        }
        if (date != null) {
            return System.currentTimeMillis() - date.getTime();
        }
        return -1;
    }

    /**
     * 时间戳 换成文字格式描述
     *
     * @param time
     * @return
     */
    public static String getPublishTime(long time) {
        long now = System.currentTimeMillis();
        long origin = now - time;
        // Under 24 h, future times and anything under a minute read "刚刚", then minutes and whole
        // hours. From 24 h on the calendar decides: the previous calendar day reads "昨天HH:mm",
        // anything earlier "yyyy-MM-dd HH:mm". A time 2 h back across midnight still reads "2小时前".
        if (origin < 86400000L) {
            if (origin < 0) {
                return "刚刚";
            }

            long sec = origin / 1000;
            if (sec < 10 && sec >= 0) {
                return "刚刚";
            } else if (sec < 60 && sec > 0) {
                return "刚刚";
            } else {
                long min = origin / (1000 * 60);
                if (min < 60 && min > 0) {
                    int minutes = (int) ((origin % (1000 * 60 * 60)) / (1000 * 60));
                    return minutes + "分钟前";
                } else {
                    long hour = origin / (1000 * 60 * 60);
                    if (hour < 24 && hour >= 0) {
                        return (int) hour + "小时前";
                    }
                }
            }
            return "";
        } else {
            if (isYestoday(now, time)) {
                return "昨天" + getHourAndMin(time);
            } else {
                return getTime(time, DateUtil.DEFAULT_DATA_NO_SECOND_STYLE);
            }
        }
    }

    /**
     * 新闻 时间
     *
     * @param myDate
     * @return
     */
    public static String getNewsTime(String myDate) {
        Long time = getPastTimeMills(myDate);
        // An unparseable string (-1) or a future time reads "刚刚"; 3 days 5 h back gives "3天前".
        // Exactly 172800000 ms passes neither of the first two tests and reads "48小时前".
        if (time > 2 * 86400000L) {
            return time / 86400000L + "天前";
        } else if (time < 2 * 86400000L && time >= 86400000L) {
            return "昨天";
        } else if (time >= 3600000L) {
            return time / 3600000L + "小时前";
        } else if (time >= 60000L) {
            return time / 60000L + "分钟前";
        } else {
            return "刚刚";
        }
    }

    /**
     * 距离指定时间 剩余时间 毫秒
     *
     * @param myDate
     * @return
     */

    public static long getRestTimeMills(String myDate) {
        Date date = null;
        SimpleDateFormat dfs = new SimpleDateFormat(DEFAULT_DATA_STYLE);
        try {
            date = dfs.parse(myDate);
        } catch (ParseException e) {
            ZfLog.printStackTrace(e);
        }
        if (date != null) {
            // Positive while the target is ahead, negative once it has passed; -1 when myDate does
            // not parse as "yyyy-MM-dd HH:mm:ss".
            return date.getTime() - System.currentTimeMillis();
        }
        return -1;
    }


    public static String getTime(long time) {
        // Output has no year and uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(CUTOM_MONTH_DAY_OTHER_STYLE);
        return format.format(new Date(time));
    }

    /**
     * 时间戳返回 指定时间格式化
     *
     * @param time    时间戳
     * @param timeStr 时间格式化
     * @return
     */
    public static String getTime(long time, String timeStr) {
        SimpleDateFormat format = new SimpleDateFormat(timeStr);
        return format.format(new Date(time));
    }

    /**
     * 日期返回 指定时间格式化
     *
     * @param time    日期
     * @param timeStr
     * @return
     */
    public static String getTime(String timeStr, Date time) {
        // The pattern comes first here, the reverse of getTime(long, String).
        SimpleDateFormat format = new SimpleDateFormat(timeStr);
        return format.format(time);
    }

    /**
     * 时间戳 指定时间格式 转换成Date
     *
     * @param time    时间戳
     * @param timeStr 时间格式化
     * @return
     */
    public static Date getTimeDate(long time, String timeStr) {
        // Formatting and then reparsing clears fields missing from timeStr: with "yyyy-MM-dd" the
        // result is midnight of that day in the default time zone. The pattern stays set on this
        // thread's formatter, and a failed reparse gives null.
        threadLocal.get().applyPattern(timeStr);
        String str = threadLocal.get().format(new Date(time));
        try {
            return threadLocal.get().parse(str);
        } catch (ParseException e) {
            ZfLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 这是是判断是否在时间内
     *
     * @param s 开始时间
     * @param e 结束时间
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean isCurrentInTimeScope(String s, String e) {
        // s and e are "H:mm" times; a missing colon or a non-numeric part throws. All three Time
        // objects start from the same instant, and start and end take only hour and minute from
        // the arguments.
        String[] splitS = s.split(":");
        String[] splitE = e.split(":");
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        int sh = Integer.parseInt(splitS[0]);
        int sm = Integer.parseInt(splitS[1]);
        int eh = Integer.parseInt(splitE[0]);
        int em = Integer.parseInt(splitE[1]);
        final long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = sh;
        startTime.minute = sm;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = eh;
        endTime.minute = em;
        // When start is not before end the window crosses midnight, as with "22:00" to "06:00":
        // 03:00 is in (between yesterday's start and today's end), 23:30 is in (at or after
        // today's start), 12:00 is out. Equal start and end take this branch and match at every
        // moment.
        if (!startTime.before(endTime)) {
            // 跨天的时间段，开始时间取前一天
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime);

            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            result = !now.before(startTime) && !now.after(endTime);
        }
        return result;
    }

    /**
     * 判断现在时间相对两个时间的位置
     * 在开始小时内且不晚于开始分钟，或在结束小时内且不早于结束分钟时返回在外围内
     *
     * @param s 开始时间
     * @param e 结束时间
     * @return
     */
    public static String isDateOneBigger(String s, String e) {
        boolean isBigger = false;
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_HOUR_MIN_STYLE);
        String nowTime = format.format(new Date(System.currentTimeMillis()));
        String[] split1 = s.split(":");
        String[] split2 = e.split(":");
        int sh = Integer.parseInt(split1[0]);// 小时
        int sm = Integer.parseInt(split1[1]);// 分钟

        int eh = Integer.parseInt(split2[0]);// 小时
        int em = Integer.parseInt(split2[1]);// 分钟
        String[] split3 = nowTime.split(":");
        int nowh = Integer.parseInt(split3[0]);// 小时
        int nowm = Integer.parseInt(split3[1]);// 分钟
        // With s "09:30" and e "15:00", 09:10 and 15:20 give "在外围内", while 12:00 and 09:45 give
        // "在外围外"; hours strictly between the two are never matched.
        if (sh <= nowh && nowh <= eh) {
            if (sh == nowh && sm >= nowm) {
                isBigger = true;
            } else if (nowh == eh && em <= nowm) {
                isBigger = true;
            }

        }
        return isBigger ? "在外围内" : "在外围外";
    }

    /**
     * 判断是否今天
     *
     * @param date    指定时间
     * @param pattern 时间格式
     * @return
     */
    public static boolean isToday(String date, String pattern) {
        // Both sides are compared as "yyyy-MM-dd".
        return getNowTime().equals(formatDate(date,
                pattern, DEFAULT_DATA_YEAAR_STYLE));
    }

    /**
     * 判断是否昨天
     *
     * @param currentMillis 现时间
     * @param otherMillis   指定时间
     * @return
     */
    public static boolean isYestoday(long currentMillis, long otherMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(otherMillis);
        // The other time moves forward one calendar day and is then compared with the current year
        // and day of year, so the last day of a year still counts as yesterday on the first day of
        // the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int dayOfyesterOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return year == calendar.get(Calendar.YEAR) && dayOfYear == dayOfyesterOfYear;
    }

    /**
     * 优化时间方法
     *
     * @param formatStyle
     * @return
     */
    public static String optimizeFormatDate(String formatStyle) {

        Date date = new Date(System.currentTimeMillis());
        try {
            // An invalid formatStyle makes applyPattern throw, which is logged and gives "".
            threadLocal.get().applyPattern(formatStyle);
            return threadLocal.get().format(date);
        } catch (Exception e) {
            ZfLog.printStackTrace(e);
        }
        return "";

    }

    /**
     * 是否同一天
     *
     * @param currentMillis
     * @param otherMillis
     * @return
     */
    public static boolean sameDay(long currentMillis, long otherMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(otherMillis);
        int dayOfYearOther = calendar.get(Calendar.DAY_OF_YEAR);
        // Both year and day of year must match, so the same day of year in different years is not
        // the same day.
        return year == calendar.get(Calendar.YEAR) && dayOfYear == dayOfYearOther;
    }

    /**
     * 根据现在时间转换为其他格式时间
     *
     * @param dateStr 指定时间
     * @param srcFormat 自定义时间 格式
     * @return
     */
    public static String settingOtherTime(String dateStr, String
            srcFormat, String otherFormat) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {

                // A date in the current year shows as "MM-dd HH:mm" whatever otherFormat is, and a
                // date from another year uses otherFormat; empty input or a parse failure gives
                // "".
                threadLocal.get().applyPattern(srcFormat);
                Date date = threadLocal.get().parse(dateStr);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(new Date());
                if (cal1.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    threadLocal.get().applyPattern(CUTOM_MONTH_DAY_OTHER_STYLE);
                    return threadLocal.get().format(date);
                } else {
                    threadLocal.get().applyPattern(otherFormat);
                    return threadLocal.get().format(date);
                }
            } catch (ParseException e) {
                ZfLog.printStackTrace(e);
            }
        }
        return "";
    }
}
