package ch.bellevo.expovit.util;

import java.util.Locale;

/**
 * Operating systems as the os attribute of a JNLP resources element names them, compared without
 * case.
 */
public enum OsName {
	Windows, Mac, Linux;

	public static OsName getOsName() {
		// Locale.ROOT keeps lower-casing the same in every default locale.
		String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
		if (os.contains("windows")) {
			return Windows;
		}
		if (os.contains("mac")) {
			return Mac;
		}
		// Any other system counts as Linux.
		return Linux;
	}
}
