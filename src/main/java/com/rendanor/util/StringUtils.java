package com.rendanor.util;

public class StringUtils {

    /**
     * True for null and for "". A string of blanks is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
