/*
 * Resolves a default enum constant from the field's declared type and the defaultValue
 * annotation's text, returning null without the annotation. Reading uses handleEnumPrimitive.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class EnumNodeType implements INodeType {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory,
			Field field) {
		defaultValue annotation = field.getAnnotation(defaultValue.class);
		if (annotation == null) {
			return null;
		}
		// asSubclass throws ClassCastException when the field's type is not an enum.
		Class<Enum> enumType = (Class<Enum>) (Class) field.getType()
				.asSubclass(Enum.class);
		// For example, "RED" on a field whose enum has a RED constant yields that constant; an
		// unknown name throws IllegalArgumentException.
		Enum enumValue = Enum.valueOf(enumType, annotation.value());
		return enumValue;
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleEnumPrimitive(field);
	}

}
