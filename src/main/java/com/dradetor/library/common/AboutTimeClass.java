/*
 * Static helpers built on java.util.Calendar that turn the current time or a split date string
 * into numbers for weekdays, packed dates, parts of the day and week parity. Most weekday results
 * run from 1 for Monday to 7 for Sunday. Several helpers also accept years offset by 1911, adding
 * or subtracting that offset before working with Calendar. Each date-string helper starts from
 * Calendar.getInstance() and sets only year, month and day, so the time of day stays the current
 * one.
 */
package com.dradetor.library.common;

import com.dradetor.library.data.CommandPool;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AboutTimeClass {

    /**
     * Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 gives Sunday 0, which is
     * then mapped to 7, so Monday is 1 and Sunday is 7.
     */
    public static int getNowWeekDay() {
        Calendar c = Calendar.getInstance();
        int yearWeekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        return yearWeekDay != 0 ? yearWeekDay : 7;
    }

    /**
     * Packs the date as year*10000 + month*100 + day; for month 3 and day 5 the low digits are
     * 0305, so the result reads as yyyymmdd.
     */
    public static int getTodayDay() {
        Calendar c = Calendar.getInstance(Locale.TAIWAN);
        int year = c.get(Calendar.YEAR) * 10000;
        int month = (c.get(Calendar.MONTH) + 1) * 100;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return year + month + day;
    }

    /**
     * Same packing as getTodayDay, but the year is first reduced by 1911, giving a three-digit
     * year part.
     */
    public static int getMGTodayDay() {
        Calendar c = Calendar.getInstance();
        int year = (c.get(Calendar.YEAR) - 1911) * 10000;
        int month = (c.get(Calendar.MONTH) + 1) * 100;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return year + month + day;
    }

    /**
     * Takes "year,month,day" split on commas with a 1-based month, and returns 1 for Monday up to
     * 7 for Sunday.
     */
    public static int getWeekOfDay(String yymmdd) {
        String str[] = yymmdd.split(",");
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Integer.parseInt(str[0]));
        cc.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
        cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
        int yearWeekDay = cc.get(Calendar.DAY_OF_WEEK) - 1;
        return yearWeekDay != 0 ? yearWeekDay : 7;
    }

    /**
     * Splits on "/" and uses the raw DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, as the index
     * into CommandPool.weekday, unlike the shifted weekday numbers used by the other helpers.
     */
    public static String getDateAndWeekOfDay(String yymmdd) {
        String str[] = yymmdd.split("/");
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Integer.parseInt(str[0]));
        cc.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
        cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
        int yearWeekDay = cc.get(Calendar.DAY_OF_WEEK);
        return String.format("%s年%s月%s日 %s", str[0], str[1], str[2], CommandPool.weekday[yearWeekDay]);
    }

    /**
     * Like getWeekOfDay, but splits on "/" and adds 1911 to the year before setting it.
     */
    public static int getRepublicEraWeekOfDay(String yymmdd) {
        String str[] = yymmdd.split("/");
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Integer.parseInt(str[0]) + 1911);
        cc.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
        cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
        int yearWeekDay = cc.get(Calendar.DAY_OF_WEEK) - 1;
        return yearWeekDay != 0 ? yearWeekDay : 7;
    }

    public static int getNowHour() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Packs the time as hour*100 + minute and returns 1 from 600 up to before 1400, 2 from 1400 up
     * to before 1830, and 3 otherwise; for example 14:15 gives 1415 and so 2.
     */
    public static int getNowHour(int phyType) {
        Calendar c = Calendar.getInstance();
        int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        int mor[] = {600, 1400, 1830};
        int hour = time >= mor[0] && time < mor[1] ? 1 : 3;
        hour = time >= mor[1] && time < mor[2] ? 2 : hour;
        return hour;
    }

    /**
     * Returns -1 unless the date is today. Otherwise it returns 0 for 600 to 1159, 1 for 1200 to
     * 1659, 3 above 2200 and 2 in every other case; 2200 itself gives 2 and 2201 gives 3.
     */
    public static int getRemindNowDayTime(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        if (isToday(year, month, day)) {
            int mor[] = {600, 1200, 1700, 2200};
            int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
            int hour = time >= mor[0] && time < mor[1] ? 0 : 2;
            hour = time >= mor[1] && time < mor[2] ? 1 : hour;
            hour = time > mor[3] ? 3 : hour;
            return hour;
        }
        return -1;
    }

    /**
     * Adds 1911 to the year and passes "year,month,day" to getWeekOfDay, whose 1 to 7 result
     * indexes weekDay, so index 0 is never used. The month and day text is copied as given,
     * without padding.
     */
    public static String republicEraToDC(String dt) {
        String weekDay[] = {"", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        String str[] = dt.split("/");
        int w = AboutTimeClass.getWeekOfDay(Integer.parseInt(str[0]) + 1911 + "," + str[1] + "," + str[2]);
        return Integer.parseInt(str[0]) + 1911 + "年" + str[1] + "月" + str[2] + "日 " + weekDay[w];
    }

    /**
     * True when WEEK_OF_MONTH is odd, for example in weeks 1, 3 and 5.
     */
    public static boolean isSingleWeek() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        return  (week % 2) != 0;
    }

    /**
     * Instance method, unlike the other overloads, and it reads the week from the calendar passed
     * in.
     */
    public boolean isSingleWeek(Calendar calendar) {
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        return (week % 2) != 0;
    }

    public static boolean isSingleWeek(String bookingDate) {
        String str[] = bookingDate.split("/");
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Integer.parseInt(str[0]));
        cc.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
        cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
        int week = cc.get(Calendar.WEEK_OF_MONTH);
        return (week % 2) != 0;
    }

    /**
     * spr is passed to String.split as a regular expression, so a separator such as "." must be
     * escaped.
     */
    public static boolean isSingleWeek(String dt, String spr) {
        String str[] = dt.split(spr);
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Integer.parseInt(str[0]));
        cc.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
        cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));
        int week = cc.get(Calendar.WEEK_OF_MONTH);
        return (week % 2) != 0;
    }

    public static boolean isToday(int year, int month, int day) {
        // Years below 1000 are treated as offset ones and get 1911 added; month is 1-based.
        year = year < 1000 ? year + 1911 : year;
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == year
                && calendar.get(Calendar.MONTH) == month - 1
                && calendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * True when the date is not today, or when the current hour*100 + minute is at or below
     * booklimit[pt]. Because || short-circuits, booklimit[pt] is read only for today, and only
     * then does a pt outside 0 to 2 throw. With pt 1, 16:00 gives true and 16:01 gives false.
     */
    public static boolean canBooking(int year, int month, int day, int pt) {
        int[] booklimit = {1100, 1600, 2000};
        year = year < 1000 ? year + 1911 : year;
        Calendar calendar = Calendar.getInstance();
        return !(calendar.get(Calendar.YEAR) == year
                && calendar.get(Calendar.MONTH) == month - 1
                && calendar.get(Calendar.DAY_OF_MONTH) == day) ||
                (calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)) <= booklimit[pt];
    }
}
