package org.cyritra.bloc.utils;

import java.math.BigDecimal;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for text that holds more than blanks and is not the word "null".
     */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0 && !"null".equalsIgnoreCase(text.trim());
    }

    /**
     * value / divisor rounded half up to the given number of decimals, e.g. (1234, 1000.0, 2) gives
     * "1.23".
     */
    public static String formatSeconds(long value, double divisor, int scale) {
        return new BigDecimal(value).divide(new BigDecimal(divisor), scale, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }
}
