/*
 * Model leaf holding a primitive boolean, so it starts false and always counts as initialized. All
 * setters end in setBooleanValue, which returns early when the value is unchanged and otherwise
 * stores it and fires a change event.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.LoggingContext;
import ch.bellevo.expovit.service.Services;

import java.math.BigInteger;

public class BooleanNode extends PrimitiveBase<BooleanNode> {

    private boolean value;

    public BooleanNode() {
        this(false);
    }

    /**
     * standard constructor to add leaves to the model
     *
     * @param value initial value
     */
    public BooleanNode(final boolean value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return Boolean.toString(value);
    }

    public void setBooleanValue(final boolean value, boolean dirty) {
        if (isSameValue(this.value, value)) return;
        this.value = value;
        fireEvent(dirty);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    String getXmlValueString() {
        return getStringValue();
    }

    @Override
    public String toString() {
        return getStringValue();
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public boolean getPrimitiveValue() {
        return value;
    }

    @Override
    public void parseValue(final LoggingContext context, final String value) {
        // Text other than true or false, in any letter case, is logged but still applied:
        // parseBoolean turns it into false, so "yes" clears the flag.
        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
            context.log(getPath() + Services.getText("605") + value);
        }
        setValue(Boolean.parseBoolean(value), true);
    }

    public void setValue(final Object value) {
        // The single-argument form always marks the change as dirty.
        setValue(value, true);
    }

    @Override
    public void setValue(Object value, boolean dirty) {
        // The argument must be a Boolean; null fails when unboxed and other types fail the cast.
        setBooleanValue((Boolean) value, dirty);
    }

    @Override
    public BooleanNode getCopy(ModelNode<?> parent) {
        BooleanNode result = new BooleanNode(value);
        super.completeCopy(result, parent);
        return result;
    }

    @Override
    public boolean isEqual(BooleanNode other) {
        return isSameValue(value, other.value);
    }

    @Override
    public void traverse(ITraversal traversal) {
        traversal.visit(this);
    }

    @Override
    public void clear() {
        // Clearing restores the constructor default of false.
        setValue(false, true);
    }

    /**
     *
     * @return ONE if the value is true, otherwise ZERO
     */
    public BigInteger asBigInt() {
        return getValue() ? BigInteger.ONE : BigInteger.ZERO;
    }

    @Override
    public void cumulate(BooleanNode other) {
        if (other == null) return;
        if (!other.isInitialized()) return;
        // Cumulating acts as a logical OR: a true other sets this node true, a false other leaves
        // it unchanged.
        if (other.getValue()) {
            setValue(true, true);
        }
    }

}
