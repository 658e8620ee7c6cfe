package com.just.core.basic.helper;

import java.util.regex.Pattern;

public final class PhoneValidator {
    /**
     * A mobile number (11 digits, 13x to 19x) or a fixed line with its area code (010-12345678,
     * 075512345678).
     */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number).matches();
    }
}
