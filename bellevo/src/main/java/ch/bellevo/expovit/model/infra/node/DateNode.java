/*
 * Model leaf holding a java.util.Date for a calendar date, with null meaning uninitialized. The
 * setValue overloads converge on setValue(Date, boolean), which returns on an unchanged value and
 * otherwise stores it and fires a change event. Two text forms exist: DateUtil.formatEzvDate for
 * XML and getDateAsString, and DateUtil.getDateFormat for getStringValue and for parsing strings
 * in setValue(Object, boolean); parseValue instead validates with DateUtil.isEdecDate.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public final class DateNode extends PrimitiveBase<DateNode> {

    /**
     * Stored and handed out by reference; getCopy shares the same mutable Date instance with the
     * copy.
     */
    private Date value;

    public DateNode() {
        this(null);
    }

    /**
     * standard constructor to add leaves to the model
     *
     * @param value initial value
     */
    public DateNode(final Date value) {
        this.value = value;
    }

    @Override
    String getXmlValueString() {
        return DateUtil.formatEzvDate(getValue());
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

    public String getDateAsString() {
        return DateUtil.formatEzvDate(value);
    }

    @Override
    public DateNode getCopy(ModelNode<?> parent) {
        DateNode result = new DateNode(value);
        super.completeCopy(result, parent);
        return result;
    }

    @Override
    public boolean isEqual(DateNode other) {
        return isSameValue(value, other.value);
    }

    @Override
    public String getStringValue() {
        if (!isInitialized()) return "";
        return DateUtil.getDateFormat().format(value);
    }

    @Override
    public void parseValue(final LoggingContext context, final String value) {
        // Empty input leaves the current value untouched, and input rejected by isEdecDate is only
        // logged, so neither clears an existing date.
        if (value.isEmpty()) return;
            if (!DateUtil.isEdecDate(value)) {
            context.log(getPath() + Services.getText("606") + " " + value);
            return;
        }
        setValue(DateUtil.getDate(value), true);
    }

    @Override
    public void setValue(Object value, boolean dirty) {
        if (value == null) {
            // The null literal binds to the Date overload, so this does not recurse.
            setValue(null, dirty);
            return;
        }
        if (value instanceof Date) {
            setValue((Date) value, dirty);
            return;
        }
        // Any value that is not null or a Date must be a String; it is parsed with the display
        // format, and a ParseException clears the node.
        String str = (String) value;
        try {
            setValue((Date) DateUtil.getDateFormat().parseObject(str), dirty);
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
    public void cumulate(DateNode other) {
        // does not make sense
    }

    public XMLGregorianCalendar asXmlGregorianCalendar() {
        Check.assertTrue(isInitialized(), "date not initialized");
        return DateUtil.toXmlGregorianCalendar(value);
    }

}
