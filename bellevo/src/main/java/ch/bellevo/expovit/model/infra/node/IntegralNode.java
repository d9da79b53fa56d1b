/*
 * Holds an optional Long, with null meaning unset, for parsing, summing and formatted display. The
 * NumberFormat stays null until setMaxNumberOfDigits creates it. parseValue and the formatted
 * branch of toString depend on it, so that call has to come first. Value changes through setValue
 * fire a change event, while setValueSilent writes the field without one.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.Check;
import ch.bellevo.expovit.util.NumberUtil;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;

public final class IntegralNode extends PrimitiveBase<IntegralNode> implements INumberNode<IntegralNode> {
	
	private Long value;
	private int maxNumberOfDigits = Integer.MAX_VALUE;
	private NumberFormat format;
	
	public IntegralNode() {
		super();
	}

	public IntegralNode(Long value) {
		super();
		this.value = value;
	}

	@Override
	public String getStringValue() {
		if (!isInitialized()) {
			return "";
		}
		return value.toString();
	}

	public void setValue(Long newValue) {
		setValue(newValue, true);
	}

	public void setValue(Long newValue, boolean dirty) {
		if (isSameValue(value, newValue)) {
			return;
		}
		value = newValue;
		fireEvent(dirty);
	}

    public void add(IntegralNode summand) {
        if (summand == null) return;
        if (!summand.isInitialized()) return;

        if (!isInitialized()) {
            // An unset target takes the summand's value. Both paths here mark the change not
            // dirty, unlike cumulate, which marks that first copy dirty.
            setValue(summand.value, false);
            return;
        }
        // Long addition wraps on overflow, as Java long arithmetic does.
        setValue(getValue() + summand.getValue(), false);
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
		if (value == null || format == null) return getStringValue();
		return format.format(value);
	}

	@Override
	public Long getValue() {
		return value;
	}

	public int getIntValue() {
		Check.assertTrue(isInitialized(), "Integral not initialized");
		// The cast keeps the low 32 bits, so 4294967297 becomes 1.
		return (int) getValue().longValue();
	}

	@Override
	public void parseValue(LoggingContext context, String text) {
		// Trims the ends and drops right single quotation marks and commas used as grouping marks,
		// so "1’234" or "1,234" parses as 1234.
		String trimmed = text.trim().replace("\u2019", "").replace(",", "");
		if (trimmed.isEmpty()) {
			return;
		}
		try {
			// NumberFormat.parse returns a Number that may be a Double, which setValue(Object)
			// rejects as not a Long; that is logged like any unparsable text.
			setValue(getFormat().parse(trimmed), true);
		} catch (ParseException | ClassCastException e) {
			context.log(getPath() + Services.getText("608") + text);
		}
	}

	@Override
	public void setValue(Object value, boolean dirty) {
		setValue((Long)value, dirty);
	}

	public int getMaxDigits() {
		return maxNumberOfDigits;
	}

	public void setMaxNumberOfDigits(int maxNumberOfDigits) {
		this.maxNumberOfDigits = maxNumberOfDigits;
		format = NumberUtil.createIntegerFormat();
		format.setMaximumIntegerDigits(maxNumberOfDigits);
	}

	@Override
	public IntegralNode getCopy(ModelNode<?> parent) {
		IntegralNode result = new IntegralNode(value);
		// Rebuilding the format here means a copy always has one, even when setMaxNumberOfDigits
		// was never called on this node.
		result.setMaxNumberOfDigits(maxNumberOfDigits);
		super.completeCopy(result, parent);
		return result;
	}

	@Override
	public boolean isEqual(IntegralNode other) {
		return isSameValue(value, other.value);
	}
	
	public BigInteger asBigInt() {
		// Unboxes the value, so the node must be initialized.
		return BigInteger.valueOf(getValue());
	}
	
	public NumberFormat getFormat() {
		return format;
	}

	@Override
	public void traverse(ITraversal traversal) {
		traversal.visit(this);
	}

	@Override
	public void clear() {
		setValue(null, true);
	}

	public void setValueSilent(Long value) {
		// Skips the equality check and the change event.
		this.value = value;
	}

    @Override
    public void cumulate(IntegralNode summand) {
        if (summand == null) return;
        if (!summand.isInitialized()) return;

        if (!isInitialized()) {
            setValue(summand.value, true);
            return;
        }
        // Sums with dirty false; for example, 5 cumulated with 3 becomes 8.
        setValue(getValue() + summand.getValue(), false);
    }

	@Override
	public Long getAsNumber() {
		return value;
	}
}
