/*
 * Node type whose default comes from the factory's createDefaultBoolean with the owning parent and
 * field. Reading is passed on to the reader's handleBoolean for that field.
 */
package ch.bellevo.expovit.model.infra.nodetypes;

import ch.bellevo.expovit.model.infra.INodeFactory;
import ch.bellevo.expovit.model.infra.IObjectReader;
import ch.bellevo.expovit.model.infra.node.ModelNode;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;

class BooleanNodeNodeType implements INodeType {

	@Override
	public Object createDefault(ModelNode<?> parent, INodeFactory factory, Field field) {
		return factory.createDefaultBoolean(parent, field);
	}

	@Override
	public void handleRead(IObjectReader objectReader,Field field, Attributes attributes) throws Exception {
		objectReader.handleBoolean(field);
	}
}
