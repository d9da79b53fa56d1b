/*
 * Shortens and wraps text to a pixel width. Widths are measured through the Metrics interface, and
 * FontMetrics is adapted to it. split breaks at any character, while splitAtWhitespace prefers
 * newlines and spaces and falls back to a character break. Both loop on getMaxIndex-style helpers
 * that return how many leading characters form the next line. toGetter supplies the getter names
 * that ReflectionUtil.getField invokes.
 */
package ch.bellevo.expovit.util;

import java.awt.FontMetrics;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class TextUtil {

    public static String cut(String text, FontMetrics metrics, int width) {
        // The kept prefix includes the character that reaches the width, so it can be as wide as
        // or wider than width.
        return text.substring(0, getMaxIndex(metrics, text, width));
    }

    public static String cut(String str, int maxLength) {
    	if (str.length() <= maxLength) {
    		return str;
    	}
        // Needs maxLength ≥ 2 when truncating: cut("abcdefgh", 5) gives "abc..", five characters
        // in total.
        return str.substring(0, maxLength - 2) + "..";
    }

    public static String toGetter(String name) {
        Check.assertFalse(name.isEmpty());
        // "count" becomes "getCount".
        return "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    // measures the width of a string, abstracted from Swing's FontMetrics
    public static interface Metrics {
        int stringWidth(String str);
    }

    public static List<String> split(FontMetrics metrics, String str, int maxWidth) {
        return split(createMetrics(metrics), str, maxWidth);
    }

    public static List<String> split(Metrics metrics, String str, int maxWidth) {
        List<String> result = new ArrayList<String>();
        String current = str;
        // An empty string gives an empty list. Each pass takes at least one character, so the loop
        // ends.
        while (!current.isEmpty()) {
            int max = getMaxIndex(metrics, current, maxWidth);
            result.add(current.substring(0, max));
            current = current.substring(max);
        }
        return result;
    }

    public static List<String> splitAtWhitespace(FontMetrics metrics, String str, int maxWidth) {
        return splitAtWhitespace(createMetrics(metrics), str, maxWidth);
    }

    public static List<String> splitAtWhitespace(Metrics metrics, String str, int maxWidth) {
        List<String> result = new ArrayList<String>();
        String current = str;
        while (!current.isEmpty()) {
            int max = getMaxIndexToNextWhitespace(metrics, current, maxWidth);
            // 0 means not even the first word fits; breaking by character then still takes at
            // least one character.
            if (max == 0) {
                // "word" did not fit
                max = getMaxIndex(metrics, current, maxWidth);
            }
            result.add(current.substring(0, max));
            current = current.substring(max);
        }
        return result;
    }

    /**
     * Returns the length of the next line: through the first newline if the text before it fits,
     * else the whole string if it fits, else up to just after the last space whose word fits.
     * Trace with 10px per char, maxWidth 45 and "ab cd ef": the first space at 2 checks "a" (10)
     * and gives 3. The next at 5 checks "ab c" (40) and gives 6. The end at 8 checks "ab cd e" (70
     * ≥ 45), so 6 is returned and the line is "ab ".
     */
    private static int getMaxIndexToNextWhitespace(Metrics metrics, String str, int maxWidth) {
        // if we first encounter \n, return as is:
        int newLineIndex = str.indexOf("\n");
        if (newLineIndex != -1 && metrics.stringWidth(str.substring(0, newLineIndex)) <= maxWidth) {
            return newLineIndex + 1;
        }
        if (metrics.stringWidth(str) <= maxWidth) {
            return str.length();
        }
        // now the expensive stuff: for each whitespace...
        int result = 0;
        for ( ; result < str.length(); ) {
            int nextWS = getIndexOfNextWSOrEnd(str, result);
            if (nextWS == -1) {
                return result;
            }
            if (nextWS == 0) {
                // first char is already a whitespace
                result++;
                continue;
            }
            if (metrics.stringWidth(str.substring(0, nextWS - 1)) >= maxWidth) {
                // this is too wide, return what we have
                return result;
            }
            result = nextWS + 1;
        }
        // After the last word fits, result is length + 1, so it is clamped.
        return Math.min(str.length(), result);
    }

    private static int getIndexOfNextWSOrEnd(String str, int start) {
        // Only ' ' counts as a break; tabs do not, and newlines are handled only by the initial
        // check.
        int space = str.indexOf(' ', start);
        if (space == -1) {
            return str.length();
        }
        return space;
    }

    public static int getMaxIndex(FontMetrics metrics, String str, int maxWidth) {
        return getMaxIndex(createMetrics(metrics), str, maxWidth);
    }

    /**
     * Counts characters until the prefix width reaches maxWidth. Returns at least 1 for a
     * non-empty string, even when maxWidth is 0 or less, and 0 for an empty one.
     */
    public static int getMaxIndex(Metrics metrics, String str, int maxWidth) {
        int result = 0;
        for ( ; result < str.length(); ) {
            result++;
            if (metrics.stringWidth(str.substring(0, result)) >= maxWidth) {
                return result;
            }
        }
        return result;
    }


    public static String getStackTrace(Throwable e) {
        // A null throwable yields an empty string.
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static Metrics createMetrics(final FontMetrics metrics) {
        return metrics::stringWidth;
    }
}
