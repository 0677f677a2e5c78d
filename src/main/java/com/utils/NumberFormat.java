package com.utils;

public class NumberFormat {
    /**
     * The number in value, as Common abbreviates it: "1.0M" for 1000000, "999,999" below a million.
     */
    public static String getNumFormat(String value) {
        return Common.getInstance().numDifferentiation(Long.parseLong(value.trim()));
    }
}
