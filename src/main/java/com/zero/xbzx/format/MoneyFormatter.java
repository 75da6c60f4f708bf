/*
 * Turns fen amounts into yuan text, and converts string inputs to fen first.
 */
package com.zero.xbzx.format;

import java.math.BigDecimal;

/** Money kept in fen, shown in yuan without trailing zeros: 5000 → "50", 1250 → "12.5", 1234 → "12.34". */
public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(long fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen, 2).stripTrailingZeros();
        // valueOf(fen, 2) moves the decimal point two places left. Stripping 5000 gives 5E+1, a
        // negative scale that setScale(0) turns back into a plain 50.
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }

    public static String format(int fen) {
        return format((long) fen);
    }

    public static String formatMoney(int fen) {
        return format(fen);
    }

    public static String formatPrice(long fen) {
        return format(fen);
    }

    /** A yuan amount written with decimals, shown as format shows it: "12.50" → "12.5". */
    public static String formatMoney(String yuan) {
        // Digits past the fen are dropped: "12.345" becomes 1234 fen and shows as "12.34". A
        // string that is not a number throws NumberFormatException.
        return format(new BigDecimal(yuan).movePointRight(2).longValue());
    }

    public static String formatPrice(String yuan) {
        return formatMoney(yuan);
    }
}
