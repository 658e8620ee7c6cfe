package com.just.lzj.libs.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.Date;

/**
 * Date texts through Joda-Time, in the device's time zone.
 */
public final class JodaUtils {

    /**
     * A call time as a list shows it: today "HH:mm", yesterday "昨天 HH:mm", earlier this year
     * "MM-dd HH:mm", before that "yyyy-MM-dd".
     */
    public static String getDateDesc1(Date date) {
        DateTime time = new DateTime(date);
        LocalDate day = time.toLocalDate();
        LocalDate today = LocalDate.now();
        if (day.equals(today)) {
            return time.toString("HH:mm");
        }
        if (day.equals(today.minusDays(1))) {
            return time.toString("昨天 HH:mm");
        }
        if (day.getYear() == today.getYear()) {
            return time.toString("MM-dd HH:mm");
        }
        return time.toString("yyyy-MM-dd");
    }

    public static String getCurrentDate() {
        return DateTime.now().toString("yyyy-MM-dd");
    }

    public static String getCurrentTime() {
        return DateTime.now().toString("HH:mm:ss");
    }
}
