/*
 * Each operation turns both operands into BigDecimal through their decimal text, computes exactly,
 * and converts the result back to a double.
 */
package co.zenlenix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on ints and doubles; a scale rounds the result half up to that many
 * places.
 */
public class ByBigDecimalUtil {
    /**
     * Places kept when div is called without a scale: div(1, 3) gives 0.3333333333.
     */
    private static final int DIV_SCALE = 10;

    private static BigDecimal of(Number n) {
        // Going through String.valueOf turns 0.1 into exactly 0.1 rather than the double's binary
        // value, so add(0.1, 0.2) returns 0.3, not 0.30000000000000004.
        return new BigDecimal(String.valueOf(n));
    }

    public static double add(Number a, Number b) {
        return of(a).add(of(b)).doubleValue();
    }

    public static double add(Number a, Number b, int scale) {
        // HALF_UP rounds a final 5 away from zero: add(1.004, 0.001, 2) is 1.005, which gives
        // 1.01.
        return of(a).add(of(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(Number a, Number b) {
        return of(a).subtract(of(b)).doubleValue();
    }

    public static double sub(Number a, Number b, int scale) {
        return of(a).subtract(of(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(Number a, Number b) {
        return of(a).multiply(of(b)).doubleValue();
    }

    public static double mul(Number a, Number b, int scale) {
        return of(a).multiply(of(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double div(Number a, Number b) {
        return div(a, b, DIV_SCALE);
    }

    public static double div(Number a, Number b, int scale) {
        // A zero divisor throws ArithmeticException.
        return of(a).divide(of(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
