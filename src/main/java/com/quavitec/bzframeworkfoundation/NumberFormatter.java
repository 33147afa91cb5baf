/*
 * Formats a double with exactly two decimals, rounding half up, so 7 gives "7.00"; the decimal
 * separator follows the default locale.
 */
package com.quavitec.bzframeworkfoundation;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额格式化
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * 保留两位小数，四舍五入：12.5 为 "12.50"
     */
    public static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
