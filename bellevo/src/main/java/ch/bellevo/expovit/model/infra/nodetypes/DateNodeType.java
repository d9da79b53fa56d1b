/*
 * Gives a java.util.Date default from the field's defaultValue annotation, read as milliseconds
 * since the epoch, or null when there is none. Reading goes through handleTimestampPrimitive.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * Is a {@link Date} node and not a {@link DateNode}
 */
class DateNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		defaultValue annotation = field.getAnnotation(defaultValue.class);
		if (annotation == null) {
			return null;
		}
		// For example, "1000" yields one second after the epoch; a non-numeric value throws
		// NumberFormatException.
		return new Date(Long.parseLong(annotation.value()));
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleTimestampPrimitive(field);
	}
}
