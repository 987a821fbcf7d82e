/*
 * Static helpers that convert between Date, epoch milliseconds and pattern-formatted strings,
 * shift times by minutes, compute today's bounds and build zero-padded schedule labels. Each call
 * creates its own SimpleDateFormat or Calendar, so no formatter is shared between calls, and all
 * results use the device's default time zone and locale. getScheduleTime(long) uses
 * getTodayMorning and getTodayNight to choose between a short hour:minute label and the full label
 * from the int overload, which pads its fields through getFormatTime.
 */
package cn.rongcloud.rce.lib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Date Utils class
 */
public class DateUtils {

    public static final String LOG_TAG = "diff";

    /**
     * Builds a new formatter from formatStr on each call; the pattern must be valid
     * SimpleDateFormat syntax.
     */
    public static String dateToString(Date data,String formatStr){
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(data);
    }

    public static Date stringToDate(String str,String formatStr){
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date myDate = null;
        try {
            myDate = sdf.parse(str);
        } catch (ParseException e) {
            // 解析失败时返回 null
        }
        return myDate;
    }

    /**
     * Parses DateStr with formatStr, adds minuteCount (a negative count subtracts) and formats the
     * result with the same pattern, so fields the pattern lacks are lost: with "HH:mm", "23:50"
     * plus 15 gives "00:05". DateStr must parse under formatStr; a null DateStr returns null.
     */
    public static String addMinutes(String DateStr,int minuteCount,String formatStr){
        if (DateStr != null) {
            Date sDate = stringToDate(DateStr,formatStr);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sDate);
            calendar.add(Calendar.MINUTE, minuteCount);
            return dateToString(calendar.getTime(),formatStr);

        }
        return null;
    }

    /**
     * Same minute shift on a Date; Calendar.add carries into hours, days and years, and a null
     * input gives null.
     */
    public static Date addMinutes(Date sDate,int minuteCount){
        if (sDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sDate);
            calendar.add(Calendar.MINUTE, minuteCount);
            return calendar.getTime();

        }
        return null;
    }

    public static String formatTimeSimple(long when,String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(pattern);
        Date date = new Date();
        date.setTime(when);
        return sdf.format(date);
    }

    //字符串转毫秒
    public static long formatTimeStringToMillis(String strTime,String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(pattern);
        String returnTime = "";
        try {
            // The substring spans the whole string, so the text round-trip leaves the parsed epoch
            // milliseconds unchanged.
            long time = simpleDateFormat.parse(strTime).getTime();
            String strTimeStamp = String.valueOf(time);
            returnTime = strTimeStamp.substring(0, strTimeStamp.length());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.parseLong(returnTime);
    }

    /**
     * 获取当前日期开始时间戳
     *
     * @return 时间戳
     */
    public static long getTodayMorning() {
        // Zeroes the hour, minute, second and millisecond of the current time, giving the first
        // millisecond of today in the default time zone.
        Calendar curDate = Calendar.getInstance();
        curDate.set(Calendar.HOUR_OF_DAY, 0);
        curDate.set(Calendar.SECOND, 0);
        curDate.set(Calendar.MINUTE, 0);
        curDate.set(Calendar.MILLISECOND, 0);
        return curDate.getTimeInMillis();
    }

    /**
     * 获取当前日期结束时间戳
     *
     * @return 时间戳
     */
    public static long getTodayNight() {
        // Moves the current time to 23:59:59.999, the last millisecond of today.
        Calendar curDate = Calendar.getInstance();
        curDate.set(Calendar.HOUR_OF_DAY, 23);
        curDate.set(Calendar.SECOND, 59);
        curDate.set(Calendar.MINUTE, 59);
        curDate.set(Calendar.MILLISECOND, 999);
        return curDate.getTimeInMillis();
    }

    /**
     * 判断当前日历是否为今年
     *
     * @param timeInMillis 时间戳
     * @return 是否是今年
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isCurrentYear(long timeInMillis) {
        // Extracts the timestamp's year as a four-digit string and compares it with the current
        // Calendar year, both in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(sdf.format(timeInMillis));
        Calendar mDate = Calendar.getInstance();
        int mYear = mDate.get(Calendar.YEAR);
        return mYear == year ? true : false;
    }

    /**
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @return 把显示格式字符串增加0
     */
    public static String getScheduleTime(int year, int month, int day, int hour, int minute) {
        // Expects a 1-based month; the output has the shape year/MM/dd HH:mm, with every field
        // after the year padded to two digits by getFormatTime.
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("/").append(getFormatTime(month)).append("/").append(getFormatTime(day)).append(" ").append(getFormatTime(hour)).append(":").append(
                getFormatTime(minute));
        return builder.toString();
    }

    /**
     * Left-pads values below 10 with one zero: 7 gives "07", while 12 stays "12".
     */
    private static String getFormatTime(int timeValue) {
        StringBuilder builder = new StringBuilder();
        if (timeValue < 10) {
            builder.append("0").append(timeValue);
        }
        else {
            builder.append(timeValue);
        }
        return builder.toString();

    }

    /**
     * 今天内的时间只显示时分，否则显示完整日期
     *
     * @param timeInMillis 时间戳
     * @return 把显示格式字符串增加0
     */
    public static String getScheduleTime(long timeInMillis) {
        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(timeInMillis);
        int year = curDate.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the month + 1 passed below.
        int month = curDate.get(Calendar.MONTH);
        int day = curDate.get(Calendar.DATE);
        int hour = curDate.get(Calendar.HOUR_OF_DAY);
        int minute = curDate.get(Calendar.MINUTE);
        // Both bounds are strict, so a timestamp exactly at midnight or at 23:59:59.999 falls
        // through to the full date label.
        if (timeInMillis > getTodayMorning() && timeInMillis < getTodayNight()) {
            return getFormatTime(hour) + ":" + getFormatTime(minute);
        }
        else {
            return getScheduleTime(year, month + 1, day, hour, minute);
        }
    }

    /**
     * 按格式获取当前日期字符串
     *
     * @return
     */
    public static String getStringToday(String formatStr) {

        Date currentTime = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);

        String dateString = formatter.format(currentTime);

        return dateString;
    }

    /**
     * 获取当前时间一分钟后的显示字符串
     *
     * @return
     */
    public static String getDefaultScheduleTime() {
        Calendar curDate = Calendar.getInstance();
        curDate.add(Calendar.MINUTE, 1);// 当前时间增加1分钟
        int year = curDate.get(Calendar.YEAR);
        int month = curDate.get(Calendar.MONTH);
        int day = curDate.get(Calendar.DATE);
        int hour = curDate.get(Calendar.HOUR_OF_DAY);
        int minute = curDate.get(Calendar.MINUTE);
        // Calendar.add above rolls over into the next hour, day or year, so the label stays valid
        // at 23:59; the month is made 1-based for getScheduleTime.
        return getScheduleTime(year, month + 1, day, hour, minute);

    }

    /**
     * 获取两个日期的时间差(分钟)
     * getTime 返回自 1970 年 1 月 1 日 00:00:00 GMT 以来此 Date 对象表示的毫秒数。
     *
     * @param sDate 开始日期
     * @param eDate 结束日期
     * @return 时间差(分钟)
     */
    public static long compareMin(Date sDate, Date eDate) {
        long diff = 0;
        long min = 0;
        // A null on either side returns 0.
        if (sDate != null && eDate != null) {
            if (eDate.getTime() >= sDate.getTime()) {
                diff = eDate.getTime() - sDate.getTime();
            } else if (eDate.getTime() < sDate.getTime()) {
                // An end earlier than the start is treated as falling on the following day by
                // adding 86400000 ms (24 hours): start 23:30 and end 00:10 give -84000000 +
                // 86400000 = 2400000 ms, which is 40 minutes.
                diff = eDate.getTime() + 86400000L - sDate.getTime();
            }
            // Math.abs keeps the result non-negative when the end is more than a day earlier, and
            // integer division drops partial minutes, so 90 seconds counts as 1.
            min = Math.abs(diff) / 60000L;
        }
        return min;
    }

    /**
     * 获取小时对应显示文字
     *
     * @param hour 小时(24小时制)
     * @return
     */
    public static String showTimeView(int hour) {
        // Maps hours 22–24, 0–6, 7–12 and 13–21 to four different labels; hour 6 belongs to the
        // second range and 12 to the third, and any value outside 0–24 returns null.
        if (hour >= 22 && hour <= 24) {
            return "晚上";
        }
        else if (hour >= 0 && hour <= 6) {
            return "凌晨";
        }
        else if (hour > 6 && hour <= 12) {
            return "上午";
        }
        else if (hour > 12 && hour < 22) {
            return "下午";
        }
        else {
            return null;
        }
    }
}
