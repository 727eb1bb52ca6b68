package com.norrotec.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for the json converters and the network classes.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    /**
     * A decimal number, with an optional sign, fraction and exponent: "12", "-3", "4.50", ".5",
     * "1.5E12" (the form Gson writes large numbers in).
     */
    public static boolean isNumeric(String str) {
        return str != null && str.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }

    /**
     * A whole number that fits in a long.
     */
    public static boolean isLong(String str) {
        if (str == null || !str.trim().matches("[+-]?\\d+")) return false;
        try {
            Long.parseLong(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The number the text holds, or null when it holds none.
     */
    public static Double getNumber(String str) {
        return isNumeric(str) ? Double.valueOf(str.trim()) : null;
    }

    /**
     * Splits on the literal separator, leaving out empty pieces.
     */
    public static String[] split(String str, String separator) {
        if (str == null) return null;
        List<String> parts = new ArrayList<>();
        int start = 0;
        int at;
        while (!isEmpty(separator) && (at = str.indexOf(separator, start)) >= 0) {
            if (at > start) parts.add(str.substring(start, at));
            start = at + separator.length();
        }
        if (start < str.length()) parts.add(str.substring(start));
        return parts.toArray(new String[0]);
    }

    /**
     * Replaces every occurrence of the literal text find.
     */
    public static String replaceAll(String text, String find, String replacement) {
        if (text == null || isEmpty(find)) return text;
        return text.replace(find, replacement == null ? "" : replacement);
    }
}
