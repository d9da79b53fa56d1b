/*
 * Builds number formats with an apostrophe as the grouping separator, formats nullable doubles
 * with a fixed number of decimals, and tests or parses int strings.
 */
package ch.bellevo.expovit.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class NumberUtil {
    public static final long ONE_MILLION = 1000000L;

    public static DecimalFormat createNumberFormat() {
        // Starts from the default-locale format and overrides only the two separators, so
        // 1234567.5 prints as 1'234'567.5.
        DecimalFormat result = (DecimalFormat) NumberFormat.getNumberInstance();
        DecimalFormatSymbols symbols = result.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('\'');
        symbols.setDecimalSeparator('.');
        result.setDecimalFormatSymbols(symbols);
        return result;
    }

    public static DecimalFormat createIntegerFormat() {
        // Only grouping is changed here; the locale's decimal separator stays.
        DecimalFormat result = (DecimalFormat) NumberFormat.getIntegerInstance();
        DecimalFormatSymbols symbols = result.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('\'');
        result.setDecimalFormatSymbols(symbols);
        return result;
    }

    /**
     * Minimum and maximum fraction digits are equal, so the digit count is exact: format(2,
     * 1234.5) gives "1'234.50", format(0, 0.4) gives "0", and null gives "".
     */
    public static String format(int fractionDigits, Double value) {
        if (value == null) {
            return "";
        }
        NumberFormat formatter = createNumberFormat();
        formatter.setMaximumFractionDigits(fractionDigits);
        formatter.setMinimumFractionDigits(fractionDigits);
        formatter.setMinimumIntegerDigits(1);
        return formatter.format(value);
    }

    /**
     * Accepts a leading sign. Returns false for null, surrounding spaces and values outside the
     * int range.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    public static int parseInteger(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw Check.fail("Not a valid Integer: " + str);
        }
    }
}
