package com.dradetor.library.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date read from text in the given pattern, e.g. "20240305" with "yyyyMMdd", split into its
 * parts for display. Text that does not parse throws IllegalArgumentException.
 */
public class DisplayTimeItem {
    private final Calendar calendar = Calendar.getInstance(Locale.TAIWAN);

    public DisplayTimeItem(String dateString, String pattern) {
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.TAIWAN).parse(dateString));
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateString, e);
        }
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 星期日 to 星期六.
     */
    public String getWeekDayName() {
        return CommandPool.weekday[calendar.get(Calendar.DAY_OF_WEEK)];
    }
}
