/*
 * Derives an int default by parsing the field's defaultValue annotation and reads through
 * handleIntegerPrimitive. It differs from IntegerNodeType only in returning 0 rather than null
 * without the annotation.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class IntegerPrimitiveNodeType implements INodeType {



	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory,
			Field field) {
		defaultValue annotation = field.getAnnotation(defaultValue.class);
		if (annotation == null) {
			return 0;
		}
		// For example, "-7" gives -7; "seven" or a value past the int range throws
		// NumberFormatException.
		return Integer.parseInt(annotation.value());
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleIntegerPrimitive(field);
	}



}
