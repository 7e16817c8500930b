/*
 * Formats a price with exactly two decimals, a dot separator under any locale, and halves rounded
 * up, so 2.5 gives 2.50 and 0.125 gives 0.13.
 */
package com.shopping.discount.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 价格格式化
 */
public class DecimalUtils {

    /**
     * 保留两位小数, 如 9.9 -> "9.90"
     */
    public static String floatToSting(float value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
