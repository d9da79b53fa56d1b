/*
 * Contract for leaf nodes holding one value: an unset state, untyped and textual setters, access
 * as object or string, and clearing.
 */
package ch.bellevo.expovit.model.infra.node;

import ch.bellevo.expovit.model.infra.LoggingContext;

public interface IPrimitive<T extends IPrimitive<T>> extends INode<T> {

	boolean isInitialized();
	void setValue(Object value, boolean dirty);
	void setReadValue(boolean readValue);
	void parseValue(LoggingContext context, String value);

	Object getValue();
	String getStringValue();
	
	void clear();
}
