/*
 * Text helpers shared by the HUDs and the Hypixel features: colour codes and odd glyphs stripped,
 * registry ids made readable, effect levels as roman numerals and tick counts as a clock.
 */
package com.zalsavik.master;

import java.util.regex.Pattern;

/** Small string helpers. */
public final class Util {

    private Util() {}

    /**
     * Matches a section sign plus the one character after it, so the marker and its code letter go
     * together; plain("§aHello§r ") gives "Hello" after the trim.
     */
    private static final Pattern CODES = Pattern.compile("§.");

    /** Colour codes stripped. */
    public static String plain(String s) {
        return s == null ? "" : CODES.matcher(s).replaceAll("").trim();
    }

    /**
     * Matches every character outside printable ASCII except ⏣, which is kept so area lines can
     * still be matched on that symbol.
     */
    private static final Pattern ODD = Pattern.compile("[^\\x20-\\x7E⏣]");

    /** Colour codes and unrenderable glyphs stripped, for display. */
    public static String strip(String s) {
        // Colour codes are removed before ODD runs, because ODD alone would drop the section sign
        // but leave its code letter behind; null yields "".
        return s == null ? "" : ODD.matcher(CODES.matcher(s).replaceAll("")).replaceAll("").trim();
    }

    public static String pretty(String id) {
        StringBuilder sb = new StringBuilder();
        // Splits on underscores and slashes, skips empty parts and capitalises only the first
        // letter: "dark_forest" gives "Dark Forest", "a__b" gives "A B".
        for (String part : id.split("[_/]")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    // Ticks as m:ss
    public static String clock(int ticks) {
        int s = ticks / 20;
        return s / 60 + ":" + String.format("%02d", s % 60);
    }

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_SIGNS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /** 1 gives "I", 4 gives "IV"; values outside 1..3999 are written as plain numbers. */
    public static String roman(int n) {
        if (n < 1 || n > 3999) return String.valueOf(n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            for (; n >= ROMAN_VALUES[i]; n -= ROMAN_VALUES[i]) sb.append(ROMAN_SIGNS[i]);
        }
        return sb.toString();
    }
}
