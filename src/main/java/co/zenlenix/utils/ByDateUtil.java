package co.zenlenix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ByDateUtil {
    /** Server time minus this device's time, in seconds (see setTimeSync). */
    private static long offset;

    /** The current time in seconds, corrected by the last server time given to setTimeSync. */
    public static long getTime() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    /** Takes the server's time in seconds. */
    public static void setTimeSync(long serverTime) {
        offset = serverTime - System.currentTimeMillis() / 1000;
    }

    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String getStringByFormat(long millis, String format) {
        return getStringByFormat(new Date(millis), format);
    }

    public static String getDateToString(long millis, String format) {
        return getStringByFormat(new Date(millis), format);
    }

    /** The parsed date, or null when the text does not match the format. */
    public static Date getDateByFormat(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(new Date(), format);
    }

    /** Seven "yyyy-MM-dd" dates: the day before date, date itself and the five days after it. */
    public static List<String> getSevendateBase(Date date) {
        List<String> dates = new ArrayList<>();
        for (int i = -1; i <= 5; i++) {
            dates.add(getStringByFormat(shift(date, i), "yyyy-MM-dd"));
        }
        return dates;
    }

    public static boolean isToday(Date date) {
        return sameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        return sameDay(date, shift(new Date(), -1));
    }

    public static boolean isTomorrow(Date date) {
        return sameDay(date, shift(new Date(), 1));
    }

    private static Date shift(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static boolean sameDay(Date a, Date b) {
        return getStringByFormat(a, "yyyy-MM-dd").equals(getStringByFormat(b, "yyyy-MM-dd"));
    }
}
