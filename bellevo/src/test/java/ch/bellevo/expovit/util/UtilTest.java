/*
 * Pins two helpers: DateUtil.getDate reads a date and time as Zurich wall-clock time whatever the
 * JVM zone is, and FileUtil.isChild accepts only paths inside a folder.
 */
package ch.bellevo.expovit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	@Test
	void dateAndNoonTimeGiveThatMomentInZurichWhateverTheDefaultZone() {
		TimeZone defaultZone = TimeZone.getDefault();
		// The default zone is moved to New York so that a result taken from the default zone would
		// fail. The zone is JVM-wide, so the finally block restores it.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Date expected = Date.from(ZonedDateTime.of(2021, 3, 5, 12, 30, 0, 0, ZoneId.of("Europe/Zurich")).toInstant());
			assertEquals(expected, DateUtil.getDate("2021-03-05", "12:30:00"));
		} finally {
			TimeZone.setDefault(defaultZone);
		}
	}

	@Test
	void onlyFilesBelowTheFolderAreItsChildren(@TempDir Path dir) throws Exception {
		File parent = dir.resolve("data").toFile();
		assertTrue(FileUtil.isChild(parent, new File(parent, "x/y.txt")));
		// "data2" starts with the same letters as "data", so this pins that a sibling whose name
		// only shares that prefix is not treated as a child.
		assertFalse(FileUtil.isChild(parent, dir.resolve("data2/y.txt").toFile()));
	}
}
