/*
 * Formats epoch milliseconds as a date-time string or a compact date string in the default time
 * zone, and returns a fixed fallback string if formatting throws.
 */
package org.cyritra.bloc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * format time as yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        try {
            // A new formatter is built on each call, so no formatter is shared between threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(time));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "1970-01-01 08:00:00";
    }


    public static String formatDate(long time){
        try {
            SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
            return format.format(new Date(time));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "19700101";
    }
}
