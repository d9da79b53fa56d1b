/*
 * Model leaf holding a Double rounded to a fixed count of fraction digits, null meaning
 * uninitialized. setDigits builds the DecimalFormat once, and setValue(Number, boolean) sends
 * every stored value through it by formatting and re-parsing. Text arrives either via parseValue,
 * which strips separators and logs failures, or via setValue(Object, boolean), which clears the
 * node on failure.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.NumberUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class DecimalNode extends PrimitiveBase<DecimalNode> implements INumberNode<DecimalNode> {

    private Double value;
    private int fractionDigits;
    private DecimalFormat format;

    public DecimalNode(int fractionDigits) {
        this(null, fractionDigits);
    }

    public DecimalNode(Double value, int fractionDigits) {
        // Digits must be set first, because setValue rounds through the format and getFormat
        // asserts that it exists.
        setDigits(fractionDigits);
        setValue(value, true);
    }

    @Override
    public String getStringValue() {
        if (!isInitialized()) {
            return "";
        }
        return getFormat().format(getValue());
    }

    @Override
    public boolean isInitialized() {
        return value != null;
    }

    @Override
    String getXmlValueString() {
        return getStringValue();
    }

    @Override
    public String toString() {
        if (format != null && isInitialized()) {
            return format.format(getValue());
        }
        return getStringValue();
    }

    @Override
    public Double getValue() {
        return value;
    }

    public void setValue(Number value) {
        setValue(value, true);
    }

    public void setValue(Number value, boolean dirty) {
        // This compares the unrounded input, so 3.14159 against a stored 3.14 is no match; it is
        // rounded again and an event fires even if the result is unchanged.
        if (isSameValue(value)) return;
        if (value == null) {
            this.value = null;
        }
        else {
            try {
                // Format then parse rounds to fractionDigits places by the format's rounding mode.
                this.value = getFormat().parse(getFormat().format(value)).doubleValue();
            } catch (ParseException e) {
                this.value = null;
            }
        }
        fireEvent(dirty);
    }

    private boolean isSameValue(Number other) {
        if (this.value == null && other == null) {
            return true;
        }
        if (this.value != null && other != null) {
            return this.value.doubleValue() == other.doubleValue();
        }
        return false;
    }

    @Override
    public void parseValue(final LoggingContext context, final String value) {
        // Trimming and removing the ’ and comma characters lets "1’234" or "1,234" parse as 1234;
        // blank input leaves the value unchanged.
        String parseValue = value.trim().replace("’", "").replace(",", "");
        if (parseValue.isEmpty()) {
            return;
        }
        try {
            // NumberFormat.parse reads from the start and ignores trailing text, so only input
            // that fails at its beginning reaches the log.
            setValue(getFormat().parse(parseValue), true);
        } catch (ParseException e) {
            context.log(getPath() + Services.getText("607") + value);
        }
    }

    @Override
    public void setValue(Object value, boolean dirty) {
        // Strings here are parsed as given, without the separator stripping of parseValue, and any
        // failure clears the node; other non-Number types fail the cast.
        if (value instanceof String) {
            try {
                setValue(getFormat().parse((String) value), dirty);
            } catch (Exception e) {
                setValue((Number) null, dirty);
            }
            return;
        }
        setValue((Number) value, dirty);
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    private void setDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
        format = NumberUtil.createNumberFormat();
        format.setMaximumFractionDigits(fractionDigits);
        format.setMinimumFractionDigits(fractionDigits);
    }

    @Override
    public DecimalNode getCopy(ModelNode<?> parent) {
        DecimalNode result = new DecimalNode(value, fractionDigits);
        super.completeCopy(result, parent);
        return result;
    }

    @Override
    public boolean isEqual(DecimalNode other) {
        return isSameValue(value, other.value);
    }

    public BigDecimal asBigDecimal() {
        // This unboxes the value, so the node must be initialized first.
        return BigDecimal.valueOf(value);
    }

    public NumberFormat getFormat() {
        Check.assertNotNull(format);
        return format;
    }

    public void add(DecimalNode summand) {
        if (summand == null) return;
        if (!summand.isInitialized()) return;
        // An empty node takes the summand's value; otherwise the sum is rounded by setValue. Both
        // paths pass dirty as false.
        if (!isInitialized()) {
            setValue(summand.value, false);
            return;
        }
        setValue(getValue() + summand.getValue(), false);
    }

    @Override
    public void cumulate(DecimalNode summand) {
        if (summand == null) return;
        add(summand);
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
    public Double getAsNumber() {
        return value;
    }

}
