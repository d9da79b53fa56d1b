/*
 * Node type whose default is built by the factory's createDefaultDate from the parent and field.
 * Reading is handed to the reader's handleDate, and neither method looks at annotations here.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class DateNodeNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		return factory.createDefaultDate(parent, field);
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleDate(field);
	}
}
