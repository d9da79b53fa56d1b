/*
 * Wraps one enum constant as a model node, written to XML by its constant name. setValue rejects
 * null and fires a change event only when the constant differs. apply and inject both copy the
 * source constant through setValue, so inject ignores its spec, and cumulate keeps the current
 * value.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.ITraversal;
import ch.bellevo.expovit.model.infra.IXMLWriter;
import ch.bellevo.expovit.model.infra.InjectionSpec;
import ch.bellevo.expovit.util.Check;

import org.w3c.dom.Node;

public final class EnumNode<T extends Enum<T>> extends NodeBase<EnumNode<T>> {
	
	private T value;

	public EnumNode(T value) {
		super();
		this.value = value;
	}

	@Override
	public void printField(Node node, IXMLWriter writer, String tagName) throws Exception{
		// Needs a non-null value, since name() is called on it.
		writer.appendTextNode(node, tagName, value.name());
	}

	public void setValue(T value) {
		Check.assertNotNull(value, "Enum value must not be null");
		if (this.value.equals(value)) {
			return;
		}
		this.value = value;
		fireEvent();
	}

	public T getValue() {
		return value;
	}

	@Override
	public EnumNode<T> getCopy(ModelNode<?> parent) {
		EnumNode<T> result = new EnumNode<T>(value);
		super.completeCopy(result, parent);
		return result;
	}

	@Override
	public void apply(EnumNode<T> source) {
		setValue(source.getValue());
	}

	@Override
	public boolean isEqual(EnumNode<T> other) {
		return isSameValue(value, other.value);
	}

	@Override
	public void traverse(ITraversal traversal) {
		traversal.visit(this);
	}

	@Override
	public void inject(EnumNode<T> source, InjectionSpec spec) {
		apply(source);
	}

	@Override
	public void cumulate(EnumNode<T> summand) {
		// nothing: always take most recent value
	}
}
