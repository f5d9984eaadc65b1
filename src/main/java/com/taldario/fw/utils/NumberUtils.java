/*
 * Turns a count into a short rounded label ending in a plus sign. Chinese-language locales count
 * in ten-thousands and hundred-millions, using simplified or traditional characters, while all
 * other locales use thousands and then the words Million, Billion and Trillion. Each branch cuts
 * the count to its display step, and getFormatedNumber adds one step minus one before dividing by
 * the unit, so a label can round up to the next tenth. Also holds clamping and
 * nanosecond-to-millisecond helpers, and a main that prints sample labels.
 */
package com.taldario.fw.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public final class NumberUtils {

    public static CharSequence getHumanReadableNumber(Locale l, long installNumber) {
        CharSequence formatedInstallNumber;
        // Only the language is tested, so zh, zh_CN and zh_TW all enter this branch.
        boolean isAnySimpleChineseLocale = l.getLanguage().startsWith("zh");
        if (isAnySimpleChineseLocale) {
            // zh_CN, zh
            boolean isSimpleChineseLocale = true;
            // Matches the whole locale string, so zh_TW gets traditional units while other Chinese
            // regions such as zh_HK get simplified ones.
            if (l.toString().endsWith("TW")) {
                // zh_TW
                isSimpleChineseLocale = false;
            }
            if (isSimpleChineseLocale) {
                formatedInstallNumber = getHumanReadableNumberChinese(l, installNumber, UNIT_WAN_SIMPLE,
                        UNIT_YI_SIMPLE);
            } else {
                formatedInstallNumber = getHumanReadableNumberChinese(l, installNumber, UNIT_WAN_TRADITIONAL,
                        UNIT_YI_TRADITIONAL);
            }
        } else {
            // Non-Chinese locales.
            formatedInstallNumber = getHumanReadableNumberUniversal(l, installNumber);
        }
        return formatedInstallNumber;
    }

    private static CharSequence getHumanReadableNumberUniversal(Locale l, long installNumber) {
        // Counts under 1000 are raised to 1000 and then cut to a whole thousand, so 89 and 1400
        // both show "1,000+".
        installNumber = (installNumber >= VALUE_KILO) ? installNumber : VALUE_KILO;
        installNumber = (installNumber / VALUE_KILO) * VALUE_KILO;
        String formatedInstallNumber = "";
        // The added 999 limits this branch to counts below one million. For example, 999999
        // becomes 999000 and shows "999,000+".
        if ((installNumber + VALUE_KILO - 1) < VALUE_MILLION) {
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, 1, 1) + PLUS;
        } else if (installNumber < VALUE_MILLION * 2) {
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_MILLION,
                    VALUE_KILO) + SPACE + MILLION + PLUS;
        } else if (installNumber + VALUE_MILLION - 1 < VALUE_BILLION) {
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_MILLION,
                    VALUE_KILO) + SPACE + MILLIONS + PLUS;
        } else if (installNumber < 2 * VALUE_BILLION) {
            // The billion and trillion ranges repeat the same pattern, with the step raised to a
            // million and then a billion.
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_BILLION,
                    VALUE_MILLION) + SPACE + BILLION + PLUS;
        } else if (installNumber + VALUE_BILLION - 1 < VALUE_TRILLION) {
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_BILLION,
                    VALUE_MILLION) + SPACE + BILLIONS + PLUS;
        } else if (installNumber < 2 * VALUE_TRILLION) {
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_TRILLION,
                    VALUE_BILLION) + SPACE + TRILLION + PLUS;
        } else {
            // Everything from 2 trillion up stays in trillions, since there is no larger unit.
            formatedInstallNumber += getFormatedNumber(UNIVERSAL_DECIMAL_FORMAT, installNumber, VALUE_TRILLION,
                    VALUE_BILLION) + SPACE + TRILLIONS + PLUS;
        }
        return formatedInstallNumber;
    }

    private static CharSequence getHumanReadableNumberChinese(Locale l, long installNumber, String unitW, String unitY) {
        String formatedInstallNumber = "";
        // Counts under 10000 are shifted up by 10000, not clamped. So 89 becomes 10089 and shows
        // "1万+", and 9999 becomes 19999 and shows "2万+".
        installNumber = (installNumber >= VALUE_WAN) ? installNumber : installNumber + VALUE_WAN;
        // Counts from 99990001 up switch to the hundred-million unit. For example, 12300 shows
        // "1.2万+", while 99999999 gives (99999999 + 9999) / 1e8 and shows "1亿+".
        if (installNumber + VALUE_WAN - 1 < VALUE_YI) {
            formatedInstallNumber += getFormatedNumber(CHINESE_DECIMAL_FORMAT, installNumber, VALUE_WAN, 1) + unitW;
        } else {
            formatedInstallNumber += getFormatedNumber(CHINESE_DECIMAL_FORMAT, installNumber, VALUE_YI, VALUE_WAN)
                    + unitY;
        }
        formatedInstallNumber += PLUS;
        return formatedInstallNumber;
    }

    private static String getFormatedNumber(DecimalFormat decimalFormat, long installNumber, long round, long ignore) {
        // A round below 1 is forced to 1, so the division never divides by zero.
        round = round >= 1 ? round : 1;
        // Adding ignore - 1 lifts the value to the top of its step, so the label never shows less
        // than the step's upper end would.
        double result = (double) (installNumber + (ignore - 1)) / round;
        String formatedInstallNumber;
        try {
            // DecimalFormat keeps at most one fraction digit and rounds half-even by default. The
            // integer division below is used only if formatting throws.
            formatedInstallNumber = decimalFormat.format(result);
        } catch (Exception e) {
            formatedInstallNumber = Long.toString(installNumber / round);
        }
        return formatedInstallNumber;
    }

    /**
     * Prints the label for every pairing of the listed locales and counts to standard output.
     */
    public static void main(String[] args) {
        Locale[] locales = new Locale[] { Locale.SIMPLIFIED_CHINESE, Locale.CHINA, Locale.CHINESE,
                Locale.TRADITIONAL_CHINESE, Locale.TAIWAN, Locale.US, Locale.UK, Locale.CANADA_FRENCH, };
        long[] values = new long[] { 89L, 1000L, 1400L, 9999L, 10001L, 12300L, 994000L, 999999L, 1000001L,
                1112000L, 9999999L, 10000000L, 11238232L, 99999999L, 100000000L, 128912700L, 999999999L,
                1823234782L, 80393028372L, 999999999999L, 1010000000000L, 80202823723803L, };
        for (Locale l : locales) {
            for (long value : values) {
                System.out.println(l + ", " + value + " = " + NumberUtils.getHumanReadableNumber(l, value));
            }
        }
    }

    public static long makeSureValueIsValidLong(long value, long validMin, long validMax) {
        // Clamps value into the range. If validMin exceeds validMax, validMax wins, so (5, 10, 3)
        // gives 3.
        return Math.min(validMax, Math.max(validMin, value));
    }

    public static int makeSureValueIsValidInt(int value, int validMin, int validMax) {
        return Math.min(validMax, Math.max(validMin, value));
    }

    public static String toMS(long nsValue) {
        // Divides in float and formats with Locale.US so the decimal mark is a dot; 1500000 ns
        // gives "  1.5000", padded to eight characters.
        return String.format(Locale.US, "%8.4f", nsValue / 1000000f);
    }

    /**
     * Groups integer digits in fours, matching the ten-thousand unit, with one optional decimal.
     */
    private static final DecimalFormat CHINESE_DECIMAL_FORMAT = new DecimalFormat("#,###0.#");
    /**
     * Groups integer digits in threes, with one optional decimal.
     */
    private static final DecimalFormat UNIVERSAL_DECIMAL_FORMAT = new DecimalFormat("#,##0.#");

    private static final String UNIT_WAN_SIMPLE = "万";
    private static final String UNIT_YI_SIMPLE = "亿";
    private static final String UNIT_WAN_TRADITIONAL = "萬";
    private static final String UNIT_YI_TRADITIONAL = "億";
    private static final String PLUS = "+";
    private static final String SPACE = " ";
    private static final String MILLION = "Million";
    private static final String MILLIONS = "Millions";
    private static final String BILLION = "Billion";
    private static final String BILLIONS = "Billions";
    private static final String TRILLION = "Trillion";
    private static final String TRILLIONS = "Trillions";
    private static final long VALUE_KILO = 1000;
    /**
     * Derived units as long values: wan is 10^4, yi 10^8, billion 10^9 and trillion 10^12.
     */
    private static final long VALUE_WAN = VALUE_KILO * 10;
    private static final long VALUE_MILLION = VALUE_KILO * VALUE_KILO;
    private static final long VALUE_YI = VALUE_WAN * VALUE_WAN;
    private static final long VALUE_BILLION = VALUE_KILO * VALUE_MILLION;
    private static final long VALUE_TRILLION = VALUE_KILO * VALUE_BILLION;
}
