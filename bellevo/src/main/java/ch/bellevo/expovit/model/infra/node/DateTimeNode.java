/*
 * Model leaf holding a java.util.Date with a time of day, null meaning uninitialized. Its setValue
 * overloads converge on setValue(Date, boolean), which skips unchanged values and otherwise stores
 * the value and fires a change event. XML output uses DateUtil.formatDateTime, while
 * getStringValue and string parsing in setValue(Object, boolean) use DateUtil.getDateTimeFormat;
 * parseValue first checks the input against datePattern before handing it to DateUtil.getDateTime.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.datatype.XMLGregorianCalendar;

public final class DateTimeNode extends PrimitiveBase<DateTimeNode> {

    private Date value;

    public DateTimeNode() {
        this(null);
    }

    /**
     * standard constructor to add leaves to the model
     *
     * @param value initial value
     */
    public DateTimeNode(final Date value) {
        this.value = value;
    }

    @Override
    String getXmlValueString() {
        return DateUtil.formatDateTime(getValue());
    }

    public void setValue(final Date value) {
        setValue(value, true);
    }

    public void setValue(final Date value, final boolean dirty) {
        if (isSameValue(this.value, value)) return;
        this.value = value;
        fireEvent(dirty);
    }

    @Override
    public boolean isInitialized() {
        return value != null;
    }

    @Override
    public Date getValue() {
        return value;
    }

    @Override
    public DateTimeNode getCopy(ModelNode<?> parent) {
        DateTimeNode result = new DateTimeNode(value);
        super.completeCopy(result, parent);
        return result;
    }

    @Override
    public boolean isEqual(DateTimeNode other) {
        return isSameValue(value, other.value);
    }

    @Override
    public String getStringValue() {
        if (!isInitialized()) return "";
        return DateUtil.getDateTimeFormat().format(value);
    }

    /**
     * Matches only the shape: four digits, dot, two digits, dot, two digits, underscore, then
     * three colon-separated two-digit groups. It checks no ranges, so 99 as a month passes here.
     */
    private static final Pattern datePattern = Pattern.compile("\\d\\d\\d\\d\\.\\d\\d\\.\\d\\d_\\d\\d:\\d\\d:\\d\\d");

    @Override
    public void parseValue(final LoggingContext context, final String value) {
        // Empty text keeps the current value; text not matching datePattern is logged and also
        // leaves the value unchanged.
        if (value.isEmpty()) return;
        if (!DateTimeNode.datePattern.matcher(value).matches()) {
            context.log(getPath() + Services.getText("606") + " " + value);
            return;
        }
        setValue(DateUtil.getDateTime(value), true);
    }

    @Override
    public void setValue(Object value, boolean dirty) {
        if (value == null) {
            // The null literal picks the Date overload, so this call does not recurse.
            setValue(null, dirty);
            return;
        }
        if (value instanceof Date) {
            setValue((Date) value, dirty);
            return;
        }
        // Non-Date values are cast to String, so other types fail here; an unparseable string
        // clears the node instead of keeping the old value.
        String str = (String) value;
        try {
            setValue((Date) DateUtil.getDateTimeFormat().parseObject(str), dirty);
        } catch (ParseException e) {
            setValue(null, dirty);
        }
    }

    @Override
    public String toString() {
        return getStringValue();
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
    public void cumulate(DateTimeNode other) {
        // does not make sense
    }

    public XMLGregorianCalendar asXmlGregorianCalendar() {
        Check.assertTrue(isInitialized(), "dateTime not initialized");
        return DateUtil.toXmlGregorianCalendar(value);
    }

}
