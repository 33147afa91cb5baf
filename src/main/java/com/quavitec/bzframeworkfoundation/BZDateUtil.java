package com.quavitec.bzframeworkfoundation;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 时间工具类
 * 
 */
@SuppressWarnings("unused")
public class BZDateUtil {

    /**
     * 获取当前 unix 时间戳 - 也就是当前时间戳的秒数
     *
     * @return unix 时间戳
     */
    public static long currentUnixTimeMillis() {
        // Whole seconds, truncated: 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static String format(long time, String format) {
        return formatDate(time, format);
    }

    /**
     * 把日期转换为多久之前
     * < 1min -> n second before
     * < 45min -> n minute ago
     * < 1day -> n hour ago
     * < 2day -> yesterday
     * others -> n month n day
     *
     * @param date date
     * @return 多久之前
     */
    public static String formatRelativeDate(Date date) {
        return formatRelativeDate(date.getTime());
    }

    /**
     * 把毫秒时间戳的时间转换为多久之前
     * < 1min -> n second before
     * < 45min -> n minute ago
     * < 1day -> n hour ago
     * < 2days -> yesterday
     * others -> n month n day
     *
     * @param time 毫秒时间戳
     * @return 多久之前
     */
    public static String formatRelativeDate(long time) {
        long now = new Date().getTime();
        // A future time makes d negative. It falls into the first branch and is shown as one
        // second.
        long d = now - time;
        if (d < MINUTE) { //1分钟
            long second = toSeconds(d);
            // Less than a second truncates to 0, so it is raised to 1.
            second = second <= 0 ? 1 : second;
            return String.format("%d秒前", second);
        } else if (d < MINUTE * 45) { // 45分钟
            long minute = toMinutes(d);
            minute = minute <= 0 ? 1 : minute;
            return String.format("%d分钟前", minute); // minutes before
        } else if (d < DAY) { // 1天
            long hour = toHours(d);
            hour = hour <= 0 ? 1 : hour;
            return String.format("%d小时前", hour); // hours before
        } else if (d < DAY * 2) { // 2天
            return "昨天"; // yesterday
        } else {
            return formatDate(time, "MM月dd日"); // month day
        }
    }

    /**
     * 把时间转换为多久之前
     * < 1min -> n second before
     * < 45min -> n minute ago
     * < 1day -> n hour ago
     * < 2day -> yesterday
     * others -> n month n day
     *
     * @param date date
     * @return 多久之前
     */
    public static String formatUnixRelativeDate(Date date) {
        return formatRelativeDate(date.getTime());
    }
    
    /**
     * 把 unix 时间戳的时间转换为多久之前
     * < 1min -> n second before
     * < 45min -> n minute ago
     * < 1day -> n hour ago
     * < 2day -> yesterday
     * others -> n month n day
     *
     * @param time unix 时间戳(秒)
     * @return 多久之前
     */
    public static String formaUnixtRelativeDate(long time) {
        long now = new Date().getTime();
        // time is in seconds and is scaled to milliseconds before comparing.
        long d = now - time * 1000L;
        if (d < MINUTE) { //1分钟
            long second = toSeconds(d);
            second = second <= 0 ? 1 : second;
            return String.format("%d秒前", second);
        } else if (d < MINUTE * 45) {
            long minute = toMinutes(d);
            minute = minute <= 0 ? 1 : minute;
            return String.format("%d分钟前", minute); // minutes before
        } else if (d < DAY) {
            long hour = toHours(d);
            hour = hour <= 0 ? 1 : hour;
            return String.format("%d小时前", hour); // hours before
        } else if (d < DAY * 2) { // 2天
            return "昨天"; // yesterday
        } else {
            // formatUnixDate takes seconds, matching time.
            return formatUnixDate(time, "MM月dd日"); // month day
        }
    }

    /**
     * 将时间转换为***后(仅针对未来的时间)
     * < 1min -> n second later
     * < 45min -> n minute later
     * < 1day -> n hour later
     * < 2days(not include) -> tomorrow
     * others -> n month n day
     *
     * @param date 时间
     * @return 还有**
     */
    public static String formatFutureDate(Date date) {
        return formatFutureDate(date.getTime());
    }

    /**
     * 将时间转换为***后(仅针对未来的时间)
     * < 1min -> n second later
     * < 45min -> n minute later
     * < 1day -> n hour later
     * < 2days(not include) -> tomorrow
     * other -> n month n day
     *
     * @param time 毫秒时间戳
     * @return 还有**
     */
    public static String formatFutureDate(long time) {
        long futureValue = time - new Date().getTime(); //获取毫秒的差值

        // The current time or a past time returns an empty string.
        if (futureValue <= 0) {
            return "";
        }

        if (futureValue < MINUTE) {
            long second = toSeconds(futureValue);
            second = second <= 0 ? 1 : second;
            return String.format("%d秒后", second);
        } else if (futureValue < MINUTE * 45) {
            long minute = toMinutes(futureValue);
            minute = minute <= 0 ? 1 : minute;
            return String.format("%d分钟后", minute);
        } else if (futureValue < DAY) {
            long hour = toHours(futureValue);
            hour = hour <= 0 ? 1 : hour;
            return String.format("%d小时后", hour);
        } else if (futureValue < DAY * 2) { //两天以内
            return "明天";
        }

        return formatDate(time, "MM月dd日");
    }

    /**
     * 将时间转换为已过多久(仅针对过去的时间)
     * < 1min -> n second passed
     * < 45min -> n minute passed
     * < 2days(not include) -> n hour passed
     * others -> n month n day
     *
     * @param date 时间
     * @return 已过**
     */
    public static String formatPassedDate(Date date) {
        return formatPassedDate(date.getTime());
    }
    
    /**
     * 将时间转换为已过多久(仅针对过去的时间)
     * < 1min -> n second passed
     * < 45min -> n minute passed
     * < 2days(not include) -> n hour passed
     * other -> n month n day
     *
     * @param time 毫秒时间戳
     * @return 已过**
     */
    public static String formatPassedDate(long time) {
        long now = new Date().getTime();
        long passedValue = now - time; //获取毫秒的差值

        // The current time or a future time returns an empty string.
        if (passedValue <= 0) {
            return "";
        }

        if (passedValue < MINUTE) { // 1分钟
            long second = toSeconds(passedValue);
            second = second <= 0 ? 1 : second;
            return String.format("已过%d秒", second);
        } else if (passedValue < MINUTE * 45) { // 45分钟
            long minute = toMinutes(passedValue);
            minute = minute <= 0 ? 1 : minute;
            return String.format("已过%d分钟", minute);
        } else if (passedValue < DAY * 2) { // 两天以内
            long hour = toHours(passedValue);
            hour = hour <= 0 ? 1 : hour;
            return String.format("已过%d小时", hour);
        }

        return formatDate(time, "MM月dd日");
    }

    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    /**
     * 60,000 ms. DAY is 86,400,000 ms.
     */
    private static final long MINUTE = 60 * 1000;// 1分钟
    private static final long DAY = 24 * 60 * MINUTE; // 24小时

    /**
     * 把时间根据时间格式转换为字符串.
     * @param date 需要转换的时间
     * @param format 时间格式
     * @return 返回转换后的时间字符串
     */
    public static String formatDate(Date date, String format) {
        // Returns "" when BZUtils.isEmpty reports the date as empty.
        if (!BZUtils.isEmpty(date)) {
            return formatDate(date.getTime(), format);
        }
        return "";
    }

    /**
     * 把时间根据时间格式转换为字符串.
     * @param time 需要转换的时间(时间戳)
     * @param format 时间格式
     * @return 返回转换后的时间字符串
     */
    public static String formatDate(long time, String format) {
        return formatMillis(time, format);
    }

    /**
     * 把时间根据时间格式转换为字符串.
     * @param date 需要转换的时间
     * @param format 时间格式
     * @return 返回转换后的时间字符串
     */
    public static String formatUnixDate(Date date, String format) {
        if (date != null) {
            return formatDate(date.getTime(), format);
        }
        return "";
    }

    /**
     * 把时间根据时间格式转换为字符串. unix 时间戳
     * @param date 需要转换的时间(秒)
     * @param format 时间格式
     * @return 返回转换后的时间字符串
     */
    public static String formatUnixDate(long date, String format) {
        // Seconds are scaled to milliseconds. Zero or negative seconds give "" via formatMillis.
        return formatMillis(date * 1000, format);
    }

    /**
     * 把时间字符串根据时间格式转换时间.
     * @param dateStr 需要转换的时间字符
     * @param format 时间格式
     * @return 返回转换后的时间
     */
    public static Date parseDate(String dateStr, String format){
        // Returns null for empty or unparseable text. Only ParseException is caught, so an invalid
        // pattern still throws IllegalArgumentException.
        if (!BZUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                return dateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 把时间字符串根据时间格式转换时间. 返回 unix 时间戳
     * @param dateStr 需要转换的时间字符
     * @param format 时间格式
     * @return 返回unix时间戳
     */
    public static long parseUnixDate(String dateStr, String format) {
        if (!BZUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                // Truncated to whole seconds. 0 is returned on failure, which cannot be told apart
                // from the epoch itself.
                return dateFormat.parse(dateStr).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    private static String formatMillis(long time, String fmt) {
        // Times at or before the epoch give "".
        if (time > 0) {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe. It
            // uses the default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat(fmt);
            return format.format(time);
        }
        return "";
    }

    /**
     * 格式化剩余的时间 - xx时xx分xx秒
     *
     * @param now timeMillis
     * @param target timeMillis
     * @return 多久是**
     */
    public static String remainTimeFormat(long now, long target) {
        return remainTimeFormat(target - now);
    }

    /**
     * 格式化剩余的时间 - xx时xx分xx秒
     *
     * @param remain 剩余时间
     * @return 多久是**
     */
    public static String remainTimeFormat(long remain) {
        // Day, hour and minute parts are added only when non-zero, and seconds are always two
        // digits. 90,061,000 ms gives 1天1小时1分01秒, 3,600,000 gives 1小时00秒, and 5,000 gives 05秒.
        StringBuilder target = new StringBuilder();
        List<Object> args = new ArrayList<>();
        long day = remain / (24 * 60 * 60 * 1000);
        if (day > 0) {
            target.append("%d天");
            args.add(day);
        }
        long remain2 = remain - day * 24 * 60 * 60 * 1000;
        long hour = remain2 / (60 * 60 * 1000);
        if (hour > 0) {
            target.append("%d小时");
            args.add(hour);
        }
        long remain3 = remain2 - hour * 60 * 60 * 1000;
        long min = remain3 / (60 * 1000);
        if (min > 0) {
            target.append("%d分");
            args.add(min);
        }
        long remain4 = remain3 - min * 60 * 1000;
        long second = remain4 / 1000;
        if (second >= 0) {
            target.append("%02d秒");
            args.add(second);
        }

        return String.format(target.toString(), args.toArray());
    }
    
    // 获取时间范围
    
    /**
     * 返回当天的最开始时间 eg: 2016-12-31 00:00:00.000
     */
    public static Date getDayBegin() {
        // Midnight of the current day in the default time zone.
        Calendar dayStart = new GregorianCalendar();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        return dayStart.getTime();
    }

    /**
     * 返回当天的最末时间 eg: 2016-12-31 23:59:59
     */
    public static Date getDayEnd() {
        Calendar dayEnd = new GregorianCalendar();
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        dayEnd.set(Calendar.MINUTE, 59);
        dayEnd.set(Calendar.SECOND, 59);
        return dayEnd.getTime();
    }

    /**
     * 获取昨天的开始时间  即前一天的 00:00:00
     * @return Date 日期
     */
    public static Date getBeginDayOfYesterday() {
        GregorianCalendar cal = new GregorianCalendar();
        // Starts from today's midnight so the result is also midnight.
        cal.setTime(getDayBegin());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    /**
     * 获取昨天的结束时间  即前一天的 23:59:59
     * @return Date 日期
     */
    public static Date getEndDayOfYesterDay() {
        GregorianCalendar cal = new GregorianCalendar();
        // Calendar arithmetic carries across month and year boundaries.
        cal.setTime(getDayEnd());
        cal.add(GregorianCalendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * 获取明天的开始时间
     * @return Date 日期
     */
    public static Date getBeginDayOfTomorrow() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(getDayBegin());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * 获取明天的结束时间
     * @return Date 日期
     */
    public static Date getEndDayOfTomorrow() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(getDayEnd());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * 获取本周的开始时间
     * @return Date 日期
     */
    public static Date getBeginDayOfWeek() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday. Sunday is moved to 8 so the week
        // runs Monday to Sunday, and 2 - dayofweek steps back to Monday. Wednesday (4) moves back
        // 2 days, Sunday (8) back 6.
        int dayofweek = c.get(Calendar.DAY_OF_WEEK);
        if (dayofweek == 1) {
            dayofweek += 7;
        }
        c.add(Calendar.DATE, 2 - dayofweek);
        return getDayStartTime(c.getTime());
    }

    /**
     * 获取本周的结束时间
     * @return Date 日期
     */
    public static Date getEndDayOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginDayOfWeek());
        // Monday plus 6 days is Sunday, and its end is 23:59:59.999.
        c.add(Calendar.DAY_OF_WEEK, 6);
        Date weekEndSta = c.getTime();
        return getDayEndTime(weekEndSta);
    }

    /**
     * 获取本月的开始时间
     * @return Date 日期
     */
    public static Date getBeginDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0 while getNowMonth starts at 1.
        calendar.set(getNowYear(), getNowMonth() - 1, 1);
        return getDayStartTime(calendar.getTime());
    }

    /**
     * 获取本月的结束时间
     * @return Date 日期
     */
    public static Date getEndDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so the length is read for this month. 5 is Calendar.DATE, the
        // day of month.
        calendar.set(getNowYear(), getNowMonth() - 1, 1);
        int day = calendar.getActualMaximum(5);
        calendar.set(getNowYear(), getNowMonth() - 1, day);
        return getDayEndTime(calendar.getTime());
    }

    /**
     * 获取本年的开始时间
     * @return Date 日期
     */
    public static Date getBeginDayOfYear() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, getNowYear());
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DATE, 1);
        return getDayStartTime(c.getTime());
    }

    /**
     * 获取本年的结束时间
     * @return Date 日期
     */
    public static Date getEndDayOfYear() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, getNowYear());
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DATE, 31);
        return getDayEndTime(c.getTime());
    }

    /**
     * 获取某天开始时间
     * @param d 日期
     * @return Timestamp 日期
     */
    public static java.sql.Timestamp getDayStartTime(Date d) {
        Calendar calendar = Calendar.getInstance();
        if (null != d) {
            calendar.setTime(d);
        }
        // A null date means today. The result is a java.sql.Timestamp, which is a Date.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new java.sql.Timestamp(calendar.getTimeInMillis());
    }

    /**
     * 获取某天结束时间
     * @param d 日期
     * @return Timestamp 日期
     */
    public static Timestamp getDayEndTime(Date d) {
        Calendar calendar = Calendar.getInstance();
        if (null != d) {
            calendar.setTime(d);
        }
        // End of day is 23:59:59.999.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return new java.sql.Timestamp(calendar.getTimeInMillis());
    }

    /**
     * 获取当前年份
     * @return Integer 年份
     */
    public static Integer getNowYear() {
        Date date = new Date();
        // The cast requires the default calendar to be a GregorianCalendar. Another calendar
        // system throws ClassCastException.
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        return gc.get(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     * @return 月份
     */
    public static int getNowMonth() {
        Date date = new Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        // Calendar.MONTH is 0-based, so this returns 1 to 12.
        return gc.get(Calendar.MONTH) + 1;
    }

    /**
     * 两个时间之间的天数
     * @param date1 日期
     * @param date2 日期
     * @return 日期
     */
    public static int getDiffDays(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("getDiffDays param is null!");
        }

        // Uses fixed 86,400,000 ms days, truncated toward zero: 1.9 days gives 1 and -1.9 days
        // gives -1. The result is negative when date2 is earlier.
        long diff = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
        return new Long(diff).intValue();
    }

    /**
     * 两个时间相差的毫秒数
     * @param str1 时间参数 1
     * @param str2 时间参数 2
     * @return str2 减去 str1 的毫秒数
     */
    public static long dateDiff(Date str1, Date str2) {
        long diff = str1.getTime();
        long diff2 = str2.getTime();
        // Positive when str2 is later. Neither argument may be null.
        return diff2 - diff;
    }

    /**
     * 两个时间比较
     * @param date 时间参数 1
     * @param date2 时间参数 2
     * @return 较大时间
     */
    public static Date max(Date date, Date date2) {
        // If one date is null the other is returned, and null if both are. Equal dates return
        // date2.
        if (date == null) {
            return date2;
        }
        if (date2 == null) {
            return date;
        }

        if (date.after(date2)) {
            return date;
        } else {
            return date2;
        }
    }

    /**
     * 两个时间比较
     * @param date 时间参数 1
     * @param date2 时间参数 2
     * @return 较小时间
     */
    public static Date min(Date date, Date date2) {
        // Null handling matches max. Equal dates return date.
        if (date == null) {
            return date2;
        }
        if (date2 == null) {
            return date;
        }

        if (date.after(date2)) {
            return date2;
        } else {
            return date;
        }
    }

    /**
     * 把日期的月份设为所属季度的第一个月.
     */
    public static Date getFirstSeasonDate(Date date) {
        // Maps the 0-based month to its quarter, 1 to 4. quarter * 3 - 3 is that quarter's first
        // month, so August (7) is quarter 3, giving July (6). Time is kept, and the day is kept
        // but limited to that month's length.
        final int[] SEASON = {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int sean = SEASON[c.get(Calendar.MONTH)];
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, sean * 3 - 3);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    /**
     * 获取当前日期的后 i 天
     */
    public static Date getNextDay(Date date, int i) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Out-of-range days roll over into other months: January 30 plus 5 gives February 4. A
        // negative i moves backward.
        gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) + i);
        return gc.getTime();
    }

    /**
     * 获取当前日期的前 i 天
     */
    public static Date getFrontDay(Date date, int i) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // A negative i moves forward.
        gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) - i);
        return gc.getTime();
    }

    /**
     * 生成起止月份之间每个月的日期集合
     * @param startYear 开始年
     * @param startMonth 开始月
     * @param endYear 结束年
     * @param endMonth 结束月
     * @param days 天
     * @return List
     */
    public static List getTimeList(int startYear, int startMonth, int endYear, int endMonth, int days) {
        // Months are 0-based (0 to 11). Across years it covers startMonth to 11 in the first year,
        // every month of the years in between, and 0 to endMonth in the last year. Each element is
        // one month's list from the three-argument overload.
        List list = new ArrayList();
        if (startYear != endYear) {
            for (int i = startMonth; i < 12; i++) {
                list.add(getTimeList(startYear, i, days));
            }
            for (int i = startYear + 1; i < endYear; i++) {
                for (int j = 0; j < 12; j++) {
                    list.add(getTimeList(i, j, days));
                }
            }
            for (int i = 0; i <= endMonth; i++) {
                list.add(getTimeList(endYear, i, days));
            }
        } else {
            for (int i = startMonth; i <= endMonth; i++) {
                list.add(getTimeList(startYear, i, days));
            }
        }
        return list;
    }

    /**
     * 自动生成月份日期集合
     * @param year 年
     * @param month 月
     * @param days 天
     * @return List
     */
    public static List getTimeList(int year, int month, int days) {
        List list = new ArrayList();
        // month is 0-based. days must be at least 1 or the loop never ends.
        GregorianCalendar gc = new GregorianCalendar(year, month, 1);
        int count = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Dates are taken every days days from the 1st while the day number is below the month's
        // length, then the last day is always added. A 31-day month with days 10 gives the 1st,
        // 11th, 21st and 31st.
        for (int i = 1; i < count; i += days) {
            list.add(gc.getTime());
            gc.add(Calendar.DAY_OF_MONTH, days); // 增加days天
        }
        gc = new GregorianCalendar(year, month, count);
        list.add(gc.getTime());
        return list;
    }

}
