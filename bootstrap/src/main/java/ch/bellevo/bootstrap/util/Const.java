/*
 * Wraps a value's toString in single quotes for log and dialog text; a null input throws
 * NullPointerException.
 */
package ch.bellevo.bootstrap.util;

public class Const {

    public static final String SINGLE_QUOTE = "'";

    public static String singleQuoted(Object input) {
        return SINGLE_QUOTE + input.toString() + SINGLE_QUOTE;
    }
}
