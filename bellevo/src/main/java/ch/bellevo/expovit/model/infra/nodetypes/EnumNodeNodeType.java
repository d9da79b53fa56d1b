/*
 * Node type that asks the factory's createEnum for its default and hands reading to the reader's
 * handleEnum.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.annotation.defaultValue;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class EnumNodeNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory,
			Field field)  {
		// The annotation is read without a null check, so the field must carry defaultValue. Its
		// text goes to createEnum with the field and parent.
		return factory.createEnum(field.getAnnotation(defaultValue.class).value(), field, parent);
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleEnum(field);
	}
}
