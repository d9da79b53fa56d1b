/*
 * Builds a Boolean default from the field's defaultValue annotation, or null when the field has
 * none. Reading goes through the same handleBooleanPrimitive call as BooleanPrimitiveNodeType.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class BooleanNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		defaultValue annotation = field.getAnnotation(defaultValue.class);
		if (annotation == null) {
			return null;
		}
		// parseBoolean gives true only for "true" in any letter case; "yes" gives false.
		return Boolean.parseBoolean(annotation.value());
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleBooleanPrimitive(field);
	}

}
