/*
 * Checks phone numbers and email addresses against regular expressions, and null input gives
 * false.
 */
package com.rendanor.util;

import java.util.regex.Pattern;

public class PatternUtils {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEamilAddress(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
