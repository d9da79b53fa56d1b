/*
 * Shared string constants for separators, file extensions and key names, plus the millisecond
 * durations that DateUtil uses for day arithmetic.
 */
package ch.bellevo.expovit.util;

/**
 * Diese Klasse vereint häufig verwendete Strings und macht sie als Konstanten verfügbar
 *
 */
public class Const {

	/**
	 * A regular expression, not a date pattern: two digits, a colon and two digits, as in 08:30.
	 */
	public static final String SHORT_TIME_FORMAT = "\\d\\d\\:\\d\\d";

	public static final String DOT = ".";
	public static final String COMMA = ",";
	public static final String COLON = ":";
	public static final String SEMICOLON = ";";
	public static final String SLASH = "/";
	public static final String SPACE = " ";
	public static final String NOW = "now";
	/**
	 * Always a single line feed, whereas NEW_LINE is the platform separator, which is carriage
	 * return plus line feed on Windows.
	 */
	public static final String NL = "\n";
	public static final String EMPTY = "";
	public static final String DASH = "-";
	public static final String UNDERSCORE = "_";

	public static final String UTF8 = "utf-8";
	public static final String CHF = "CHF";
	public static final String EXPOVIT_LANGUAGE = "--";

	public static final String NEW_LINE = System.getProperty("line.separator");

	public static final String XML_EXTENSION = "xml";
	public static final String GZIP_EXTENSION = "gz";
	public static final String XML_GZIP_EXTENSION = "xml.gz";
	public static final String EDEC_EXTENSION = "edec";
	public static final String PDF_EXTENSION = "pdf";
	public static final String TXT_EXTENSION = "txt";

	public static final String SCHEMA_VERSION = "schemaVersion";

	public static final String ENABLED = "enabled";
	public static String referenceNumber = "referenceNumber";

	public static final int MS = 1000;
	/**
	 * This is 3,600,000 ms. MS_DAY is 86,400,000, which still fits in an int, but multiples of it
	 * need long arithmetic, as in DateUtil.add.
	 */
	public static final int MS_HOUR = 60 * 60 * MS;
	public static final int MS_DAY = 24 * MS_HOUR;

	public static final String MALE = "male";
	public static final String FEMALE = "female";

	public static final String Cross = "x";

	public static final String DEFAULT_CUSTOMS_DECLARATION_VERSION = "1";
	public static final String MULTIPLE_CUSTOMS_DECLARATION_VERSION = "X";

}
