/*
 * Holds a calendar date as three ints, year, month and day, with Integer.MIN_VALUE in all three
 * meaning unset. Values enter through the constructors, through setValue with a string that
 * DateUtil.isEdecDate accepts, or through parseValue, which also takes a millisecond timestamp.
 * getValue and toString rebuild the string with DateUtil.asEdecDate. setValue(String, boolean) and
 * parseValue fire a change event, while the int constructor and getCopy set the fields without
 * one.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.DateUtil;

import java.util.Calendar;

public final class EdecDateNode extends PrimitiveBase<EdecDateNode> {

	/**
	 * Sentinel for an unset field; isInitialized tests only year, so the three fields are set and
	 * cleared together.
	 */
	private static final int UNINITIALIZED_VALUE = Integer.MIN_VALUE;
	
	private int year = UNINITIALIZED_VALUE;
	private int month = UNINITIALIZED_VALUE;
	private int day = UNINITIALIZED_VALUE;

	public EdecDateNode() {
		super();
	}

	public EdecDateNode(String date) {
		parseValue(new LoggingContext(), date);
	}
	
	public EdecDateNode(int year, int month, int day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	String getXmlValueString() {
		return getStringValue();
	}

	private void setValue(String value) {
		if (value == null) {
			year = UNINITIALIZED_VALUE;
			month = UNINITIALIZED_VALUE;
			day = UNINITIALIZED_VALUE;
			return;
		}
		// The checked string is read by fixed positions: characters 0-3 give the year, 5-6 the
		// month and 8-9 the day.
		Check.assertTrue(DateUtil.isEdecDate(value), "Invalid date: " + value);
		year = Integer.parseInt(value.substring(0, 4));
		month = Integer.parseInt(value.substring(5, 7));
		day = Integer.parseInt(value.substring(8, 10));
	}

	public void setValue(String value, boolean dirty) {
		// An unchanged value returns before setting or firing, so repeated writes send no event.
		if (isSameValue(getValue(), value)) {
			return;
		}
		setValue(value);
		fireEvent(dirty);
	}
	
	@Override
	public boolean isInitialized() {
		return year != UNINITIALIZED_VALUE;
	}

	@Override
	public String getValue() {
		if (!isInitialized()) return null;
		return DateUtil.asEdecDate(year, month, day);
	}
	
	@Override
	public String getStringValue() {
		if (!isInitialized()) return "";
		return getValue();
	}

	@Override
	public EdecDateNode getCopy(ModelNode<?> parent) {
		EdecDateNode result = new EdecDateNode(getYear(), getMonth(), getDay());
		super.completeCopy(result, parent);
		return result;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	@Override
	public boolean isEqual(EdecDateNode other) {
		return isSameValue(getValue(), other.getValue());
	}

	@Override
	public void parseValue(LoggingContext context, String text) {
		// Empty text leaves the current date untouched rather than clearing it.
		if (text.isEmpty()) {
			return;
		}
		if (isLong(text)) {
			// date given as timestamp in milliseconds
			Calendar cal = DateUtil.createGregorianCalendar();
			cal.setTimeInMillis(Long.parseLong(text));
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// A timestamp before noon counts as the previous day; the calendar rolls month and
			// year back with it.
			if (hour < 12) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			year = cal.get(Calendar.YEAR);
			// Calendar months run from 0, so January is stored as 1.
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
			fireEvent();
			return;
		}
		if (!DateUtil.isEdecDate(text)) {
			// Text that is neither a number nor a valid date is logged with the node path, and the
			// date stays as it was.
			context.log(getPath() + Services.getText("606") + " " + text);
			return;
		}
		setValue(text, true);
	}

	private boolean isLong(String date) {
		try {
			Long.parseLong(date);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void setValue(Object value, boolean dirty) {
		if (value == null) {
			// A null resolves to the String overload, which resets all three fields to the
			// sentinel.
			setValue(null, dirty);
			return;
		}
		if (value instanceof String) {
			setValue((String)value, dirty);
			return;
		}
		Check.fail("Unexpected type for EdecDate: " + value.getClass().getName());
	}


	@Override
	public String toString() {
		if (!isInitialized()) return "";
		return DateUtil.asEdecDate(year, month, day);
	}

	@Override
	public void traverse(ITraversal traversal) {
		traversal.visit(this);
	}

	@Override
	public void clear() {
		setValue(null, true);
	}

	@Override
	public void cumulate(EdecDateNode summand) {
		// nothing: always take most recent value
	}

	public boolean before(EdecDateNode date) {
		// Compares year, then month, then day. An unset date has year Integer.MIN_VALUE, so it
		// comes before any set date, and two unset dates give false.
		if (getYear() < date.getYear()) {
			return true;
		}
		if (getYear() > date.getYear()) {
			return false;
		}
		if (getMonth() < date.getMonth()) {
			return true;
		}
		if (getMonth() > date.getMonth()) {
			return false;
		}
		return getDay() < date.getDay();
	}

	public boolean isSame(EdecDateNode d2) {
		return getYear() == d2.getYear() && getMonth() == d2.getMonth() && getDay() == d2.getDay();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EdecDateNode that = (EdecDateNode) o;

		// Compares the raw fields, so two unset nodes are equal; isEqual instead compares the
		// rebuilt strings.
		if (year != that.year) return false;
		if (month != that.month) return false;
		return day == that.day;
	}

	@Override
	public int hashCode() {
		int result = year;
		result = 31 * result + month;
		result = 31 * result + day;
		return result;
	}

}
