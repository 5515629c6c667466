package com.rendanor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * The amount typed by the user with two decimals ("12.5" gives "12.50"), or "" when it is not
     * a number above zero.
     */
    public static String twoDecimalNumberString(String number) {
        BigDecimal value;
        try {
            value = new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (value.signum() <= 0) {
            return "";
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The number in an amount string; 0 for null, empty or unreadable text.
     */
    public static double Double(String number) {
        if (number == null) {
            return 0;
        }
        try {
            return Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
