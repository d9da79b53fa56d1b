/*
 * Formats, parses and shifts dates, with every formatter and calendar set to the Europe/Zurich
 * zone. Each format getter builds a new SimpleDateFormat from a pattern field, and parse failures
 * are rethrown as unchecked exceptions through Check.fail. add counts fixed 24-hour blocks, while
 * getDateOffset moves calendar days. Other helpers convert between Date, yyyy-MM-dd edec strings,
 * EdecDateNode and XMLGregorianCalendar.
 */
package ch.bellevo.expovit.util;

import ch.bellevo.expovit.model.infra.node.EdecDateNode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateUtil {

	/**
	 * Set once when the class is initialised; the two-argument isValid compares against this
	 * instant.
	 */
	private static Date NOW = new Date();

	private static String dateFormat = "dd.MM.yyyy";
	private static String ezvDateFormat = "yyyy-MM-dd";
	private static String dateTimeFormat = "yyy.MM.dd_HH:mm:ss";
	private static String ezvTimeFormat = "HH:mm:ss";
	private static String longFormat = "dd.MM.yyyy HH:mm:ss:SSS";

	/**
	 * Checks only the shape: four, two and two digits. Out-of-range values such as 9999-99-99 also
	 * match.
	 */
	private static Pattern edecDatePattern = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\d");

	public static TimeZone getDefaultTimeZone() {
		return TimeZone.getTimeZone("Europe/Zurich");
	}

	public static DateFormat getDateFormat() {
		return getSimpleDateFormat(dateFormat);
	}

	public static DateFormat getDateTimeFormat() {
		return getSimpleDateFormat(dateTimeFormat);
	}

	private static DateFormat getEzvDateFormat() {
		return getSimpleDateFormat(ezvDateFormat);
	}

	private static DateFormat getEzvTimeFormat() {
		return getSimpleDateFormat(ezvTimeFormat);
	}

	public static DateFormat getLongFormat() {
		return getSimpleDateFormat(longFormat);
	}

	public static DateFormat getSimpleDateFormat(String format) {
		SimpleDateFormat result = new SimpleDateFormat(format);
		result.setTimeZone(getDefaultTimeZone());
		return result;
	}


	public static class DateRange {
		public Date start;
		public Date end;

		public DateRange(Date start, Date end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public String toString() {
			return getLongFormat().format(start) + " - " + getLongFormat().format(end);
		}
	}

	/**
	 * Splits start to end into blocks of interval days; each block starts one day after the
	 * previous one ends, and the last is cut at end. Example: day 1 00:00 to day 10 00:00 with
	 * interval 3 gives days 1–4, 5–8 and 9–10. Start after end gives an empty list.
	 */
	public static List<DateRange> getRanges(Date start, Date end, int interval) {
		// Compute the time span. If it exceeds the interval,
		// split it into sub-blocks
		ArrayList<DateRange> result = new ArrayList<>();

		if (start.after(end)) {
			return result;
		}
		// Split date ranges into smaller blocks
		Date currentStart = start;
		while (true) {
			Date currentEnd = add(currentStart, interval);
			if (currentEnd.after(end)) {
				result.add(new DateRange(currentStart, end));
				break;
			} else {
				result.add(new DateRange(currentStart, currentEnd));
				currentStart = add(currentEnd, 1);
				if (currentStart.after(end)) {
					break;
				}
			}
		}
		return result;
	}

	public static String getCurrentDateAsStr() {
		return formatDate(new Date());
	}

	public static synchronized String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		return getDateFormat().format(date);
	}

	public static Date add(Date first, int days) {
		// Casting to long before multiplying avoids int overflow, since 30 days is 2,592,000,000
		// ms. Fixed 24-hour steps shift the wall-clock time by an hour across a daylight-saving
		// change.
		return new Date(first.getTime() + ((long) days) * Const.MS_DAY);
	}

	public static int getAge(Date date) {
		return getAge(date, new Date());
	}

	public static int getAge(Date date, Date now) {
		// Gives whole days elapsed, truncated toward zero. 36 hours gives 1, and a date less than
		// a day in the future gives 0.
		return (int) ((now.getTime() - date.getTime()) / Const.MS_DAY);
	}

	public static boolean isValid(String fromStr, String toStr) {
		return isValid(fromStr, toStr, NOW);
	}

	public static synchronized String formatEzvDate(Date date) {
		return getEzvDateFormat().format(date);
	}

	public static synchronized String formatDateTime(Date date) {
		return getSimpleDateFormat(dateTimeFormat).format(date);
	}

	public static int getCurrentYear() {
		return getYear(new Date());
	}

	public static int getYear(Date date) {
		// The year is read in the Zurich zone, so an instant at 23:30 UTC on the year's last
		// evening already counts as the next year.
		return Integer.parseInt(getSimpleDateFormat("yyyy").format(date));
	}

	public static List<Integer> getYearsBackFrom(Date start, int years) {
		return getYearsBackFrom(getYear(start), years);
	}

	public static List<Integer> getYearsBackFrom(int startYear, int years) {
		ArrayList<Integer> result = new ArrayList<>();
		for (int i = 0; i < years; ++i) {
			result.add(startYear - i);
		}
		return result;
	}


	public static boolean isValid(String fromStr, String toStr, Date now) {
		Date from = getDate(fromStr);
		Date to = getDate(toStr);
		// Both bounds parse to Zurich midnight and the comparisons are strict, so a now equal to
		// either bound gives false.
		return from.before(now) && to.after(now);
	}

	public static synchronized Date getDate(String string) {
		try {
			return getEzvDateFormat().parse(string);
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	public static synchronized Date getDateTime(String string) {
		try {
			return getSimpleDateFormat(dateTimeFormat).parse(string);
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	/**
	 * Takes the date and the time fields both in the Zurich zone.
	 */
	public static synchronized Date getDate(String date, String time) {
		try {
			Date result = getEzvDateFormat().parse(date);
			if (time == null) {
				return result;
			}
			Calendar gregDate = createGregorianCalendar();
			gregDate.setTime(result);

			Calendar gregTime = createGregorianCalendar();
			gregTime.setTime(getEzvTimeFormat().parse(time));

			// Only hour, minute and second are copied; milliseconds stay at zero from the date
			// parse.
			gregDate.set(Calendar.HOUR_OF_DAY, gregTime.get(Calendar.HOUR_OF_DAY));
			gregDate.set(Calendar.MINUTE, gregTime.get(Calendar.MINUTE));
			gregDate.set(Calendar.SECOND, gregTime.get(Calendar.SECOND));

			return gregDate.getTime();
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	public static Calendar createGregorianCalendar() {
		Calendar gregDate = GregorianCalendar.getInstance();
		gregDate.setTimeZone(getDefaultTimeZone());
		return gregDate;
	}

	public static synchronized Date parseLongDate(String string) {
		try {
			return getLongFormat().parse(string);
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	public static Date parseDate(String date) {
		try {
			return getDateFormat().parse(date);
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	public static Date getNormalizedDate(Date date) {
		try {
			// Formatting without the time and parsing back drops the time of day, giving Zurich
			// midnight of the same Zurich day. For example, 15:42 becomes 00:00.
			return getDateFormat().parse(getDateFormat().format(date));
		} catch (ParseException e) {
			throw Check.fail(e);
		}
	}

	public static String createId() {
		// Two calls within the same millisecond return the same id.
		return Long.toString(System.currentTimeMillis());
	}

	public static Date getTimestamp(XMLGregorianCalendar date, XMLGregorianCalendar time) {
		GregorianCalendar result = date.toGregorianCalendar();
		// The instant from date is kept, and its fields are re-read in Zurich. Hour, minute and
		// second come from time in that value's own zone.
		result.setTimeZone(getDefaultTimeZone());

		GregorianCalendar t = time.toGregorianCalendar();
		result.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, t.get(Calendar.SECOND));
		return result.getTime();
	}

	public static boolean isEdecDate(String str) {
		return edecDatePattern.matcher(str).matches();
	}

	public static Date toDate(EdecDateNode node) {
		Check.assertTrue(node.isInitialized(), "EdecDate not initialized");
		Calendar cal = createGregorianCalendar();
		// Calendar months are zero-based, so node month 1 becomes 0.
		cal.set(node.getYear(), node.getMonth() - 1, node.getDay(), 0, 0, 0);
		// The six-argument set leaves the milliseconds from the current time, so they are cleared
		// to get a repeatable result.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static String toEdecDateString(XMLGregorianCalendar cal) {
		return asEdecDate(cal.getYear(), cal.getMonth(), cal.getDay());
	}

	public static Date getEndOfDay(Date date) {
		Calendar cal = createGregorianCalendar();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	public static Date getDateOffset(Date date, int offsetDays) {
		Calendar cal = createGregorianCalendar();
		cal.setTime(date);
		// Moves calendar days, so the wall-clock time is kept across daylight-saving changes,
		// unlike add.
		cal.add(Calendar.DAY_OF_MONTH, offsetDays);
		return cal.getTime();
	}


	public static String asEdecDate(int year, int month, int day) {
		// Zero-pads each part, so month 3 becomes 03 and year 987 becomes 0987. A part with too
		// many digits fails.
		return fixIntSize(year, 4) + "-" + fixIntSize(month, 2) + "-" + fixIntSize(day, 2);
	}

	private static String fixIntSize(int number, int digits) {
		String result = Integer.toString(number);
		Check.assertTrue(result.length() <= digits, number + "has more than " + digits + " digits");
		while(result.length() < digits ) {
			result = "0" + result;
		}
		return result;
	}

	public static XMLGregorianCalendar toXmlGregorianCalendar(Date date) {
		try {
			// Formats as yyyy-MM-dd in Zurich and parses that as an XML date, so the result holds
			// only year, month and day, with no time or timezone.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(getEzvDateFormat().format(date));
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException(e);
		}
	}



}
