// Stand-in for the platform: date helpers, dates written "yyyy-MM-dd".
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HRDateTimeUtils {
    /** a falls on an earlier calendar day than b; false when either is null. */
    public static boolean dayBefore(Date a, Date b) {
        return a != null && b != null && format(a).compareTo(format(b)) < 0;
    }

    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
